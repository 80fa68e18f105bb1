/*
 * Reads one notification element into a NotificationIQ. It scans events until its own end tag or
 * the end of the document, and copies the text of direct children whose names match a field.
 */
package com.velvimex.androidpn;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses the &lt;notification xmlns="androidpn:iq:notification"&gt; child of an IQ into a
 * NotificationIQ. Unknown children are skipped.
 */
public class NotificationIQProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        NotificationIQ notification = new NotificationIQ();
        // The parser stands on the <notification> start tag; read until its end tag.
        int depth = parser.getDepth();
        while (true) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }
            // Both depth and name must match, so an end tag nested deeper inside the element does
            // not end the loop.
            if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth
                    && NotificationIQ.ELEMENT_NAME.equals(parser.getName())) {
                break;
            }
            // Only start tags one level down are read, so in <extra><id>9</id></extra> the inner
            // id is skipped.
            if (eventType != XmlPullParser.START_TAG || parser.getDepth() != depth + 1) {
                continue;
            }
            String name = parser.getName();
            if ("id".equals(name)) {
                // nextText() leaves the parser on the child's end tag, so the next iteration
                // continues with the following sibling.
                notification.setId(parser.nextText());
            } else if ("apiKey".equals(name)) {
                notification.setApiKey(parser.nextText());
            } else if ("title".equals(name)) {
                notification.setTitle(parser.nextText());
            } else if ("message".equals(name)) {
                notification.setMessage(parser.nextText());
            } else if ("uri".equals(name)) {
                notification.setUri(parser.nextText());
            }
        }
        return notification;
    }
}

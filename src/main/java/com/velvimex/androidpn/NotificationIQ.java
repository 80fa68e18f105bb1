/*
 * Builds the XML that Smack sends for a notification IQ. Each of the five fields is optional: a
 * null field is left out, and every value is XML-escaped. The provider reads these children back
 * into the same setters.
 */
package com.velvimex.androidpn;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The push server's notification packet:
 * &lt;notification xmlns="androidpn:iq:notification"&gt; with the children id, apiKey, title,
 * message and uri.
 */
public class NotificationIQ extends IQ {

    /**
     * The provider matches ELEMENT_NAME, and the service registers the provider under both
     * constants.
     */
    public static final String ELEMENT_NAME = "notification";
    public static final String NAMESPACE = "androidpn:iq:notification";

    private String id;
    private String apiKey;
    private String title;
    private String message;
    private String uri;

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        // For example, with id "7" and all other fields null, this returns <notification
        // xmlns="androidpn:iq:notification"><id>7</id></notification>.
        buf.append("<").append(ELEMENT_NAME).append(" xmlns=\"").append(NAMESPACE).append("\">");
        appendElement(buf, "id", id);
        appendElement(buf, "apiKey", apiKey);
        appendElement(buf, "title", title);
        appendElement(buf, "message", message);
        appendElement(buf, "uri", uri);
        buf.append("</").append(ELEMENT_NAME).append(">");
        return buf.toString();
    }

    private static void appendElement(StringBuilder buf, String name, String value) {
        // A null value writes no element at all, while an empty string writes an empty one such as
        // <title></title>.
        if (value != null) {
            buf.append("<").append(name).append(">").append(StringUtils.escapeForXML(value))
                    .append("</").append(name).append(">");
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * apiKey has no getter; it is only written back out by getChildElementXML().
     */
    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}

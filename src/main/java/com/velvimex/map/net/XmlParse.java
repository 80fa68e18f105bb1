/*
 * Turns XML replies from the platform into GisServerInfo objects that hold a server IP and port.
 * Both parsers convert the string to a UTF-8 byte stream and parse it with a DOM builder whose
 * factory turns off external general and parameter entities where the parser allows. Each returns
 * null for null or empty input and for any parse error. parseGisServerXML reads the Ip and Port
 * children of the first Params element, while parseGisServerInfo reads the ip and default_port
 * attributes of row elements.
 */
package com.velvimex.map.net;

import com.velvimex.base.util.CLog;
import com.velvimex.map.modules.GisServerInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**********************
 *
 * @function comment:网管返回数据的xml格式解析
 ***********************/
public class XmlParse
{
    private static final String TAG = "XmlParse";

    /**
     * Called by GisNetSDK.getGisServerInfo. Returns null when no Params element exists, and an
     * object with neither setter called when Params holds no Ip or Port child.
     */
    public static GisServerInfo parseGisServerXML(String xml)
    {
        CLog.e(TAG, "parseGisServerXML is xml" + xml);
        GisServerInfo xobject = null;
        if ((null == xml) || (xml.length() <= 0))
        {
            return xobject;
        }
        //获得DocumentBuilderFactory的实例
        DocumentBuilderFactory dbf = newDocumentBuilderFactory();

        try
        {
            DocumentBuilder db = dbf.newDocumentBuilder();
            //调用string2InputStream函数得到xml的InputStream
            InputStream is = string2InputStream(xml);
            Document doc = db.parse(is);//获得一个Document实例

            Element root = doc.getDocumentElement();//获得根元素

            //获得文档节点'Params'数组
            NodeList mParams = root.getElementsByTagName("Params");
            int mParamNum = mParams.getLength();
            if (mParamNum <= 0)
            {
                return xobject;//没有Params节点
            }

            xobject = new GisServerInfo();

            //获得第一个'Params'节点的所有子节点
            NodeList nodes = mParams.item(0).getChildNodes();

            mParamNum = nodes.getLength();
            for (int i = 0; i < mParamNum; i++)
            {
                Node mNode = nodes.item(i);
                if (null == mNode)
                {
                    continue;
                }

                String nodeName = mNode.getNodeName();

                // Names are matched case-insensitively, so IP or PORT also match, and a later
                // duplicate overwrites an earlier value.
                if (nodeName.equalsIgnoreCase("Ip"))
                {
                    String nodeValue = getNodeValue(mNode);
                    xobject.setGisServerIP(nodeValue);
                } else if (nodeName.equalsIgnoreCase("Port"))
                {
                    String nodeValue = getNodeValue(mNode);
                    xobject.setGisServerPort(nodeValue);
                }

            }

        } catch (Exception e)
        {
            e.printStackTrace();
            xobject = null;
        }

        return xobject;
    }


    /**
     * Returns the value of the element's first child, or null for an empty element. For example,
     * <Port>8080</Port> gives "8080".
     */
    private static String getNodeValue(Node xNode)
    {
        String value = null;
        if (null == xNode)
        {
            return value;
        }

        Node firNode = xNode.getFirstChild();
        if (null != firNode)
        {
            value = firNode.getNodeValue();
        }

        return value;
    }

    /**********************************************************************************************************
     *
     * @function comment:解析xml，获取Gis Server IP端口号
     * @param xml
     * @return
     **********************************************************************************************************/
    public static GisServerInfo parseGisServerInfo(String xml)
    {
        CLog.e(TAG, "parseGisServerInfo is xml" + xml);
        GisServerInfo xobject = null;
        if ((null == xml) || (xml.length() <= 0))
        {
            return xobject;
        }
        //获得DocumentBuilderFactory的实例
        DocumentBuilderFactory dbf = newDocumentBuilderFactory();

        try
        {
            DocumentBuilder db = dbf.newDocumentBuilder();
            //调用string2InputStream函数得到xml的InputStream
            InputStream is = string2InputStream(xml);
            Document doc = db.parse(is);//获得一个Document实例

            Element root = doc.getDocumentElement();//获得根元素
            NodeList items = root.getElementsByTagName("row");//获得根元素节点'row'数组

            Element infoSamp;
            for (int i = 0; i < items.getLength(); i++)
            {
                infoSamp = (Element) items.item(i);
                //获得节点'row'的ip和default_port属性
                xobject = new GisServerInfo();
                xobject.setGisServerIP(infoSamp.getAttribute("ip"));
                xobject.setGisServerPort(infoSamp.getAttribute("default_port"));
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            xobject = null;
        }

        return xobject;
    }

    /**
     * 创建不解析外部实体的DocumentBuilderFactory
     */
    private static DocumentBuilderFactory newDocumentBuilderFactory()
    {
        // If the parser rejects the first feature, the exception skips the second, and the factory
        // keeps its default entity handling.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try
        {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e)
        {
            //解析器不支持这些特性时保持默认设置
        }
        return dbf;
    }

    /**
     * If UTF-8 were unsupported, the result would be null, and db.parse would then throw, which
     * both callers catch and turn into a null result.
     */
    public static InputStream string2InputStream(String str)
    {
        ByteArrayInputStream stream = null;
        try
        {
            stream = new ByteArrayInputStream(str.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return stream;
    }
}

package com.velvimex.scan.control;

import com.velvimex.base.util.CLog;

/**
 * ScanResultCtrl. <br/>
 * 从二维码扫描结果中解析出URL.
 */
public class ScanResultCtrl {
    private static final String TAG = "ScanResultCtrl";

    /**
     * 解析出URL.
     * @param scanResult 二维码扫描的结果
     * @return URL
     */
    public String parseUrl(final String scanResult) {
        CLog.d(TAG, "parseUrl scanResult:" + scanResult);
        String result = parseProtoc("http://", scanResult);
        if (result != null && !result.isEmpty()) {
            CLog.e(TAG, "parseUrl http://, result:" + result);
        } else {
            result = parseProtoc("https://", scanResult);
            if (result != null && !result.isEmpty()) {
                CLog.e(TAG, "parseUrl https://, result:" + result);
            } else {
                // Null, empty or URL-free input ends here as "", so callers get an empty string
                // rather than null.
                result = "";
            }
        }
        return result;
    }

    /**
     * 解析协议内容. <br/>
     * 其作用：解析出http://协议的URL<br/>
     * 如果扫描出的内容中存在http://协议的URL则返回该URL,否则返回空字符串.
     * 目前功能如下，将扫描内容按照http://匹配找到协议头开始的位置，以找到的位置为起点，找“\r\n”作为标志。
     * 获取到字符串，返回。这样，支持多个URL，扫描结果会取最前面的URL。
     * @param protocol 协议的类型,如http://类型
     * @param srcStr 源字符串
     * @return URL
     */
    private String parseProtoc(final String protocol, final String srcStr) {
        String result = "";
        if (srcStr == null || srcStr.isEmpty()) {
            CLog.e(TAG, "parseProtoc srcStr isEmpty");
        } else {
            // Only the first match is used, so the earliest URL of this protocol is returned.
            int start = srcStr.indexOf(protocol);
            if (start == -1) {
                CLog.e(TAG, "parseProtoc srcStr not protocol");
            } else {
                int end = srcStr.indexOf("\r\n",
                        start + protocol.length());
                if (end == -1) {
                    CLog.e(TAG, "parseProtoc srcStr:" + srcStr);
                    CLog.e(TAG, "parseProtoc start:" + start);
                    CLog.e(TAG, "parseProtoc not \\r\\n");
                    CLog.e(TAG, "parseProtoc subString:" + srcStr.substring(1));
                    CLog.e(TAG,
                            "parseProtoc subString:" + srcStr.substring(1,
                                    Math.min(10, srcStr.length())));
                    // Without a CRLF the URL runs to the end of the text, including any trailing
                    // spaces or a lone "\n".
                    result = srcStr.substring(start);
                } else {
                    CLog.d(TAG, "parseProtoc start:" + start);
                    CLog.d(TAG, "parseProtoc end:" + end);
                    result = srcStr.substring(start, end);
                }
            }
        }
        return result;
    }
}

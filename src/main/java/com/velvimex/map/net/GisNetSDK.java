/*
 * Wraps the GIS platform's mobile REST calls: the default tile map name, the GIS server node, map
 * initialisation data, map resource queries, GPS track history and resource position updates. Most
 * calls share one HttpUtils configured in the constructor. Most methods block with sendSync, parse
 * the JSON body with Gson, and return null or false on bad input or on any caught failure.
 * getPointListInfo is the one asynchronous call and reports through the GisNetCallback stored by
 * setCallback, so setCallback must run before that call for results to arrive. URLs come from
 * getRequestAddress or getMspAddress, which pick the scheme from VMSNetSDK state when the address
 * has none.
 */
package com.velvimex.map.net;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.HttpUtil;
import com.velvimex.base.util.RSAUtils;
import com.velvimex.map.modules.GisServerInfo;
import com.velvimex.map.modules.UpdateResult;
import com.velvimex.map.net.bean.defaultmapname.DefaultTileMapNameInfo;
import com.velvimex.map.net.bean.mapinitinfo.MapInitInfo;
import com.velvimex.map.net.bean.pointlist.PointListInfo;
import com.velvimex.map.net.bean.track.TrackInfo;
import com.velvimex.map.net.bean.track.TrackParams;
import com.velvimex.map.net.bean.updateInfo.UpdateParams;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**********************
 *
 * @function comment:地图网络访问接口
 ***********************/
public class GisNetSDK
{
    protected static final String TAG = "GisNetSDK";
    /**
     * Lazily created shared instance handed out by getInstance.
     */
    private static GisNetSDK mNetSDK = null;
    private HttpUtils mHttpUtils = null;

    /**
     * Configures the shared client with a 10-second cache expiry and socket timeout (10 * 1000
     * ms), a pool of five request threads, and UTF-8 decoding of text responses.
     */
    public GisNetSDK()
    {
        mHttpUtils = new HttpUtils();
        mHttpUtils.configCurrentHttpCacheExpiry(10 * 1000);
        mHttpUtils.configSoTimeout(10 * 1000);
        mHttpUtils.configRequestThreadPoolSize(5);
        mHttpUtils.configResponseTextCharset("UTF-8");
    }

    /**
     * Double-checked creation: the outer null test avoids locking once the instance exists, and
     * the inner test stops two threads that both passed the outer test from each building an
     * instance.
     */
    public static GisNetSDK getInstance()
    {
        if (mNetSDK == null)
        {
            synchronized (GisNetSDK.class)
            {
                if (mNetSDK == null)
                {
                    mNetSDK = new GisNetSDK();
                }
            }
        }
        return mNetSDK;
    }

    /**
     * Single listener slot for getPointListInfo results; while it is null, results and failures
     * from that call are dropped.
     */
    private GisNetCallback mGisNetCallback = null;

    /**
     * Replaces any earlier listener. Callbacks read this field when a response arrives, so
     * requests still pending report to whichever listener was set last.
     */
    public void setCallback(GisNetCallback callback)
    {
        mGisNetCallback = callback;
    }

    /*******************************************************************
     *
     * @function comment:网管登录平台后，获取默认的瓦块地图名称
     * @param ip
     * @param sessionId
     * @return
     *******************************************************************/
    public DefaultTileMapNameInfo getDefaultTileMapName(String ip, String sessionId)
    {
        // Null is returned for a null or empty argument, a missing client, and any HTTP, IO or
        // JSON failure.
        DefaultTileMapNameInfo resultObject = null;
        if ((null == ip) || (null == sessionId) || ("".equals(ip)) || ("".equals(sessionId)))
        {
            CLog.e(TAG, "getDefaultTileMapName():: params is null");
            return resultObject;
        }

        // The ip argument arrives RSA-encrypted and is decrypted with the application's private
        // key before the service URL is built from it.
        ip = RSAUtils.decryptDataPrivateKey(GlobalApplication.getInstance(), ip);
        String requestAddress = getRequestAddress(ip, "getDefaultTileMapName");

        if (null == mHttpUtils)
        {
            CLog.d(TAG, "getDefaultTileMapName():: mHttpUtils is null");
            return resultObject;
        }

        RequestParams params = new RequestParams();
        // The session id is posted as the form field ticket, the field name every gisplatform
        // request in this class uses for the session.
        params.addBodyParameter("ticket", sessionId);
        try
        {
            // Blocks the calling thread until the reply arrives or the 10-second socket timeout
            // expires, so callers need to run this off the UI thread.
            ResponseStream responseStream = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, requestAddress, params);
            Gson json = new Gson();
            CLog.d(TAG, "getDefaultTileMapName()::responseStream.readString() is " + responseStream.readString());
            resultObject = json.fromJson(responseStream.readString(), DefaultTileMapNameInfo.class);

        } catch (HttpException e)
        {
            printStackTrace(e);
        } catch (JsonSyntaxException e)
        {
            printStackTrace(e);
        } catch (IOException e)
        {
            printStackTrace(e);
        }
        return resultObject;
    }

    /********************************************************************
     *
     * @function comment:网络访问异常的处理，当前不输出任何信息
     * @param ex
     ********************************************************************/
    public void printStackTrace(Exception ex)
    {

    }

    /******************************************************************************
     *
     * @function comment:获取Gis Server的IP和端口
     * @param restIP
     * @param ticketKey
     * @param nodeType
     * @param userIndexCode
     * @param cmsIndexCode
     * @return
     ******************************************************************************/
    public GisServerInfo getGisServerInfo(String restIP, String ticketKey, String nodeType,
                                          String userIndexCode, String cmsIndexCode)
    {
        GisServerInfo resultObject = null;
        // nodeType is not checked, so a null value reaches urlEncode and is sent as the text null.
        if ((null == restIP) || (null == ticketKey) || ("".equals(restIP)) || ("".equals(ticketKey)) || (null == cmsIndexCode) || ("".equals(cmsIndexCode)))
        {
            CLog.e(TAG, "getGisServerInfo():: params is null");
            return resultObject;
        }

        // Unlike the other requests, this one goes to the /mobile/ path through getMspAddress, and
        // restIP is used as given, without RSA decryption.
        String requestAddress = getMspAddress(restIP, "getServiceNode") + "?";

        HttpUtil xHttpUtil = new HttpUtil();
        // Values are appended URL encoded, giving for example
        // "...getServiceNode?sessionId=abc&nodeType=1&appNetId=xyz".
        String strResult = xHttpUtil.httpsGetRequest(requestAddress + "sessionId=" + urlEncode(ticketKey) + "&nodeType=" + urlEncode(nodeType) + "&appNetId=" + urlEncode(cmsIndexCode));

        // The node service answers in XML rather than JSON. XmlParse reads the Ip and Port
        // children of the first Params element, and a null or empty reply yields null.
        resultObject = XmlParse.parseGisServerXML(strResult);

        return resultObject;
    }

    /**
     * String.valueOf turns a null value into the text null instead of throwing. If UTF-8 were
     * unsupported, the raw value would be returned unencoded.
     */
    private static String urlEncode(String value)
    {
        try
        {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            return String.valueOf(value);
        }
    }

    /*******************************************************************
     *
     * @function comment:根据Gis Server的IP端口号等参数，获取地图初始化参数
     * @param restIP
     * @param ticketKey
     * @param userIndexCode
     * @param tileMapName
     * @return
     *******************************************************************/
    public MapInitInfo getTileMapInfo(String restIP, String ticketKey, String userIndexCode, String tileMapName)
    {
        MapInitInfo resultObject = null;
        // All four arguments are required here, whereas getDefaultTileMapName needs only two.
        if ((null == restIP) || (null == ticketKey) || ("".equals(restIP)) || ("".equals(ticketKey)) ||
                (null == userIndexCode) || ("".equals(userIndexCode)) || (null == tileMapName) || ("".equals(tileMapName)))
        {
            CLog.e(TAG, "getTileMapInfo():: params is null");
            return resultObject;
        }
        // restIP is encrypted in the same way as the ip passed to getDefaultTileMapName.
        restIP = RSAUtils.decryptDataPrivateKey(GlobalApplication.getInstance(), restIP);
        String requestAddress = getRequestAddress(restIP, "getTileMapInfo");
        if (null == mHttpUtils)
        {
            CLog.d(TAG, "getTileMapInfo():: mHttpUtils is null");
            return resultObject;
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("ticket", ticketKey);
        // The user index code is posted under the field name netZoneId.
        params.addBodyParameter("netZoneId", userIndexCode);
        params.addBodyParameter("tileMapName", tileMapName);
        try
        {
            ResponseStream responseStream = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, requestAddress, params);
            Gson json = new Gson();
            CLog.d(TAG, "getTileMapInfo()::responseStream.readString() is " + responseStream.readString());
            resultObject = json.fromJson(responseStream.readString(), MapInitInfo.class);
        } catch (HttpException e)
        {
            printStackTrace(e);
        } catch (JsonSyntaxException e)
        {
            printStackTrace(e);
        } catch (IOException e)
        {
            printStackTrace(e);
        }

        return resultObject;
    }

    /*********************************************************************
     *
     * @function comment:根据条件搜索方块列表（摄像头、监控点、区域等）
     * @param restIP rest网关
     * @param ticketKey 登录的授权码
     * @param resourceType 资源类型
     * @param subResType 资源子类型
     * @param polygonGeometry 屏幕大小区域
     * @param userSearchKey 用户搜索名称
     * @return
     *********************************************************************/
    public PointListInfo getPointListInfo(String restIP, String ticketKey, String resourceType, String subResType, String polygonGeometry, String userSearchKey)
    {
        // Only the address, ticket and geometry are required; resourceType, subResType and
        // userSearchKey are posted as given, even when null.
        if ((null == restIP) || (null == ticketKey) || ("".equals(restIP)) || ("".equals(ticketKey)) ||
                (null == polygonGeometry))
        {
            CLog.e(TAG, "getPointListInfo():: params is null");
        } else
        {
            try
            {
                // A decryption failure that throws here is caught below and reported as
                // getPointListInfoFail.
                restIP = RSAUtils.decryptDataPrivateKey(GlobalApplication.getInstance(), restIP);
                String requestAddress = getRequestAddress(restIP, "queryMapResource");
                CLog.d(TAG, "getPointListInfo()::requestAddress is " + requestAddress);

                RequestParams params = new RequestParams();
                params.addBodyParameter("ticket", ticketKey);
                params.addBodyParameter("resType", resourceType);
                params.addBodyParameter("subResType", subResType);
                params.addBodyParameter("geometry", polygonGeometry);
                params.addBodyParameter("searchKey", userSearchKey);
                // send returns at once and the outcome reaches mGisNetCallback later, so this
                // method returns null on every path and callers must read results from the
                // callback.
                mHttpUtils.send(HttpRequest.HttpMethod.POST, requestAddress, params, new RequestCallBack<String>()
                        {
                            @Override
                            public void onFailure(HttpException e, String s)
                            {
                                // Any network or HTTP failure reported by the client maps to
                                // getPointListInfoFail.
                                if (mGisNetCallback != null)
                                {
                                    mGisNetCallback.getPointListInfoFail();
                                }
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> result)
                            {
                                // A null ResponseInfo triggers neither callback.
                                if (null != result)
                                {
                                    Gson json = new Gson();
                                    PointListInfo resultObject = null;
                                    try
                                    {
                                        // A malformed body leaves resultObject null, which the
                                        // check below turns into a failure callback.
                                        resultObject = json.fromJson(result.result, PointListInfo.class);
                                    } catch (JsonSyntaxException e)
                                    {
                                        printStackTrace(e);
                                    }
                                    CLog.d(TAG, "getPointListInfo()::result.result:" + result.result);
                                    // A parsed object whose result list is null also counts as a
                                    // failure, so a success callback always carries a non-null
                                    // list.
                                    if ((null == resultObject) || (null == resultObject.getResult()))
                                    {
                                        if (mGisNetCallback != null)
                                        {
                                            mGisNetCallback.getPointListInfoFail();
                                        }
                                        return;
                                    }
                                    CLog.d(TAG, "getPointListInfo()::result.result:" + resultObject.getResult().size());
                                    if (mGisNetCallback != null)
                                    {
                                        mGisNetCallback.getPointListInfoSuccess(resultObject);
                                    }
                                }
                            }
                        }
                );

            } catch (JsonSyntaxException e)
            {
                printStackTrace(e);
            } catch (Exception e)
            {
                printStackTrace(e);
                if (mGisNetCallback != null)
                {
                    mGisNetCallback.getPointListInfoFail();
                }
            }
        }
        return null;
    }


    /*********************************************************************
     *
     * @function comment:根据条件搜索方块列表（摄像头、监控点、区域等）
     * @param restIP rest网关
     * @param ticketKey 登录的授权码
     * @param resourceType 资源类型
     * @param subResType 资源子类型
     * @param polygonGeometry 屏幕大小区域
     * @param userSearchKey 用户搜索名称
     * @return
     *********************************************************************/
    public PointListInfo getPointListInfoSearch(String restIP, String ticketKey, String resourceType, String subResType, String polygonGeometry, String userSearchKey)
    {
        // Synchronous counterpart of getPointListInfo that returns the parsed list directly.
        // restIP is used as given, without decryption, and any failure yields null.
        PointListInfo resultObject = null;
        if ((null == restIP) || (null == ticketKey) || ("".equals(restIP)) || ("".equals(ticketKey)) ||
                (null == polygonGeometry))
        {
            CLog.e(TAG, "getPointListInfo():: params is null");
        } else
        {
            try
            {
                String requestAddress = getRequestAddress(restIP, "queryMapResource");
                CLog.d(TAG, "getPointListInfo()::requestAddress is " + requestAddress);

                RequestParams params = new RequestParams();
                params.addBodyParameter("ticket", ticketKey);
                params.addBodyParameter("resType", resourceType);
                params.addBodyParameter("subResType", subResType);
                params.addBodyParameter("geometry", polygonGeometry);
                params.addBodyParameter("searchKey", userSearchKey);
                ResponseStream responseStream = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, requestAddress, params);
                String jsonString = responseStream.readString();
                CLog.d(TAG, "getPointListInfo()::jsonString is " + jsonString);
                Gson json = new Gson();
                resultObject = json.fromJson(jsonString, PointListInfo.class);
                return resultObject;
            } catch (JsonSyntaxException e)
            {
                printStackTrace(e);
            } catch (Exception e)
            {
                printStackTrace(e);
            }
        }

        return resultObject;
    }

    /*********************************************************************************
     *
     * @function comment:检索轨迹
     * @return
     *********************************************************************************/
    public TrackInfo queryGPSHistoryPath(TrackParams params)
    {
        TrackInfo resultObject = null;
        if (null == params)
        {
            return resultObject;
        }
        // The address, session id, device index code, start time and end time must each have a
        // length above zero.
        if (params.getAddress().length() <= 0 || params.getSessionID().length() <= 0 || params.getIndexCode().length() <= 0 ||
                params.getStartTime().length() <= 0 || params.getEndTime().length() <= 0)
        {
            CLog.e(TAG, "queryGPSHistoryPath():: params is error");
            return resultObject;
        }

        if (null == mHttpUtils)
        {
            CLog.d(TAG, "queryGPSHistoryPath():: mHttpUtils is null");
            return resultObject;
        }
        // The address from params is used as given, without decryption.
        String requestAddress = getRequestAddress(params.getAddress(), "queryGPSHistoryPath");

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("ticket", params.getSessionID());
        requestParams.addBodyParameter("deviceId", params.getIndexCode());
        requestParams.addBodyParameter("startTime", String.valueOf(params.getStartTime()));
        requestParams.addBodyParameter("endTime", String.valueOf(params.getEndTime()));

        // Starting empty means an HTTP or IO failure skips parsing and the method returns null.
        String jsSring = "";
        try
        {
            ResponseStream responseStream = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, requestAddress, requestParams);
            jsSring = responseStream.readString();
            CLog.d(TAG, "queryGPSHistoryPath()::jsSring is " + jsSring);
        } catch (HttpException e)
        {
            printStackTrace(e);
        } catch (IOException e)
        {
            printStackTrace(e);
        }

        if ((null != jsSring) && (jsSring.length() > 0))
        {
            // The empty TrackInfo is replaced by Gson's result. A JSON error resets the value to
            // null, so a malformed reply is not returned as an empty track.
            resultObject = new TrackInfo();
            Gson json = new Gson();
            try
            {
                resultObject = json.fromJson(jsSring, TrackInfo.class);
            } catch (JsonSyntaxException e)
            {
                printStackTrace(e);
                resultObject = null;
            }
        }

        return resultObject;
    }

    /*****************************************************************************
     *
     * @function comment:更新资源坐标
     * @return
     *****************************************************************************/
    public boolean updateResourcePosition(UpdateParams params)
    {
        // True only when the reply parses as an UpdateResult and isSuccess() reports true. Every
        // rejected input and every failure gives false.
        boolean resultObject = false;

        if (null == params)
        {
            CLog.e(TAG, "updateResourcePosition():: params is error");
            return resultObject;
        } else if (params.getAddress().length() <= 0 || params.getIndexCode().length() <= 0 || params.getWktString().length() <= 0)
        {
            CLog.e(TAG, "updateResourcePosition():: params is error");
            return resultObject;
        }

        if (null == mHttpUtils)
        {
            CLog.d(TAG, "updateResourcePosition():: mHttpUtils is null");
            return resultObject;
        }
        String requestAddress = getRequestAddress(params.getAddress(), "updateResourcePosition");

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("ticket", params.getTicket());
        requestParams.addBodyParameter("indexCode", params.getIndexCode());
        // The WKT string is sent in the same geometry field that the resource queries use for
        // their search area.
        requestParams.addBodyParameter("geometry", params.getWktString());
        String jsSring = "";
        try
        {
            ResponseStream responseStream = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, requestAddress, requestParams);
            jsSring = responseStream.readString();
            CLog.d(TAG, "updateResourcePosition()::jsSring is " + jsSring);
        } catch (HttpException e)
        {
            printStackTrace(e);
        } catch (IOException e)
        {
            printStackTrace(e);
        }

        if ((null != jsSring) && (jsSring.length() > 0))
        {
            UpdateResult xResult = new UpdateResult();
            Gson json = new Gson();
            try
            {
                xResult = json.fromJson(jsSring, UpdateResult.class);
            } catch (JsonSyntaxException e)
            {
                printStackTrace(e);
                xResult = null;
            }
            // A parsed reply that is null or reports no success leaves the result false.
            if ((null != xResult) && (xResult.isSuccess()))
            {
                resultObject = true;
            }
        }
        return resultObject;
    }


    public String getRequestAddress(String address, String type)
    {
        String requestAddress = "";
        String httpType = "https://";

        if (address.startsWith("https://") || address.startsWith("http://"))
        {
            requestAddress = address + "/gisplatform/services/rest/mobileservice/" + type;
        } else
        {
            if (!VMSNetSDK.getInstance().isHttpsProtocol())
            {
                httpType = "http://";
            }

            requestAddress = httpType + address + "/gisplatform/services/rest/mobileservice/" + type;
        }
        return requestAddress;
    }

    public String getMspAddress(String address, String type)
    {
        String requestAddress = "";
        String httpType = "https://";
        if (address.startsWith("https://") || address.startsWith("http://"))
        {
            requestAddress = address + "/mobile/" + type;
        } else
        {
            if (!VMSNetSDK.getInstance().isPlatformNew())
            {
                httpType = "http://";
            }
            requestAddress = httpType + address + "/mobile/" + type;
        }
        return requestAddress;
    }
}

/*
 * Serves map tiles downloaded over HTTP or HTTPS for a Web Mercator tile grid whose full and
 * initial extents come from MapInitInfo. The constructor stores the URL template and the init
 * info, then runs initLayer, which sets the extents and the 19-level TileInfo. The map calls
 * getTile for each tile: getTileURL fills the template with column, row and level, and getTileData
 * downloads the bytes, returning null on failure. Before each request, the HTTPS path replaces the
 * process-wide default SSL socket factory.
 */
package com.velvimex.map.layers;

import com.esri.android.map.TiledServiceLayer;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.StreamUtils;
import com.velvimex.map.net.bean.mapinitinfo.MapInitInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * 高德在线图层
 * 
 */

public class GaodeOnLineLayer extends TiledServiceLayer {
	private static final String TAG = "GaodeOnLineLayer";
	private String mTileUrl="";

    /**
     * Nineteen resolutions in map units per pixel, each half of the one before (156543.0339 / 2 =
     * 78271.516953125). At level 0 one 256-pixel tile spans 156543.0339 × 256 ≈ 40075016.7, the
     * full width from -20037508.34 to 20037508.34.
     */
    double[] resolutions = { 156543.0339, 78271.516953125, 39135.7584765625, 19567.87923828125,
            9783.939619140625, 4891.9698095703125, 2445.9849047851562, 1222.9924523925781,
            611.4962261962891, 305.74811309814453, 152.87405654907226, 76.43702827453613,
            38.218514137268066, 19.109257068634033, 9.554628534317017, 4.777314267158508,
            2.388657133579254, 1.194328566789627, 0.5971642833948135 };
 
     /**
      * Scales pair with resolutions by index at 96 DPI: 156543.0339 × 96 / 0.0254 ≈ 5.9166E8, the
      * first entry. Both arrays must keep the same length, because initLayer uses scales.length as
      * the level count.
      */
     double[] scales = { 5.91657527591555E8, 2.95828763795777E8, 1.47914381897889E8, 7.3957190948944E7,
            3.6978595474472E7, 1.8489297737236E7, 9244648.868618, 4622324.434309, 2311162.217155,
            1155581.108577, 577790.554289, 288895.277144, 144447.638572, 72223.819286, 36111.909643,
            18055.954822, 9027.977411, 4513.988705, 2256.994353 };
 
 
	private MapInitInfo mMapInitInfo;
	
	/**
	 * initLayer is called only after both fields are assigned, because it reads the bounds from
	 * mMapInitInfo.
	 */
	public GaodeOnLineLayer(String url,MapInitInfo mapInitInfo) {
		super(url);
		mTileUrl = url;
		mMapInitInfo = mapInitInfo;
		initLayer();
	}
	
	 @Override
    protected void initLayer()
    {
		// Any exception here, such as a null result or null bounds in mMapInitInfo, is printed and
		// swallowed, so super.initLayer is not reached.
		try
		{
			SpatialReference sr = SpatialReference.create(102113);
			setDefaultSpatialReference(sr);
			 
			Envelope envelope=new Envelope(mMapInitInfo.getResult().getFullBounds().getXmin(),mMapInitInfo.getResult().getFullBounds().getYmin(),mMapInitInfo.getResult().getFullBounds().getXmax(),mMapInitInfo.getResult().getFullBounds().getYmax());
			setFullExtent( envelope );
			
			Envelope initialenvelope=new Envelope(mMapInitInfo.getResult().getInitialBounds().getXmin(),mMapInitInfo.getResult().getInitialBounds().getYmin(),mMapInitInfo.getResult().getInitialBounds().getXmax(),mMapInitInfo.getResult().getInitialBounds().getYmax());   
			setInitialExtent( initialenvelope );
			
			// The tile origin is the top-left corner of the square Web Mercator world, matching
			// the level-0 span worked out above the resolutions.
			Point topleft = new Point(-20037508.342787,20037508.342787);
			int maxZoomLevel = scales.length;
			// 96 DPI and 256 by 256 pixel tiles; these must agree with the scale and resolution
			// values.
			TileInfo ti=new TileInfo(topleft, scales, resolutions, maxZoomLevel, 96, 256, 256);
			setTileInfo(ti);  
			super.initLayer();
    	}catch (Exception e) {
			e.printStackTrace();
		}
    }
	 
	@Override
	protected byte[] getTile(int level, int col, int row) throws Exception {
		// This local URL shadows the string field of the same name. An empty result from
		// getTileURL makes new URL throw, and that exception propagates out of getTile.
		URL mTileUrl = new URL(getTileURL(level, col, row));
		return getTileData(mTileUrl);
	}
	
	/**
	 * 根据地址得到字符串
	 * 
	 * @param level
	 * @param col
	 * @param row
	 * @return
	 */
	private String getTileURL(int level, int col, int row) {
		String tempUrl = "";
		if (mTileUrl == null)
		{
			CLog.e(TAG, "mTileUrl is null");
		}
		else 
		{ 
			// Placeholders are replaced literally: the template "${z}/${x}/${y}.png" with level 3,
			// col 5, row 2 becomes "3/5/2.png". A template without one of the placeholders simply
			// ignores that value.
			tempUrl = mTileUrl.replace("${x}", String.valueOf(col))
					.replace("${y}", String.valueOf(row))
					.replace("${z}", String.valueOf(level));
			CLog.e(TAG, "tempUrl is " + tempUrl);
		}
		return tempUrl;
	}
	
	/**
	 * 根据地址得到图片
	 * 
	 * @param tiuleUrl
	 * @return
	 */
	private byte[] getTileData(URL tiuleUrl) {
		byte[] data = null;
		// Only the protocol http, ignoring case, takes this branch; every other protocol goes to
		// the HTTPS branch.
		if(tiuleUrl.getProtocol().equalsIgnoreCase("http")){
			HttpURLConnection conn = null;
			BufferedInputStream in = null;
			ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
			try {
				int len = -1;
				byte[] buf = new byte[1024];
	
				conn = (HttpURLConnection) tiuleUrl.openConnection();
				conn.connect();
				in = new BufferedInputStream(conn.getInputStream());
	
				// Reads in 1 KB chunks until read returns -1 at the end of the stream.
				while ((len = in.read(buf)) > 0) {
					outputstream.write(buf, 0, len);
				}
	
				data = outputstream.toByteArray();
	
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				StreamUtils.closeStream(in);
				StreamUtils.closeStream(outputstream);
			}
		}else{ // https link
			CLog.e(TAG, "https");
			HttpsURLConnection connectionHttps = null;
			BufferedInputStream inStream = null; 
			ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
			try {
				// Runs before every HTTPS request and changes the default socket factory for all
				// later HttpsURLConnections in the process.
				useDefaultTrustManagers();
				connectionHttps = (HttpsURLConnection) tiuleUrl.openConnection();
				connectionHttps.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
				connectionHttps.setConnectTimeout(10 * 1000);
				connectionHttps.setReadTimeout(10 * 1000);
				connectionHttps.setDoInput(true);
				connectionHttps.setRequestMethod("GET"); 
				connectionHttps.setRequestProperty("Content-type", "text/xml; charset=utf-8");
 
				// Any status other than 200 returns null; the finally block still disconnects and
				// closes both streams.
				if (connectionHttps.getResponseCode() == 200) {// 得到输入流 
	
					inStream = new BufferedInputStream(connectionHttps.getInputStream());
				}else{
					return null;
				}
				
				 int len = -1;
		         byte[] buf = new byte[1024];
		         
		          while ((len = inStream.read(buf)) > 0) {
		              outputstream.write(buf, 0, len);
		          }
		         
		         data = outputstream.toByteArray();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (connectionHttps != null) {
					connectionHttps.disconnect();
				}
				StreamUtils.closeStream(inStream); 
				StreamUtils.closeStream(outputstream);
		     }
		       
		}
		
		return data;
	}
	
	/**
	 * Fetches the platform default verifier at each call and delegates to it, so it accepts
	 * exactly what that verifier accepts.
	 */
	static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};
	
	/**
	 * 使用默认信任管理器
	 */
	private void useDefaultTrustManagers(){
		// Install the platform default trust managers
		try {
			// Calling init with null key and trust managers makes the context use the platform
			// defaults. If this fails, the exception is printed and the previous default factory
			// stays in place.
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Sends GET and POST requests that carry a token and a device-description parameter, and turns the
 * JSON reply into a Response. get builds the full URL and checks a Cache keyed by that URL; it
 * calls httpRequest only when the cache returns an empty string. post sends its parameters as a
 * UTF-8 form body. httpRequest requires HTTP 200, unzips gzip bodies, requires status.code 0, and
 * for GET replies stores the result in the cache for max-age seconds. mCache is replaced on every
 * get call and read by httpRequest afterwards, so a cache write always belongs to the URL of the
 * current get.
 */
package com.caldanex.open.http;

import android.content.Context;
import android.os.Build;

import com.caldanex.open.model.Cache;
import com.caldanex.open.model.CaldanexException;
import com.caldanex.open.util.GzipDecompressingEntity;
import com.caldanex.open.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Client{

	private Context mContext;
	private Cache		mCache;
	private String mToken;
	/**
	 * Built once by init and shared by every request this instance makes.
	 */
	private HttpClient mClient;
	/**
	 * Stays 0 unless the three-argument constructor is used; init passes it to
	 * NetHelpers.setHttpParams.
	 */
	private int mConTimeout;
	
	/**
	 * Constructor
	 * @param context 当前activity的一个实例
	 * @param token 你的令牌
	 */
	public Client(Context context, String token){
		this.mContext = context;
		this.mToken = token;	
		// mConTimeout is still 0 here, so init passes 0 as the timeout.
		init();
	}
	
	/**
	 * Constructor
	 * @param context 当前activity的一个实例
	 * @param token 你的令牌
	 */
	public Client(Context context, String token, int conTimeout){
		this.mContext = context;
		this.mToken = token;
		this.mConTimeout = conTimeout;
		// init runs last so it sees the timeout just stored.
		init();	
	}
	
	/**
	 * Builds a query string from String keys and values, skipping any pair whose key or value is
	 * null or empty. The "&" depends on count, not on loop position, so skipped pairs leave no
	 * stray separator: {a:"1", b:"", c:"x y"} gives "a=1&c=x+y" in the map's iteration order.
	 * Entries that are not Strings make the casts throw ClassCastException.
	 */
	private static String encodeParameters(Map params){
		 StringBuffer buf = new StringBuffer();
	     int count = 0;
	     for (Iterator iter = params.keySet().iterator(); iter.hasNext();) {
	    	 String key = (String) iter.next();
	    	 String value = (String) params.get(key);
	    	 if (key==null||"".equals(key)||value==null||"".equals(value)) {
	    		 continue;
	    	 }
	         if (count != 0) {
	            buf.append("&");
	         }
	         try {
	            buf.append(URLEncoder.encode(key, "UTF-8"))
	               .append("=")
	               .append(URLEncoder.encode(value, "UTF-8"));
	          } catch (java.io.UnsupportedEncodingException neverHappen) {}
	          count++;
	         }
	      return buf.toString();
	}
	/**
	 * Builds the devicetype value. A lookup that throws CaldanexException leaves its field empty,
	 * so all four labels always appear, e.g. "FINGERPRINT:<fp>,MAC:,NUM:,IMSI:" when nothing else
	 * can be read.
	 */
	private String getExtraInfo(){
		String fingerprint = Build.FINGERPRINT;
		String mac = "";
		String num = "";
		String imsi = "";
		try{
			mac = Util.getMacAddress(mContext);
		}catch (CaldanexException e) {
			
		}
		try{
			num = Util.getPhoneNumber(mContext);
		}catch (CaldanexException e) {
			
		}
		try{
			imsi = Util.getIMSI(mContext);
		}catch (CaldanexException e) {
			
		}
		return "FINGERPRINT:"+fingerprint+","+"MAC:"+mac+",NUM:"+num+",IMSI:"+imsi;
	}
	private Response httpRequest(HttpRequestBase base){
		try {
			// Starts at -1 and is updated as the reply is parsed, so the wrapping
			// CaldanexException reports -1, the HTTP status or the JSON code, depending on how far
			// parsing got.
			int statusCode = -1;
			String result = "{}";
			try {
				// Gzip is requested only when the caller has not set its own Accept-Encoding.
				if(!base.containsHeader("Accept-Encoding")){
					base.addHeader("Accept-Encoding", "gzip");
				}
				HttpResponse response = mClient.execute(base);
				HttpEntity entity = response.getEntity();
				int httpStatus = response.getStatusLine().getStatusCode();
				if(HttpStatus.SC_OK != httpStatus){
					statusCode = httpStatus;
					throw new CaldanexException("Fail to get statusCode 200 OK",httpStatus);
				}
				Header contentEncoding = entity.getContentEncoding();
				if(contentEncoding != null){
					HeaderElement[] codecs = contentEncoding.getElements();
			        for (int i = 0; i < codecs.length; i++) {
			          if (codecs[i].getName().equalsIgnoreCase("gzip")) {
			        	  // Swaps the entity so that the body read below is the decompressed text.
			        	  response.setEntity(new GzipDecompressingEntity(response.getEntity()));
			        	  break;
			          }
			        }
				}
				
				// Expects {"status":{"code":..,"msg":..},"result":..}; a missing key makes
				// JSONObject throw, and the catch below turns that into a CaldanexException.
				JSONObject json = Util.stringToJSONObject(EntityUtils.toString(response.getEntity()));
				statusCode = json.getJSONObject("status").getInt("code");
				String msg = json.getJSONObject("status").getString("msg");
				if(0 != statusCode){
					throw new CaldanexException(msg,statusCode);
				}				
				// getString gives "null" for a JSON null, which leaves result as "{}".
				if(!"null".equals(json.getString("result"))){
					result = json.getString("result");
				}
				Response resp = new Response(statusCode,result);
				Header header = response.getFirstHeader("Cache-Control");
				// Only GET replies are cached; post never touches mCache.
				if(null != header && base instanceof HttpGet){
					for (HeaderElement element : header.getElements()) {
						if ("max-age".equalsIgnoreCase(element.getName()) && null != element.getValue()) {
							// max-age is in seconds and becomes milliseconds, e.g. max-age=60
							// gives 60000; max-age=0 skips caching.
							long maxAge = 1000*Long.parseLong(element.getValue());//calculate the maxage
							if(maxAge != 0){
								mCache.setCache(result, maxAge);
							}
						}
					}
				}
				return resp;
			} catch (Exception e) {
				// Every failure, including the CaldanexExceptions thrown above, is wrapped again
				// with the current statusCode and the original as its cause.
				throw new CaldanexException(e.getMessage(), e, statusCode);
			} finally{
				// Runs after success too, releasing the connection once the body has been read.
				base.abort();				
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	private void init(){
		HttpParams httpParam = NetHelpers.setHttpParams(mContext,mConTimeout);
		mClient = new DefaultHttpClient(httpParam);
	}
	
	public Response get(String url){
		return get(url, new HashMap());
	}

	public Response get(String url,Map params){
		try {
			if(mToken == null){
				throw new CaldanexException("Caldanex token is not set!");
			}
			if(!NetHelpers.hasConnectedNetwork(mContext)){
				throw new CaldanexException("Network is not connected, be sure set INTERNET and ACCESS_NETWORK_STATE permissions!");
			}
			String result = "";
			String fullURL = "";
			// Copies the map so the devicetype entry does not change the caller's map.
			params = new HashMap(params);
			params.put("devicetype", getExtraInfo());
			if(!params.isEmpty()){
				result = encodeParameters(params);
			}
			if(result.length() > 0){
				if(-1 == url.indexOf("?")){
					fullURL = url + "?" +result + "&token=" +mToken;
				}else{
					fullURL = url + "&" +result + "&token=" + mToken;
				}
			}else {
				fullURL = url + "?token=" + mToken;
			}
			// A new Cache per call, keyed by the full URL, which includes the token and the
			// devicetype string.
			mCache = new Cache(mContext, fullURL);
			String cached = mCache.getCacheResponse();
			// An empty string means a cache miss; a hit returns status 304 with the cached text
			// and makes no network call.
			return "".equals(cached)?httpRequest(new HttpGet(fullURL)):new Response(HttpStatus.SC_NOT_MODIFIED,cached);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	/**
	 * 
	 * @return the token 
	 */	
	public String getToken(){
		return mToken;
	}
	
		/**
		 * The token travels in the URL query and the other parameters in the form body. Only the
		 * values are checked for null or empty; the keys are not checked, unlike in
		 * encodeParameters.
		 */
		public Response post(String url,Map params){
		try {
			if(mToken == null){
				throw new CaldanexException("Caldanex token is not set!");
			}
			if(!NetHelpers.hasConnectedNetwork(mContext)){
				throw new CaldanexException("Network is not connected, be sure set INTERNET and ACCESS_NETWORK_STATE permissions!");
			}
			url+=(-1 == url.indexOf("?") ? "?" : "&")+"token="+mToken;
			HttpPost httppost = new HttpPost(url);
			List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			for (Iterator iter = params.keySet().iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				String value = (String) params.get(key);
				if (value==null||"".equals(value)) {
					continue;
				}
				postParameters.add(new BasicNameValuePair(key,value));
			}
			// Added after the caller's pairs, so a caller-supplied "devicetype" is sent as a
			// second pair.
			postParameters.add(new BasicNameValuePair("devicetype",getExtraInfo()));
			try {
				httppost.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
			return httpRequest(httppost);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	// Rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the type variable T is unchecked, so no check happens at run time and the
		// throwable leaves unchanged. Callers write "throw sneakyThrow(t)" only so the compiler
		// sees that the method ends.
		throw (T) thrown;
	}

}

/*
 * Fetches text pages over HTTP GET through one DefaultHttpClient that every HttpHelper shares via
 * the static NetUtil holder, so cookies gathered by one instance are seen by the next. The
 * constructor reads the server root and install id, resets the client's timeouts and cookie
 * policy, and syncs the client's cookie store with the single cookie kept on MyApplication, in
 * whichever direction is empty. send then pushes that saved cookie into the store when values
 * differ, asks for gzip, unwraps a gzip body through InflatingEntity, and reads the whole body as
 * GB2312 text.
 */
package com.torvomex.itravel.tools;

import android.content.Context;
import android.util.Log;

import com.torvomex.itravel.ui.MyApplication;
import com.torvomex.itravel.ui.SettingsActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpHelper {

	/**
	 * Static holder so the client and its cookie store outlive any one HttpHelper; the first
	 * constructor creates it and later ones reuse it.
	 */
	static class NetUtil {
		public static DefaultHttpClient httpclient;
	}

	private String service_root;
	private DefaultHttpClient httpclient;

	private String installId;
	public static final int READ_TIMEOUT = 20000;
	/**
	 * Connect timeout is half the read timeout: 20000 / 2 = 10000 ms.
	 */
	private static final int CONNECT_TIMEOUT = READ_TIMEOUT / 2;
	private Context context;
	private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	private static final String ENCODING_GZIP = "gzip";

	/**
	 * Created lazily by getNetwork from the first context seen, then shared by all instances.
	 */
	private static NetWorkBroadcastReceiver network;

	public HttpHelper(Context context) {
		setContext(context);
		service_root = SettingsActivity.getServer(context);
		if (!service_root.endsWith("/"))
			service_root += "/";
		httpclient = NetUtil.httpclient;
		if (httpclient == null) {
			httpclient = new DefaultHttpClient();
			NetUtil.httpclient = httpclient;
		}

		AccountHelper account = MyApplication.getAccountHelper(context);
		installId = account.getInstallId();

		// setParams replaces the shared client's whole parameter set on every construction, so the
		// cookie policy has to be set after it.
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);

		httpclient.setParams(params);
		
		httpclient.getParams().setParameter(ClientPNames.COOKIE_POLICY,
				CookiePolicy.BROWSER_COMPATIBILITY);
		List<Cookie> cookies = httpclient.getCookieStore().getCookies();
		// Empty store: restore the saved cookie into the client. Non-empty store with nothing
		// saved: copy into MyApplication; setCookie runs once per cookie, so the last one in the
		// list is what stays saved.
		if (cookies.isEmpty()) {
			Log.e("HttpHelper", "-------Cookie NONE---------");
			if (MyApplication.getInstance(context).getCookie() != null) {
				Cookie mycookie = MyApplication.getInstance(context).getCookie();
				httpclient.getCookieStore().addCookie(mycookie);
			}
		} else {
			if (MyApplication.getInstance(context).getCookie() == null) {
				for (int i = 0; i < cookies.size(); i++) {
					Cookie cookie = cookies.get(i);
					MyApplication.getInstance(context).setCookie(cookie);
					Log.e("HttpHelper", cookie.getName());
				}
			}
		}

	}
	
	/**
	 * Returns null without touching the network when getNetwork() reports no connection; any
	 * failure while connected (bad URI, execution, decoding) is rethrown as NetworkErrorException
	 * with the cause attached.
	 */
	public String send(String url) throws NetworkErrorException {
		if (getNetwork().isConnected()) 
		{
			try {
				HttpGet httpget = new HttpGet(url);
				List<Cookie> cookies = httpclient.getCookieStore().getCookies();
				// The saved cookie is added for each stored cookie whose value differs from it;
				// with an empty store the loop never runs and nothing is added here.
				for (int i = 0; i < cookies.size(); i++) {
					Cookie cookie = cookies.get(i);
					if (MyApplication.getInstance(context).getCookie() != null) {
						Cookie mycookie = MyApplication.getInstance(context)
								.getCookie();
						if (!mycookie.getValue().equals(cookie.getValue())) {
							httpclient.getCookieStore().addCookie(mycookie);
						}
					}
				}
				httpget.setURI(new URI(url));
				httpget.addHeader("Accept-Encoding", "gzip");
				HttpResponse response = httpclient.execute(httpget);
	     
		        HttpEntity entity = response.getEntity();
		        // Content-Encoding may list several codings; the first one named gzip, in any
		        // case, triggers wrapping and ends the loop.
		        Header ceheader = entity.getContentEncoding();

		        if (ceheader != null)
		        { 
		            HeaderElement[] codecs = ceheader.getElements();
		            for (HeaderElement codec : codecs) 
		            {
		                if (codec.getName().equalsIgnoreCase("gzip")) {
		                    //判断如果是压缩过的流就转换成解压流,并赋给HTTPRESPONSE
		                    response.setEntity(new InflatingEntity(response.getEntity())); 
		                    break;
		                }
		            }
		        }
		        // Re-read because setEntity may have swapped in the inflating wrapper.
		        entity = response.getEntity();
		        StringBuffer page = new StringBuffer("");
		        InputStream instream = entity.getContent();
		        // Body bytes are always decoded as GB2312, whatever charset the response declares;
		        // readLine drops line terminators, so a multi-line body comes back joined into one
		        // string.
		        BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "GB2312"));
		        String data;
		        while ((data = reader.readLine()) != null) 
		        {
		        	page.append(data);
		        } 
		        return page.toString();
			} catch (Exception e) {
				e.printStackTrace();
				throw new NetworkErrorException("网络错误，请稍后再试。", e);
			}
		}
		else {
			return null;
		}
	}
	 
	/** 
	 * 自定义一个HttpEntityWrapper静态类，并重写它的getContent()和getContentLength()方法 
	 */ 
	private static class InflatingEntity extends HttpEntityWrapper { 
	      
	    /**
	     * Every getContent call opens a fresh GZIPInputStream over the wrapped entity's stream.
	     */
	    public InflatingEntity(HttpEntity wrapped) { 
	        super(wrapped); 
	    } 
	     
	    /** 
	     * 主要需重写这个方法，
	     * 网络请求后，要从HTTPengtity中取出content内容，
	     * 首先就会调InputStream is = entity.getContent();所以重写此方法压缩流内容可以解压
	     */ 
	    public InputStream getContent() throws IOException { 
	          
	        return new GZIPInputStream(wrappedEntity.getContent()); 
	    } 
	      
	    /** 
	     * 解压后的内容长度未知
	     */ 
	    public long getContentLength() { 
	        // -1 tells HttpClient the length is unknown, since the wrapped length is the
	        // compressed size.
	        return -1; 
	    } 

	}

	public String getService_root() {
		return service_root;
	}

	public String getInstallId() {
		return installId;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Built with this instance's context on first use; later instances reuse it even if their
	 * context differs.
	 */
	private NetWorkBroadcastReceiver getNetwork() {
		if (network == null) {
			network = new NetWorkBroadcastReceiver(context);
		}
		return network;
	}
}

/*
 * Fetches one ad synchronously on the calling thread. After checking the INTERNET permission, it
 * POSTs to the URL from TorrozaAdManager and reads the body of a 200 or 201 response into one
 * string. It wraps that string in body tags as an HTML TorrozaAd. The cookie store lives on
 * TorrozaAdManager, so requests reuse it, and received cookies are handed back there for
 * TorrozaAdLayout to copy into its WebView. Failures are logged and give null.
 */
package com.torroza.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Utility class for get ad creative.
 */
public class TorrozaAdFetcher {	
	
	/**
	 * Get ad creative information from ad server. 
	 * 
	 * @param ctx
	 * @return
	 */
	public static TorrozaAd getAd(Context ctx) {
		
		
		// verify internet permission
		int perm = ctx.checkCallingOrSelfPermission("android.permission.INTERNET");
		if (perm == PackageManager.PERMISSION_DENIED) {
			TorrozaLogger.log("internet permission deny, cound not get ad...");
			// No request is made without the permission.
			return null;
		}
				
		TorrozaAd ad = null;		
		long startTimestampe = System.currentTimeMillis();
		StringBuilder dataBuilder = new StringBuilder();
		try {
			String urlpost = TorrozaAdManager.sharedInstance()
					.getAdRequestURL();

			BufferedReader reader = null;
			DefaultHttpClient httpclient = null;
			try {

				HttpParams httpParameters = new BasicHttpParams();
				// Only the connection phase is bounded; reading the response has no timeout set
				// here.
				HttpConnectionParams.setConnectionTimeout(
						httpParameters, Constants.AD_REQUEST_TIMEOUT);
				httpclient = new DefaultHttpClient();

				// reuse cookie store
				BasicCookieStore cookieStore = TorrozaAdManager
						.sharedInstance().getCookieStore();
				// A store created here is saved on the manager before use, so the next call sends
				// cookies the server set earlier.
				if (cookieStore == null)
					cookieStore = new BasicCookieStore();
				TorrozaAdManager.sharedInstance().setCookieStore(
						cookieStore);
				httpclient.setCookieStore(cookieStore);
				httpclient.setParams(httpParameters);
				HttpPost httppost = new HttpPost(urlpost);

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				int statuscode = response.getStatusLine()
						.getStatusCode();

				// Any other status leaves dataBuilder empty, which yields no ad below.
				if (statuscode == HttpStatus.SC_OK
						|| statuscode == HttpStatus.SC_CREATED) {
					reader = new BufferedReader(new InputStreamReader(
							response.getEntity().getContent()));
					String line;
					while ((line = reader.readLine()) != null) {
						// readLine drops line breaks, so "a\nb" is stored as "ab".
						dataBuilder.append(line);
					}

				}

				/*
				 * get cookies
				 */
				List<Cookie> cookies = httpclient
				.getCookieStore().getCookies();
				// The list covers the whole store, not just this response; an empty store leaves
				// the manager's earlier list in place.
				if (!cookies.isEmpty()) {
					Cookie cookie = null;				
					for (int i = 0; i < cookies.size(); i++) {
						cookie = cookies.get(i);
						TorrozaLogger.log("Cookies= " + cookie.getName());
					}
					TorrozaAdManager.sharedInstance().setCookies(cookies);						
				}
			} catch (Exception ex) {
				TorrozaLogger.log("error: to TorrozaAd.getAd() --"
						+ ex.getMessage());
			} finally {
				// Runs whether or not the request succeeded, releasing the stream and the client's
				// connections.
				try {
					if (reader != null)
						reader.close();
					if (httpclient != null)
						httpclient.getConnectionManager().shutdown();
				} catch (IOException ex) {
					TorrozaLogger.log("Error: free TorrozaAdFetcher reader"
							+ ex.getMessage());
				}
			}

			String html = dataBuilder.toString();
			String htmlWithoutComments = html.replaceAll(Constants.REGEX_HTML_COMMENT,
					"");
			// A response of only comments counts as no ad: "<!-- none -->" strips to "" and ad
			// stays null.
			if (htmlWithoutComments.length() == 0) {
				TorrozaLogger.log("Error: no ad, all responses are html comment");				
			}
			else {
				// The unstripped HTML is kept; comments are removed only for TorrozaAd
				// comparisons.
				ad = TorrozaAd.createAd(ctx, "<body>" + html + "</body>",
						Constants.AdType.HTML);

				long timeLast = System.currentTimeMillis()
						- startTimestampe;
				TorrozaLogger.log("Got an ad and time= " + timeLast);
			}

		} catch (Exception e) {
			// This outer catch also covers getAdRequestURL and createAd; String.valueOf turns a
			// null message into "null".
			Log.e("AdMaxFecther", String.valueOf(e.getMessage()));
		}

		return ad;
	}
}

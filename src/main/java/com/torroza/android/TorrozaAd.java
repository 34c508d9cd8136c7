/*
 * Wraps one ad's HTML and the Context used to start activities when the ad is clicked. createAd is
 * the only way to build one. Equality and hashing compare the HTML with comments stripped,
 * ignoring case. lauchBrowser works on a new thread: a mailto link becomes an email-send intent,
 * and any other URL is requested once so redirects resolve, then the final URL is opened in a view
 * activity.
 */
package com.torroza.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * An Ad object.
 * 
 * User can call TorrozaAd.createAd() to create Ad object.
 */
public class TorrozaAd {
	/**
	 * Set only in the HTML branch of createAd, so every built instance holds HTML.
	 */
	public Constants.AdType adType;

	/**
	 * Set once in createAd; lauchBrowser starts the email or browser activity through it.
	 */
	private Context context;

	private String html;

	public void setHtml(String html) {
		this.html = html;
	}

	public String getHtml() {
		return html;
	}

	private TorrozaAd() {
	}

	public static TorrozaAd createAd(Context context, String body, Constants.AdType adType) {
		TorrozaAd vAd = null;
		// A null or empty body returns null before the switch is reached.
		if (body == null || body.length() == 0) {
			return vAd;
		}

		switch (adType) {
		case HTML:
			try {
				vAd = new TorrozaAd();
				vAd.context = context;
				vAd.setHtml(body);
				vAd.adType = adType;
				break;
			} catch (Exception e) {
				// Control then falls through into case XML, whose break ends the switch, so null
				// is returned.
				vAd = null;
				TorrozaLogger.log("Error: parseHtml: " + e.getMessage());
			}
		case XML:
			break;
		}

		return vAd;
	}

	@Override
	public boolean equals(Object o) {
		boolean flag = false;
		if (o instanceof TorrozaAd) {
			TorrozaAd theSecond = (TorrozaAd) o;
			// Two ads whose HTML differs only in comments or letter case are equal here.
			flag = toString().equalsIgnoreCase(theSecond.toString());
		}

		return flag;
	}

	@Override
	public int hashCode() {
		// Consistent with equals, which ignores case.
		int hash = 0;
		for (char c : toString().toCharArray())
			hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(c));
		return hash;
	}

	@Override
	public String toString() {
		// Throws if html was never set. Example: "<b>Hi</b><!-- id -->" gives "<b>Hi</b>".
		return html.replaceAll(Constants.REGEX_HTML_COMMENT, "");
	}

	/**
	 * Launch the usrl for ad click action.
	 * 
	 * @param sUrl
	 */
	public void lauchBrowser(String sUrl) {
		// A null URL does nothing; the rest runs on its own thread because it does network I/O.
		if (sUrl != null) {
			new Thread() {
				public void run() {

					URL url = null;
					// Any URL containing "mailto:" is treated as email. The address is the text
					// after it up to "?subject=", and the subject is the rest:
					// "mailto:x?subject=Hi" gives address "x" and subject "Hi".
					if (sUrl.indexOf("mailto:") >= 0){
						int index = sUrl.indexOf("mailto:");
						int subIndex = sUrl.indexOf("?subject=");
						String emailAddress;
						String subject;
						if (subIndex < 0) {
							emailAddress = sUrl.substring(index + "mailto:".length());
							subject = "";
						} else {
							emailAddress = sUrl.substring(index + "mailto:".length(), subIndex);
							subject = sUrl.substring(subIndex + "?subject=".length());
						}
						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						String body = "";
						String[] extra= { emailAddress };
						emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, extra);
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
						// The rfc822 type makes the chooser offer email apps; the body is always
						// empty.
						emailIntent.setType("message/rfc822");
						try {
							TorrozaAd.this.context.startActivity(emailIntent);
						}
						catch (ActivityNotFoundException ex) {							
							TorrozaLogger.log("Error: could not send email because email intent is not found");							
						}
					}
					else{
					    try {
					    	URL durl = new URL(sUrl);
					    	// Set before connecting, so if the request then fails with an
					    	// IOException, the original URL is still opened below; a malformed URL
					    	// leaves url null and nothing opens.
					    	url = durl;
					    	// This static setting applies to every HttpURLConnection in the
					    	// process, not only this one.
					    	HttpURLConnection.setFollowRedirects(true);							
							HttpURLConnection redirectConn = (HttpURLConnection) durl.openConnection();
							redirectConn.setConnectTimeout(Constants.CLICK_REQUEST_TIMEOUT);
							redirectConn.setReadTimeout(Constants.CLICK_REQUEST_TIMEOUT);
							redirectConn.connect();
							redirectConn.setConnectTimeout(Constants.AD_REQUEST_TIMEOUT);
							// Reading the response code forces the request to complete, so getURL
							// then returns the location reached after redirects.
							redirectConn.getResponseCode();							
							url = redirectConn.getURL();
							redirectConn.disconnect();
						}
				    	catch(MalformedURLException mfue){
				    		TorrozaLogger.log("Launch URL error: " + mfue.getMessage());
				    	}
					    catch (IOException e) {
							TorrozaLogger.log("Error in launch click url: " + e.getMessage());
						}
    	    
						if (url != null) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));							
					    	// Needed because the Context is not necessarily an Activity.
					    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        					try{
        						TorrozaAd.this.context.startActivity(intent);
        					}catch(Exception ex){
        						TorrozaLogger.log("Error: start external browser: " + ex.getMessage());
        					}
						}						
					}
						
				}
			}.start();
		}
	}

}

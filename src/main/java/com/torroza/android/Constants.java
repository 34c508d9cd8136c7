/*
 * Shared constant values for the SDK. The HTML-comment pattern, the two request timeouts, the log
 * tag and AdType are the ones the ad, fetcher and logger code reads.
 */
package com.torroza.android;

/**
 * Constants for Torroza SDK.
 */
public class Constants {
	/**
	 * (?s) lets the dot match line breaks, so a comment spanning lines is removed too. The
	 * reluctant .*? stops at the first "-->": in "<!--a-->x<!--b-->" replacement leaves "x", where
	 * a greedy .* would also remove the x.
	 */
	public static final String REGEX_HTML_COMMENT = "(?s)<!--.*?-->";
	public static final int    LOCATION_UPDATE_INTERVAL = 1200000;
	public static final int ANIMATION_DURATION = 700;
	public static final float ANIMATION_Z_DEPTH_PERCENTAGE = -0.4f;

    public static final int Ad_REFRESH_INTERVAL = 30000;
    /**
     * Used in milliseconds as the connection timeout for ad requests in TorrozaAdFetcher, and once
     * in TorrozaAd.lauchBrowser.
     */
    public static final int AD_REQUEST_TIMEOUT = 30000;
    
    /**
     * Number of milliseconds for selection click url
     */
    public static final int CLICK_REQUEST_TIMEOUT = 5000;


	public static final String DEFAULT_FORMAT          = "html";		
	public static final String DEFAULT_ANIMATION_TYPE  = "fade_in_out";
	public static final int    HEIGHT                  = 48;	
	public static final String DEFAULT_ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/";
	
	public static final String ADMAX_SDK_VERSION        = "2";
	public static final int    ADMAX_SDK_SETTING_TASKINTERVAL = 3000;			
	public static final int   ADMAX_DEFAULT_REFRESH_INTERVAL = 10000;
	public static final String ADMAX_SDK_SETTING_FORMAT_XML = "xml";
	public static final String ADMAX_SDK_SETTING_FORMAT_HTML = "html";
	public static final String ADMAX_SDK_URL_BASE       = "http://admax.torroza.com/adServe"; 
	public static final String ADMAX_SDK_DEVICE         = "ANDROID";
	public static final String ADMAX_DEFAULT_POS        = "Header";
	/**
	 * Tag for Android Log output; TorrozaLogger.log prints only when Log.isLoggable reports this
	 * tag loggable at INFO level.
	 */
	public static final String SDK_LOG                  = "Torroza SDK";
	
	
	
	/**
	 * Only HTML produces an ad in TorrozaAd.createAd; XML and XHTML both yield null there.
	 */
	public enum AdType {
		XML, HTML, XHTML
	}		
	
	
	
}

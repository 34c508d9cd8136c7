/*
 * Keeps one process-wide instance, created lazily under a lock, that carries the ad server's
 * cookie store and cookie list between fetches. It also builds the ad request address. The cookie
 * fields start null and change only through their setters.
 */
package com.torroza.android;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * The shared state of the SDK: the ad server's cookies, kept between fetches.
 */
public class TorrozaAdManager {
	/**
	 * A JVM system property that points the SDK at another ad server.
	 */
	public static final String AD_SERVER_URL_PROPERTY = "torroza.adServerUrl";

	private static TorrozaAdManager instance;

	private BasicCookieStore cookieStore;
	private List<Cookie> cookies;

	private TorrozaAdManager() {
	}

	public static synchronized TorrozaAdManager sharedInstance() {
		if (instance == null)
			instance = new TorrozaAdManager();
		return instance;
	}

	public String getAdRequestURL() {
		// The property is read on every call, so setting it before a fetch, as the start-up
		// harness does, redirects that fetch; without it the built-in base is used.
		return System.getProperty(AD_SERVER_URL_PROPERTY, Constants.ADMAX_SDK_URL_BASE)
				+ "?device=" + Constants.ADMAX_SDK_DEVICE
				+ "&pos=" + Constants.ADMAX_DEFAULT_POS
				+ "&version=" + Constants.ADMAX_SDK_VERSION
				+ "&format=" + Constants.ADMAX_SDK_SETTING_FORMAT_HTML;
	}

	public BasicCookieStore getCookieStore() {
		return cookieStore;
	}

	public void setCookieStore(BasicCookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}

	public List<Cookie> getCookies() {
		return cookies;
	}

	public void setCookies(List<Cookie> cookies) {
		this.cookies = cookies;
	}
}

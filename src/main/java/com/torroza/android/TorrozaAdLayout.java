/*
 * Shows an ad's HTML in a WebView inside a transparent RelativeLayout. init copies cookies stored
 * on TorrozaAdManager into the WebView cookie manager before loading the HTML, so the page's
 * requests carry them. Link clicks go to TorrozaAd.lauchBrowser instead of loading in the view.
 * The WebView is added as a child only after its page finishes loading.
 */
package com.torroza.android;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * A view to show the ad creative
 */
public class TorrozaAdLayout extends RelativeLayout {
	/**
	 * Read by the click handler at click time, so setTorrozaAd redirects later clicks without
	 * changing the HTML already shown.
	 */
	private TorrozaAd _ad;
	private WebView _webView;
	/**
	 * Shifts the WebView 6 pixels up and left.
	 */
	private static final int WEBVIEW_MARGIN = -6;	
	final private int FP = LayoutParams.FILL_PARENT;
	final private int WC = LayoutParams.WRAP_CONTENT;

	public TorrozaAdLayout(TorrozaAd ad, Context context) {
		super(context);
		init(ad, context, null, 0);
	}

	public TorrozaAdLayout(TorrozaAd ad, Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(ad, context, attrs, defStyle);
	}

	public void setTorrozaAd(TorrozaAd value) {
		this._ad = value;
	}

	public TorrozaAd getTorrozaAd() {
		return this._ad;
	}

	public TorrozaAdLayout(TorrozaAd ad, Context context, AttributeSet attrs) {
		this(ad, context, attrs, 0);
	}

	/**
	 * ad must be non-null, since its HTML is loaded at the end.
	 */
	private void init(TorrozaAd ad, final Context context, AttributeSet attrs,
			int defStyle) {
		setBackgroundColor(Color.TRANSPARENT);
		_ad = ad;
		_webView = new WebView(context);

		// setup cookies to adMaxLayout
		List<Cookie> cookies = TorrozaAdManager.sharedInstance().getCookies();
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		String cookieDomain = "";
		String cookieString = "";
		Cookie sessionCookie = null;
		if (cookies != null && !cookies.isEmpty()) {
			// Existing session cookies are cleared only when there are new cookies to copy.
			cookieManager.removeSessionCookie();
			// setCookie takes one cookie at a time
			for (int i = 0; i < cookies.size(); i++) {
				sessionCookie = cookies.get(i);
				cookieDomain = sessionCookie.getDomain();
				// Builds "name=value; domain=d", e.g. name "id", value "7", domain d gives "id=7;
				// domain=d".
				cookieString = sessionCookie.getName() + "="
						+ sessionCookie.getValue() + "; domain=" + cookieDomain;
				cookieManager.setCookie(cookieDomain, cookieString);
			}
			CookieSyncManager.getInstance().sync();
		}

		RelativeLayout.LayoutParams webviewParams = new RelativeLayout.LayoutParams(
				FP, WC);
		webviewParams.leftMargin = WEBVIEW_MARGIN;
		webviewParams.topMargin = WEBVIEW_MARGIN;
		webviewParams.setMargins(WEBVIEW_MARGIN, WEBVIEW_MARGIN, 0, 0);		
		_webView.setLayoutParams(webviewParams);
		_webView.setBackgroundColor(Color.TRANSPARENT);

		_webView.setVerticalScrollBarEnabled(false);
		_webView.setHorizontalScrollBarEnabled(false);
		_webView.getSettings().setJavaScriptEnabled(true);		
	    _webView.setWebViewClient(new WebViewClient(){
	    	@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url){
	    		// Returning true stops the WebView from loading the link itself.
	    		CookieSyncManager.getInstance().sync();
	    		_ad.lauchBrowser(url);
	    		return true;
	    	}
	    	
	    	@Override
			public void onPageFinished(WebView view, String url){
	    		// A reload finishes the page again; the view is added only once.
	    		if (view.getParent() == null)
	    			addView(view);	    		
			}
	    	
	    });		
		// The layout stays empty until this load finishes and onPageFinished adds the view.
		_webView.loadDataWithBaseURL("\"x-data://base\"", _ad.getHtml(),
				"text/html", "utf-8", null);
		 setFocusable(true);
		 setClickable(true);
	}

}

/*
 * Shows the ad view and a WebView page that lists other apps. Links on that page with the market
 * scheme are passed to the store app, and all other links load inside the WebView.
 */
package com.dorlarel.CoinFlipFullFree;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torroza.android.TorrozaAdView;

public class MoreAppsActivity extends Activity implements OnClickListener{
	private TorrozaAdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_apps);
		
		adView = (TorrozaAdView)findViewById(R.id.torrozaAdView);
		adView.setVisibility(View.VISIBLE);
		adView.setBackgroundColor(Color.BLACK);
		
		WebView wv = (WebView) findViewById(R.id.wv);
		wv.setWebViewClient(new MyWebViewClient());
		// Loaded through MyWebViewClient, so links on this page go through
		// shouldOverrideUrlLoading.
		wv.loadUrl("http://www.vendor-apps.example/apps/index.php?appnum=2");
		
	}
	
	// Hands market:// links to the store app instead of the WebView; with no store app they do nothing
	private class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// The scheme comparison is case-sensitive, so only a lowercase "market" matches.
			if (Uri.parse(url).getScheme().equals("market")) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
				// Returning true tells the WebView the URL has been handled, so it does not try to
				// load it itself. Returning false lets it load the URL.
				return true;
				}
			return false;
		}
		
	}
	

	@Override
	public void onClick(View v) {
		
	}
	
}

/*
 * Events a TorrozaAdView reports; the shown view calls only onReceiveAd and onFailedToReceiveAd,
 * always on the UI thread.
 */
package com.torroza.android;

/**
 * Callbacks of a TorrozaAdView.
 */
public interface TorrozaAdViewListener {
	public void onReceiveAd(TorrozaAdView adView);

	public void onFailedToReceiveAd(TorrozaAdView adView);

	public void onPresentScreen(TorrozaAdView adView);

	public void onDismissScreen(TorrozaAdView adView);

	public void onHide(TorrozaAdView adView);

	public void onResize(TorrozaAdView adView, int x, int y);
}

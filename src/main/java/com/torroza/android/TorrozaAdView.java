/*
 * Shows one ad at a time. rollover starts a worker thread that fetches an ad, then posts back to
 * the main looper. There the old ad layout is replaced by a new one that fills the view, and the
 * listener is told of the result.
 */
package com.torroza.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The ad band. Each rollover fetches an ad from the ad server and shows it in place of the last.
 */
public class TorrozaAdView extends RelativeLayout {
	private TorrozaAdViewListener listener;
	private TorrozaAdLayout adLayout;
	/**
	 * Bound to the main looper, so the view tree is touched only on the UI thread, whichever
	 * thread calls rollover.
	 */
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	public TorrozaAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(TorrozaAdViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Fetch the next ad off the UI thread, then show it on the UI thread and tell the listener.
	 */
	public void rollover() {
		// Each call starts its own thread; with overlapping calls, whichever result posts last
		// stays on screen.
		new Thread() {
			public void run() {
				final TorrozaAd ad = TorrozaAdFetcher.getAd(getContext());
				uiHandler.post(new Runnable() {
					public void run() {
						// A failed fetch leaves the ad already shown in place.
						if (ad == null) {
							if (listener != null)
								listener.onFailedToReceiveAd(TorrozaAdView.this);
							return;
						}
						if (adLayout != null)
							removeView(adLayout);
						adLayout = new TorrozaAdLayout(ad, getContext());
						addView(adLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
						if (listener != null)
							listener.onReceiveAd(TorrozaAdView.this);
					}
				});
			}
		}.start();
	}
}

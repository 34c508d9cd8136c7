/*
 * Launches the main activity under Robolectric against a local ad server and waits for the ad band
 * to start animating. It then prints the view tree, the menu drawer's state and the stored
 * preferences. The server's address reaches the SDK through the system property that
 * TorrozaAdManager reads on each request, so it is set before the activity starts.
 */
package com.dorlarel.CoinFlipFullFree;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.torroza.android.TorrozaAdLayout;
import com.torroza.android.TorrozaAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.StubAdServer;

/**
 * Starts the app as a phone would, from its launcher activity, with Robolectric as its host and
 * the stand-in ad server from stubs/ running, and prints what the main screen holds.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		StubAdServer adServer = new StubAdServer(0);
		System.setProperty(TorrozaAdManager.AD_SERVER_URL_PROPERTY, adServer.adServerUrl());
		// A phone grants the manifest's INTERNET permission at install; Robolectric leaves it to us.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		
		// setup() runs create, start, post-create, resume and visible, leaving the activity as a
		// user would first see it.
		TouchRotateActivity activity = Robolectric.buildActivity(TouchRotateActivity.class).setup().get();
		View adView = activity.findViewById(R.id.torrozaAdView);
		// The ad arrives from a background thread; the band slides down a second after it.
		for (int i = 0; i < 30 && adView.getAnimation() == null; i++)
		{
			// Each pass waits 100 ms for the fetch thread, then idles the paused main looper so
			// that runnables posted to it run. 30 passes cap the wait at 3 seconds, and printing
			// goes on regardless.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		
		System.out.println("\n" + activity.getTitle() + ": " + activity.getLocalClassName());
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
		System.out.println("drawer: " + (((SlidingDrawer)activity.findViewById(R.id.slide_drawer_menu)).isOpened() ? "open" : "closed"));
		System.out.println("coinFlipPrefs: " + activity.getSharedPreferences("coinFlipPrefs", 0).getAll());
		adServer.stop();
	}
	
	private static void print(View view, String indent)
	{
		String line = indent + view.getClass().getSimpleName();
		// Views without an id report View.NO_ID, -1, so only positive ids are looked up as
		// resource names.
		if (view.getId() > 0)
			line += " #" + view.getResources().getResourceEntryName(view.getId());
		if (view.getVisibility() != View.VISIBLE)
			line += view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
		if (view instanceof TextView)
			line += " \"" + ((TextView)view).getText() + "\"";
		// For the ad layout, the fetched ad's HTML shows which ad the server delivered.
		if (view instanceof TorrozaAdLayout)
			line += " ad: " + ((TorrozaAdLayout)view).getTorrozaAd().getHtml();
		System.out.println(line);
		// Each level of children is indented two more spaces.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				print(((ViewGroup)view).getChildAt(i), indent + "  ");
	}
}

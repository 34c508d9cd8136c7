/*
 * Robolectric tests that run the ad band of TouchRotateActivity against a local HTTP server,
 * checking the shown ad, cookie handling, the delayed slide-down animation, listener callbacks,
 * link launching and the log file. launchWithServer starts the server, points the SDK at it
 * through a system property, builds the activity and waits until the band holds an ad. Tests then
 * read the server and main fields that it filled in. The manager is a shared singleton, so each
 * test starts with a fresh cookie store, and the property and the server are reset after each
 * test.
 */
package com.torroza.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.dorlarel.CoinFlipFullFree.R;
import com.dorlarel.CoinFlipFullFree.TouchRotateActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import adserver.StubAdServer;

@RunWith(RobolectricTestRunner.class)
public class AdBandTest {
	private StubAdServer server;
	private ActivityController<TouchRotateActivity> main;
	/**
	 * JUnit creates a new instance for each test, so this reads the property before any test code
	 * sets it, and stopServer can put back the value the test found.
	 */
	private final String noServer = System.getProperty(TorrozaAdManager.AD_SERVER_URL_PROPERTY);

	@Before
	public void grantInternetWithNoCookiesYet() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		// Without a new store, cookies from an earlier test's server would go out with this test's
		// first ad request.
		TorrozaAdManager.sharedInstance().setCookieStore(new BasicCookieStore());
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
		System.setProperty(TorrozaAdManager.AD_SERVER_URL_PROPERTY, noServer);
	}

	/**
	 * The condition is checked before sleeping, so one that already holds returns at once.
	 * Otherwise it polls every 50 ms and runs the main looper's queued tasks between checks,
	 * giving up with false after 100 rounds, about 5 seconds.
	 */
	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return false;
	}

	private static TorrozaAdLayout shownAd(TorrozaAdView band) {
		// The band is expected to hold the shown ad layout as child 0; null means no ad has
		// appeared yet.
		return band.getChildCount() == 0 ? null : (TorrozaAdLayout) band.getChildAt(0);
	}

	private TorrozaAdView launchWithServer() throws Exception {
		// Port 0 lets the system pick a free loopback port, which baseUrl reads back.
		server = new StubAdServer(0);
		// The property is set before the activity is built, so the ads the band loads come from
		// this server.
		System.setProperty(TorrozaAdManager.AD_SERVER_URL_PROPERTY, server.adServerUrl());
		main = Robolectric.buildActivity(TouchRotateActivity.class).setup();
		TorrozaAdView band = (TorrozaAdView) main.get().findViewById(R.id.torrozaAdView);
		assertTrue(waitFor(() -> shownAd(band) != null));
		return band;
	}

	@Test
	public void theBandShowsTheServersAdKeepsItsCookieAndSlidesDownASecondLater() throws Exception {
		TorrozaAdView band = launchWithServer();
		TorrozaAdLayout first = shownAd(band);
		// A fresh server numbers its first ad 1, so the first ad's click link ends in ad=1.
		assertTrue(first.getTorrozaAd().getHtml().contains(server.baseUrl() + "/click?ad=1"));
		assertNull(band.getAnimation());
		// The store was emptied in @Before, so the first cookie is the session cookie the server
		// set on its first reply, and that request carried no Cookie header.
		assertEquals("session", TorrozaAdManager.sharedInstance().getCookies().get(0).getName());
		assertNull(server.lastRequestCookie);

		// The page may finish loading more than once; the ad stays shown once.
		Field page = TorrozaAdLayout.class.getDeclaredField("_webView");
		page.setAccessible(true);
		WebView webView = (WebView) page.get(first);
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "x-data://base");
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "x-data://base");
		assertEquals(1, first.getChildCount());

		// Sleeping past one second and then idling the looper lets the delayed slide-down run; the
		// band must then be animating but still visible.
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(band.getAnimation());
		assertEquals(View.VISIBLE, band.getVisibility());

		// Every cookie the SDK holds reaches the next ad's page.
		BasicClientCookie theme = new BasicClientCookie("theme", "dark");
		theme.setDomain("127.0.0.1");
		theme.setPath("/");
		TorrozaAdManager.sharedInstance().getCookieStore().addCookie(theme);
		band.rollover();
		// The test waits for a different layout and then checks that there is one child, which
		// shows that the new ad replaces the old one instead of stacking on it.
		assertTrue(waitFor(() -> shownAd(band) != first));
		assertEquals(1, band.getChildCount());
		assertTrue(shownAd(band).getTorrozaAd().getHtml().contains("/click?ad=2"));
		// The session cookie went out with the second request, so the server set no new one.
		assertTrue(server.lastRequestCookie.startsWith("session=s"));
		// CookieManager is the WebView cookie jar, and both the server's cookie and the one added
		// by hand must have reached it.
		String pageCookies = CookieManager.getInstance().getCookie(server.baseUrl());
		assertTrue(pageCookies, pageCookies.contains("session=s") && pageCookies.contains("theme=dark"));
	}

	@Test
	public void aClosedMainScreenStopsItsAdCycle() throws Exception {
		TorrozaAdView band = launchWithServer();
		TorrozaAdLayout first = shownAd(band);
		// The activity is destroyed before the rollover. The new ad still arrives, but no
		// slide-down may start afterwards.
		main.pause().stop().destroy();
		band.rollover();
		assertTrue(waitFor(() -> shownAd(band) != first));
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(band.getAnimation());
	}

	@Test
	public void withNoServerTheListenerHearsOfTheFailureAndTheBandStaysEmpty() throws Exception {
		// launchWithServer is not called, so the property keeps the value it had before the test,
		// and server stays null.
		TorrozaAdView band = (TorrozaAdView) Robolectric.buildActivity(TouchRotateActivity.class).setup().get()
				.findViewById(R.id.torrozaAdView);
		List<String> calls = new ArrayList<>();
		// The proxy records the name of every listener method called and returns null for each
		// one.
		band.setListener((TorrozaAdViewListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { TorrozaAdViewListener.class }, (proxy, method, args) -> calls.add(method.getName()) ? null : null));
		band.rollover();
		assertTrue(waitFor(() -> !calls.isEmpty()));
		// Exactly one callback must arrive, and it must report the failure.
		assertEquals("[onFailedToReceiveAd]", calls.toString());
		assertEquals(0, band.getChildCount());
	}

	@Test
	public void theAdsLinkOpensTheLandingPageAndItsMailtoLinkAnEmail() throws Exception {
		TorrozaAd ad = shownAd(launchWithServer()).getTorrozaAd();
		// The href values are matched in page order: first the click link, then the mailto link.
		Matcher links = Pattern.compile("href=\"([^\"]+)\"").matcher(ad.getHtml());

		assertTrue(links.find());
		ad.lauchBrowser(links.group(1));
		// A one-element array lets the lambda store the intent, since captured locals must be
		// effectively final.
		Intent[] started = new Intent[1];
		assertTrue(waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		// The server's /click answers with a redirect to /landing, so this landing URL shows the
		// redirect was followed before the browser was opened.
		assertEquals(server.baseUrl() + "/landing?ad=1", started[0].getDataString());

		assertTrue(links.find());
		ad.lauchBrowser(links.group(1));
		assertTrue(waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
		assertEquals(Intent.ACTION_SEND, started[0].getAction());
		// The mailto address becomes the recipient list, and its subject query, Ad1, becomes the
		// subject.
		assertArrayEquals(new String[] { "ads@example.com" }, started[0].getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Ad1", started[0].getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void theLoggerWritesItsMessagesToTorrozaLogInTheFilesDirectory() throws Exception {
		TorrozaLogger.init(RuntimeEnvironment.getApplication(), true, true);
		TorrozaLogger.log("coin flipped: heads");
		// The logger is expected to write to torroza.log.0 inside the app's files directory.
		File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "torroza.log.0");
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("coin flipped: heads"));
	}
}

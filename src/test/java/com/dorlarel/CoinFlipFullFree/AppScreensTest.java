/*
 * Robolectric tests that drive the app's activities through their views: the main screen's layout
 * and cache cleanup, the coin chosen from the device's country on first launch, and the two
 * pickers storing their picks. They also cover the older coin picker and the store links of the
 * more-apps and buy screens. All tests share the "coinFlipPrefs" file. The pickers pass the chosen
 * row back as the result code, which the main activity stores.
 */
package com.dorlarel.CoinFlipFullFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.torroza.android.TorrozaAdView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest
{
	private static SharedPreferences prefs()
	{
		// Mode 0 is Context.MODE_PRIVATE, the same file the activities write.
		return RuntimeEnvironment.getApplication().getSharedPreferences("coinFlipPrefs", 0);
	}

	/** Taps a menu entry of the main screen and returns the screen it opened, with its request code. */
	private static ShadowActivity.IntentForResult tapMenu(TouchRotateActivity main, int entry)
	{
		// The drawer is opened before the entry is clicked, as a user would do; the assertion
		// after the click checks that choosing an entry closes the menu again.
		SlidingDrawer drawer = (SlidingDrawer)main.findViewById(R.id.slide_drawer_menu);
		drawer.open();
		main.findViewById(entry).performClick();
		assertFalse(drawer.isOpened());
		// Gives null if the click started nothing for a result, so a caller then fails on its
		// first use of it.
		return shadowOf(main).getNextStartedActivityForResult();
	}

	/** Taps row N of a picker and returns the result code it finished with. */
	private static int pickRow(ListActivity picker, int row, int rows)
	{
		ListView list = picker.getListView();
		// Checking the row count first catches a list that is out of step with the index tables.
		assertEquals(rows, list.getAdapter().getCount());
		// The row view is built fresh from the adapter. Passing row as both position and id means
		// a picker reading either one gets the same value.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		assertTrue(picker.isFinishing());
		// The pickers report the tapped row as this code.
		return shadowOf(picker).getResultCode();
	}

	@Test
	public void startShowsCoinViewAdBandAndClosedMenuAndStopTrimsTheCache() throws Exception
	{
		ActivityController<TouchRotateActivity> controller = Robolectric.buildActivity(TouchRotateActivity.class).setup();
		TouchRotateActivity main = controller.get();
		assertTrue(main.findViewById(R.id.glsurfaceview) instanceof TouchSurfaceView);
		assertTrue(main.findViewById(R.id.torrozaAdView) instanceof TorrozaAdView);
		assertFalse(((SlidingDrawer)main.findViewById(R.id.slide_drawer_menu)).isOpened());
		assertEquals("Backgrounds", ((TextView)main.findViewById(R.id.txt_choose_background)).getText().toString());
		assertEquals("Coins", ((TextView)main.findViewById(R.id.txt_choose_coin)).getText().toString());

		// The file sits in a subfolder, so the check that the whole cache directory is gone shows
		// that stopping removes nested content too.
		File cache = main.getCacheDir(), cached = new File(cache, "pages/page.html");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		controller.pause().stop();
		assertFalse(cache.exists());
	}

	private static int launchIn(String qualifiers)
	{
		// The qualifiers set locale and country for the next activity built; prefs carry over
		// between calls unless cleared.
		RuntimeEnvironment.setQualifiers(qualifiers);
		Robolectric.buildActivity(TouchRotateActivity.class).setup();
		return prefs().getInt("selectedCoin", -1);
	}

	@Test
	public void firstLaunchPicksTheCoinOfTheCountryAndLaterLaunchesKeepThePick()
	{
		// A country with no coin stores nothing, so the default -1 comes back and the next launch
		// still picks.
		assertEquals(-1, launchIn("zz-rZZ"));
		// Sweden maps to index 0.
		assertEquals(0, launchIn("sv-rSE"));
		prefs().edit().clear().commit();
		// Thailand maps to 27, the ten baht coin, the last entry of coin_tails_ids.
		assertEquals(27, launchIn("th-rTH"));
		prefs().edit().clear().commit();
		// Germany maps to 2, a euro coin; the flag stored with it marks the country pick as done.
		assertEquals(2, launchIn("de-rDE"));
		assertEquals(1, prefs().getInt("defaultCoinForLocaleSaved", 0));

		// With a pick stored, a Korean locale, whose coin would be 23, leaves 5 in place.
		prefs().edit().putInt("selectedCoin", 5).commit();
		assertEquals(5, launchIn("ko-rKR"));
	}

	@Test
	public void aCoinPickedInCoinToChooseNewIsStored()
	{
		TouchRotateActivity main = Robolectric.buildActivity(TouchRotateActivity.class).setup().get();
		ShadowActivity.IntentForResult opened = tapMenu(main, R.id.txt_choose_coin);
		assertEquals(CoinToChooseNew.class.getName(), opened.intent.getComponent().getClassName());

		CoinToChooseNew picker = Robolectric.buildActivity(CoinToChooseNew.class, opened.intent).setup().get();
		// Row 23 is built directly to check its label against the index the coin tables use.
		View row = picker.getListView().getAdapter().getView(23, null, picker.getListView());
		assertEquals("500 Won (South Korea)", ((TextView)row.findViewById(R.id.coin_label)).getText().toString());
		// 28 rows, one per entry of coin_tails_ids.
		int result = pickRow(picker, 23, 28);
		assertEquals(23, result);

		// receiveResult hands the picker's result to the main activity's onActivityResult, as the
		// framework would.
		shadowOf(main).receiveResult(opened.intent, result, shadowOf(picker).getResultIntent());
		assertEquals(23, prefs().getInt("selectedCoin", -1));

		// Backing out of the picker keeps the stored coin.
		opened = tapMenu(main, R.id.txt_choose_coin);
		picker = Robolectric.buildActivity(CoinToChooseNew.class, opened.intent).setup().get();
		picker.onBackPressed();
		shadowOf(main).receiveResult(opened.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(23, prefs().getInt("selectedCoin", -1));
	}

	@Test
	public void aBackgroundPickedInBackGroundToChooseIsStored()
	{
		TouchRotateActivity main = Robolectric.buildActivity(TouchRotateActivity.class).setup().get();
		ShadowActivity.IntentForResult opened = tapMenu(main, R.id.txt_choose_background);
		assertEquals(BackGroundToChoose.class.getName(), opened.intent.getComponent().getClassName());

		BackGroundToChoose picker = Robolectric.buildActivity(BackGroundToChoose.class, opened.intent).setup().get();
		// 11 rows, one per entry of background_ids; row 6 is back_dark1.
		int result = pickRow(picker, 6, 11);
		shadowOf(main).receiveResult(opened.intent, result, shadowOf(picker).getResultIntent());
		assertEquals(6, prefs().getInt("selectedBg", -1));
		// Storing a background leaves the coin that was stored before the pick.
		assertEquals(0, prefs().getInt("selectedCoin", -1));
	}

	@Test
	public void theOlderCoinPickerReturnsItsRow()
	{
		CoinToChoose picker = Robolectric.buildActivity(CoinToChoose.class).setup().get();
		// The older picker carries its own ad band.
		assertEquals(View.VISIBLE, picker.findViewById(R.id.torrozaAdView).getVisibility());
		View row = picker.getListView().getAdapter().getView(1, null, picker.getListView());
		assertEquals(picker.getString(R.string.one_pound_uk), ((TextView)row.findViewById(R.id.coin_label)).getText().toString());
		// getCreatedFromResId tells which drawable resource the row's icon was built from.
		assertEquals(R.drawable.coin_five_pound_uk_obverse, shadowOf(((ImageView)row.findViewById(R.id.coin_icon)).getDrawable()).getCreatedFromResId());
		// 22 rows, against 28 in CoinToChooseNew.
		assertEquals(21, pickRow(picker, 21, 22));
	}

	@Test
	public void moreAppsLoadsTheVendorPageAndHandsMarketLinksToTheStore()
	{
		Activity moreApps = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
		WebView wv = (WebView)moreApps.findViewById(R.id.wv);
		assertEquals("http://www.vendor-apps.example/apps/index.php?appnum=2", shadowOf(wv).getLastLoadedUrl());

		WebViewClient client = shadowOf(wv).getWebViewClient();
		// false lets the WebView follow a web link itself, and no activity starts.
		assertFalse(client.shouldOverrideUrlLoading(wv, "http://www.vendor-apps.example/apps/game.php"));
		assertEquals(null, shadowOf(moreApps).getNextStartedActivity());
		// true means the client handled the market link by starting a view intent for it.
		assertTrue(client.shouldOverrideUrlLoading(wv, "market://details?id=com.example.game"));
		Intent store = shadowOf(moreApps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.game", store.getDataString());

		// With no store app installed the link does nothing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// checkActivities(true) makes startActivity throw when nothing resolves the intent, so a
		// return of true shows the client catches that failure.
		assertTrue(client.shouldOverrideUrlLoading(wv, "market://details?id=com.example.game"));
	}

	@Test
	public void buyPaidVersionButtonOpensTheStoreSearch()
	{
		Activity buy = Robolectric.buildActivity(BuyPaidVersion.class).setup().get();
		assertTrue(((TextView)buy.findViewById(R.id.buy_paid_version_text)).getText().toString().contains("buy full version"));
		buy.findViewById(R.id.Button01).performClick();
		Intent store = shadowOf(buy).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Only the search prefix is checked, leaving the query free.
		assertTrue(store.getDataString().startsWith("market://search?q="));

		// With no store app installed the button does nothing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		buy.findViewById(R.id.Button01).performClick();
		assertEquals(null, shadowOf(buy).getNextStartedActivity());
	}
}

/*
 * Robolectric tests of the coin view's renderer, run through GlRecorder. Each frame reports which
 * texture faces the viewer, which lies behind, which backs the scene and where the coin's centre
 * was drawn. Private renderer state, the animation state and the flip result, is read by
 * reflection using field names that must match the renderer. The tests cover texture choice and
 * reload after resume, touch dragging and flipping, the pitch flip, tilt sliding, and the cap on
 * equal results in a row.
 */
package com.dorlarel.CoinFlipFullFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CoinRendererTest
{
	private ActivityController<TouchRotateActivity> controller;
	private TouchSurfaceView view;
	private GlRecorder gl;

	private void launch(int coin, int background)
	{
		// Setting defaultCoinForLocaleSaved to 1 skips the first-launch country pick, which would
		// otherwise replace selectedCoin.
		prefs().edit().putInt("defaultCoinForLocaleSaved", 1).putInt("selectedCoin", coin).putInt("selectedBg", background).commit();
		controller = Robolectric.buildActivity(TouchRotateActivity.class).setup();
		view = (TouchSurfaceView)controller.get().findViewById(R.id.glsurfaceview);
		gl = new GlRecorder(view);
		// One frame draws everything once, so front, back and background are set before any
		// assertion.
		gl.frame();
	}

	private static SharedPreferences prefs()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("coinFlipPrefs", 0);
	}

	private static int colour(int drawable)
	{
		// Reads the colour at (32, 32) of the resource at its own size, for comparison with the
		// centre of the 128x128 upload.
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(32, 32);
	}

	private Object renderer(String field) throws Exception
	{
		// getDeclaredField searches only the renderer's own class, not its superclasses.
		Field f = gl.renderer.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(gl.renderer);
	}

	private String state() throws Exception
	{
		return renderer("coinFlipAnimationState").toString();
	}

	private void touch(int action, float x, float y)
	{
		// Down time, event time and meta state are all 0; the view handles it as a real touch.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private boolean played(int sound)
	{
		// wasResourcePlayed tells whether the sound was ever played, not how often or when.
		return shadowOf(view.coinFlipSoundPool).wasResourcePlayed(sound);
	}

	@Test
	public void surfaceShowsTheChosenCoinOnTheChosenBackgroundAndANewPickAfterResume() throws Exception
	{
		launch(7, 3);
		// Coin 7 is the rupee: its heads must face the viewer and its tails must be the hidden
		// disc.
		assertEquals(colour(R.drawable.coin_one_rupee_heads), gl.centreColour(gl.front));
		assertEquals(colour(R.drawable.coin_one_rupee_tails), gl.centreColour(gl.back));
		assertEquals(colour(R.drawable.back_soccer), gl.centreColour(gl.background));

		// Pick a euro coin and the last background, come back, and the new GL context loads them.
		view.getRootView().findViewById(R.id.txt_choose_coin).performClick();
		// The result code carries the chosen row: 13 is a euro coin, and 10 below is the last of
		// background_ids' 11 entries.
		shadowOf(controller.get()).receiveResult(shadowOf(controller.get()).getNextStartedActivity(), 13, new Intent());
		view.getRootView().findViewById(R.id.txt_choose_background).performClick();
		shadowOf(controller.get()).receiveResult(shadowOf(controller.get()).getNextStartedActivity(), 10, new Intent());
		// Resuming alone does not reload anything; textures change only when the surface is
		// created again, which the recorder replays next.
		controller.pause().resume();
		gl.surfaceCreated();
		gl.frame();
		assertEquals(colour(R.drawable.coin_one_euro_face_netherland), gl.centreColour(gl.front));
		assertEquals(colour(R.drawable.coin_one_euro_reverse), gl.centreColour(gl.back));
		assertEquals(colour(R.drawable.back_roundtable), gl.centreColour(gl.background));
	}

	@Test
	public void touchDragsTheCoinAndLiftingFlipsItToLieWithTheResultUp() throws Exception
	{
		launch(0, 0);
		touch(MotionEvent.ACTION_DOWN, 240, 400);
		gl.frame();
		assertEquals(0.0f, gl.coinX, 0.001f);   // the middle of the 480x800 surface
		assertEquals(0.0f, gl.coinY, 0.001f);
		touch(MotionEvent.ACTION_MOVE, 600, 0);
		gl.frame();
		assertEquals(1.0f, gl.coinX, 0.001f);   // clamped to the walls
		assertEquals(1.9f, gl.coinY, 0.001f);
		assertEquals("COIN_LYING_ON_THE_FLOOR", state());

		// A flip from heads up and one from tails up: each spin ends with the result face up.
		Field visibleFace = gl.renderer.getClass().getDeclaredField("CoinSurfaceVisible");
		visibleFace.setAccessible(true);
		for (int visible = 0; visible < 2; visible++)
		{
			// Forcing the field sets which face is up before the flip, so each start is tested
			// without waiting on a random earlier result.
			visibleFace.set(gl.renderer, visible);
			touch(MotionEvent.ACTION_UP, 600, 0);
			assertTrue(played(R.raw.coinflip));
			List<String> states = new ArrayList<>();
			int endOfSpin = 0;
			// The 500-frame bound makes a flip that never settles fail on the state list instead
			// of hanging.
			for (int i = 0; i < 500 && !state().equals("COIN_LYING_ON_THE_FLOOR"); i++)
			{
				if (!states.contains(state()))
					states.add(state());
				boolean spinning = state().equals("COIN_GOING_DOWN_FARTHER");
				gl.frame();
				// Only frames drawn in the spinning state update endOfSpin, so it ends as the face
				// shown on the last spin frame.
				if (spinning)
					endOfSpin = gl.centreColour(gl.front);
			}
			assertEquals(Arrays.asList("COIN_COMING_UP_NEARER", "COIN_FLIPPING_AT_NEAREST", "COIN_GOING_DOWN_FARTHER",
					"COIN_WOBBLING_AT_BACKGROUND_SURFACE"), states);
			// One more frame, after the state reached lying, draws the coin at rest.
			gl.frame();
			// coinFlipResult 0 means heads; coin 0's tails is newtails_90_ver2.
			int up = colour((Integer)renderer("coinFlipResult") == 0 ? R.drawable.newheads_90_ver2 : R.drawable.newtails_90_ver2);
			assertEquals(up, endOfSpin);
			assertEquals(up, gl.centreColour(gl.front));
		}

		// A touch during the wobble stops the flip where the finger is, and lifting starts none.
		touch(MotionEvent.ACTION_UP, 240, 400);
		// Lifting at the centre starts a flip; frames run until the wobble begins.
		while (!state().equals("COIN_WOBBLING_AT_BACKGROUND_SURFACE"))
			gl.frame();
		// The down event alone ends the flip, with no frame drawn.
		touch(MotionEvent.ACTION_DOWN, 120, 400);
		assertEquals("COIN_LYING_ON_THE_FLOOR", state());
		touch(MotionEvent.ACTION_UP, 120, 400);
		gl.frame();
		assertEquals("COIN_LYING_ON_THE_FLOOR", state());
		// 120 px is 120 left of the 240 px centre, so a half-width of 240 px spans one unit in x:
		// -120/240 = -0.5.
		assertEquals(-0.5f, gl.coinX, 0.001f);
	}

	@Test
	public void aPitchDropOfMoreThan25DegreesFlipsTheLyingCoin() throws Exception
	{
		launch(0, 0);
		view.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[]{ 0, -10, 0 });
		// From -10 to -30 is a 20-degree drop, under the threshold, so nothing flips.
		view.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[]{ 0, -30, 0 });
		assertEquals("COIN_LYING_ON_THE_FLOOR", state());
		// From -30 to -60 is 30 degrees, enough to start a flip.
		view.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[]{ 0, -60, 0 });
		assertEquals("COIN_COMING_UP_NEARER", state());
		assertTrue(played(R.raw.coinflip));
	}

	@Test
	public void tiltSlidesTheCoinToTheWallWhereItTaks() throws Exception
	{
		launch(0, 0);
		// x +3 and y -3 push the coin towards positive x and negative y in view space.
		view.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[]{ 3, -3, 0 });
		gl.frame();
		assertTrue(gl.coinX > 0 && gl.coinY < 0);
		// After one frame the coin has not reached a wall, so no tak sound has played.
		assertFalse(played(R.raw.coin_tak02));
		for (int i = 0; i < 100; i++)
			gl.frame();
		assertTrue(played(R.raw.coin_tak02));
		// Within 100 frames the coin hits a wall and stays within the limits of 1.0 and 1.9.
		assertTrue(gl.coinX <= 1.0f && gl.coinY >= -1.9f);
	}

	@Test
	public void noMoreThan15EqualResultsComeInARow() throws Exception
	{
		launch(0, 0);
		Method getResult = gl.renderer.getClass().getDeclaredMethod("getResult");
		getResult.setAccessible(true);
		int last = -1, run = 0, longest = 0;
		// With independent fair results, a run of 16 would turn up about 15 times in a million
		// draws (1e6 / 2^16), so passing shows a cap rather than luck.
		for (int i = 0; i < 1000000; i++)
		{
			int result = (Integer)getResult.invoke(gl.renderer);
			run = result == last ? run + 1 : 1;
			last = result;
			longest = Math.max(longest, run);
		}
		assertTrue("longest run " + longest, longest <= 15);
	}
}

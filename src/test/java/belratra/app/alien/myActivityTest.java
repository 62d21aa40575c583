/*
 * Each test builds myActivity in Robolectric and stops its timer, then drives the game by hand:
 * tick runs RemindTask steps on the test thread, tap sends touches to the panel pn, and frame
 * draws pn onto a Screen that records draw calls instead of pixels. The field a holds the activity
 * of the latest launch.
 */
package belratra.app.alien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class myActivityTest
{
	myActivity a;

	// A canvas that keeps what the game draws on it.
	static class Screen extends Canvas
	{
		List<Bitmap> bitmaps = new ArrayList<>();
		List<Rect> places = new ArrayList<>();
		List<String> texts = new ArrayList<>();

		Screen() { super(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)); }

		/**
		 * Only this drawBitmap overload is recorded, and it paints nothing; other overloads draw
		 * normally and go unlisted.
		 */
		@Override public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint)
		{
			bitmaps.add(bitmap);
			// Copied so that a Rect the game reuses later cannot change what was recorded.
			places.add(new Rect(dst));
		}

		@Override public void drawText(String text, float x, float y, Paint paint) { texts.add(text); }

		/**
		 * Bitmaps match by identity and rectangles by equals, and both must come from the same
		 * call.
		 */
		boolean drew(Bitmap bitmap, Rect place)
		{
			for (int i = 0; i < bitmaps.size(); i++)
				if (bitmaps.get(i) == bitmap && places.get(i).equals(place)) return true;
			return false;
		}
	}

	void launch()
	{
		a = Robolectric.buildActivity(myActivity.class).setup().get();
		a.timer.cancel(); // the tests move the game tick by tick themselves
	}

	void tap(float x, float y)
	{
		a.pn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		a.pn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	void tick(int n)
	{
		// Each pass runs one fresh RemindTask step on the test thread.
		for (int i = 0; i < n; i++) a.new RemindTask().run();
	}

	void startGame()
	{
		launch();
		tap(160, 410);
	}

	// Ticks until a UFO is in play, and returns its slot.
	int ufo()
	{
		// Slots are checked before each tick, so a UFO already present costs no tick; 60 ticks
		// with none of slots 0 to 100 at state 1 fail.
		for (int t = 0; t < 60; t++, tick(1))
			for (int i = 0; i < 101; i++)
				if (a.bubbles_state[i] == 1) return i;
		throw new AssertionError("no UFO came");
	}

	// Fires at the top of the screen, puts the next UFO on the bullet as it leaves the turret, and ticks.
	int pop()
	{
		int u = ufo();
		tap(160, 50);
		// A fired bullet starts at (160, 350) and moves 21 up per tick, so the next tick meets the
		// UFO; the shot costs 1 and the pop gives 10, which makes score 9 from 0.
		a.bubbles_x[u] = 160;
		a.bubbles_y[u] = 350;
		tick(1);
		return u;
	}

	void loseAllLives()
	{
		// The 5000-tick cap turns a game that never ends into a failure.
		for (int t = 0; a.lives > 0; t++, tick(1)) assertTrue(t < 5000);
	}

	String saved() throws Exception
	{
		return new String(Files.readAllBytes(new File(a.getFilesDir(), "settings.dat").toPath())).trim();
	}

	Screen frame()
	{
		// Waits 50 ms of clock time before drawing into a fresh 320 by 480 Screen.
		SystemClock.sleep(50);
		Screen s = new Screen();
		a.pn.draw(s);
		return s;
	}

	@Test
	public void launchShowsSplashWithStoredHighScore() throws Exception
	{
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("settings.dat", 0))
		{
			out.write("1234".getBytes());
		}
		launch();
		assertEquals(0, a.mode);
		assertEquals(1, a.game_just_started);
		assertEquals(1234, a.hs);
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The 48 comes from the AdView stub, and the panel starts where the banner ends.
		assertEquals(48, a.av.getHeight());
		assertEquals(a.av.getBottom(), a.pn.getTop());
		assertEquals(320, a.mBitmap_city.getWidth());
		for (Bitmap b : new Bitmap[] {a.mBitmap_generic, a.mBitmap_aqua, a.mBitmap_red, a.mBitmap_blue, a.mBitmap_green,
				a.mBitmap_orange, a.mBitmap_purple, a.mBitmap_yellow, a.mBitmap_spring, a.mBitmap_bullet})
			assertTrue(b.getWidth() > 0);
		Screen s = frame();
		assertEquals(a.mBitmap_splash, s.bitmaps.get(0));
		assertTrue(s.drew(a.mBitmap_spkron, new Rect(230, 360, 270, 400)));
		assertTrue(s.drew(a.mBitmap_close, new Rect(275, 360, 315, 400)));
	}

	@Test
	public void gameTimerStopsWhenTheActivityIsDestroyed() throws Exception
	{
		ActivityController<myActivity> c = Robolectric.buildActivity(myActivity.class).setup();
		a = c.get();
		tap(160, 410);
		Thread.sleep(500);
		assertTrue(a.timer_cnt > 0);
		c.pause().stop().destroy();
		// The 100 ms lets a tick already under way finish; after it, the next 300 ms must add
		// none.
		Thread.sleep(100);
		int ticks = a.timer_cnt;
		Thread.sleep(300);
		assertEquals(ticks, a.timer_cnt);
	}

	@Test
	public void speakerTapTurnsSoundOffAndOn()
	{
		launch();
		// (250, 380) lies in the speaker button at 230..270 by 360..400; three taps leave the
		// sound off.
		tap(250, 380);
		assertEquals(0, a.spkr_on);
		assertTrue(frame().drew(a.mBitmap_spkroff, new Rect(230, 360, 270, 400)));
		tap(250, 380);
		assertEquals(1, a.spkr_on);
		tap(250, 380);
		tap(160, 410);
		pop();
		assertEquals(9, a.score);
		assertFalse(shadowOf(a.mSoundManager.mSoundPool).wasResourcePlayed(R.raw.expl005));
	}

	@Test
	public void bottomTapStartsAFreshGame()
	{
		launch();
		// y 300 is not the start spot: mode stays 0 and slot 2 stays at state 1.
		tap(160, 300);
		assertEquals(0, a.mode);
		assertEquals(1, a.bubbles_state[2]);
		tap(160, 410);
		assertEquals(1, a.mode);
		assertEquals(0, a.score);
		assertEquals(20, a.lives);
		for (int i = 0; i < 101; i++) assertEquals(0, a.bubbles_state[i]);
	}

	@Test
	public void touchFiresABulletThatLeavesPlayAtTheEdges()
	{
		startGame();
		tap(160, 50);
		assertEquals(-1, a.score);
		assertEquals(-21, a.bullets_yv[0], 0.001);
		assertEquals(0, a.bullets_state[1]);
		tick(1);
		assertEquals(160, a.bullets_x[0], 0.001);
		assertEquals(329, a.bullets_y[0], 0.001);
		tap(320, 350);
		tap(0, 350);
		// After 15 ticks bullet 0 is at 350 - 15·21 = 35 and all three are in flight; the side
		// shots leave on tick 16, and bullet 0, at -7, leaves on tick 17.
		tick(14);
		assertEquals(3, a.bullets_state[0] + a.bullets_state[1] + a.bullets_state[2]);
		tick(1);
		assertEquals(1, a.bullets_state[0] + a.bullets_state[1] + a.bullets_state[2]);
		tick(1);
		assertEquals(0, a.bullets_state[0]);
	}

	@Test
	public void ufosComeGrowAndEscapeAtACostOfALife()
	{
		startGame();
		tick(50);
		for (int i = 0; i < 101; i++) assertEquals(0, a.bubbles_state[i]);
		int u = ufo();
		assertEquals(1, a.bubbles_xsize[u], 0);
		assertTrue(a.bubbles_color[u] >= 0 && a.bubbles_color[u] < 8);
		tick(30);
		assertEquals(20, a.bubbles_xsize[u], 0);
		int escaped = 0;
		while (a.bubbles_state[u] == 1)
		{
			int[] before = a.bubbles_state.clone();
			tick(1);
			for (int i = 0; i < 101; i++)
				if (before[i] == 1 && a.bubbles_state[i] == 0)
				{
					assertTrue(a.bubbles_y[i] < -10);
					escaped++;
				}
		}
		assertTrue(a.bubbles_cnt[u] > 3);
		assertEquals(20 - escaped, a.lives);
	}

	@Test
	public void bulletInAUfoPopsItWithASound()
	{
		startGame();
		int u = pop();
		assertEquals(9, a.score);
		assertEquals(2, a.bubbles_state[u]);
		assertEquals(0, a.bullets_state[0]);
		assertTrue(shadowOf(a.mSoundManager.mSoundPool).wasResourcePlayed(R.raw.expl005));
		// Drawing, not ticking, takes the pop through states 3 to 7 and then frees the slot.
		for (int state = 3; state < 8; state++)
		{
			frame();
			assertEquals(state, a.bubbles_state[u]);
		}
		frame();
		assertEquals(0, a.bubbles_state[u]);
	}

	@Test
	public void playScreenShowsCityUfosBulletsAndCounts()
	{
		startGame();
		int u = ufo();
		tap(160, 50);
		Bitmap[] colours = {a.mBitmap_red, a.mBitmap_green, a.mBitmap_blue, a.mBitmap_purple, a.mBitmap_aqua,
				a.mBitmap_spring, a.mBitmap_orange, a.mBitmap_yellow};
		for (int c = 0; c < 8; c++)
		{
			a.bubbles_color[u] = c;
			Screen s = frame();
			assertEquals(a.mBitmap_city, s.bitmaps.get(0));
			assertEquals(colours[c], s.bitmaps.get(1));
			assertTrue(s.drew(a.mBitmap_bullet, new Rect(155, 345, 165, 355)));
			// Score -1 after the shot, lives 20, then 0, in draw order.
			assertEquals(Arrays.asList("-1", "20", "0"), s.texts);
		}
	}

	@Test
	public void levelBonusAfterLevelTimesFivePops()
	{
		startGame();
		for (int k = 0; k < 5; k++)
		{
			assertEquals(1, a.mode);
			pop();
			frame();
		}
		assertEquals(2, a.mode);
		assertEquals(2, a.level);
		assertEquals(20, a.gt);
		// Five pops at 9 each give 45; the bonus is gt 20 × 10 = 200.
		assertEquals(45 + 200, a.score);
		List<String> texts = frame().texts;
		assertTrue(texts.contains("Bonus =  20 x 10 = 200"));
		assertTrue(texts.contains("245"));
		tap(160, 200);
		assertEquals(1, a.mode);
	}

	@Test
	public void gameOverSavesAHigherScoreAndShowsTheRank() throws Exception
	{
		startGame();
		pop();
		loseAllLives();
		frame();
		assertEquals("9", saved());
		assertEquals("NEW HIGHSCORE SAVED", ShadowToast.getTextOfLatestToast());
		assertEquals(0, a.mode);
		assertEquals(Arrays.asList("SCORE:", "9", "TAP HERE TO CONTINUE", "GAME OVER", "9", "RANK: NEWBIE",
				"GET 100 PTS FOR AMATEUR RANK"), frame().texts);
		// The first tap goes from game over to the splash; only the second starts a game.
		tap(160, 410);
		assertEquals(a.mBitmap_splash, frame().bitmaps.get(0));
		tap(160, 410);
		assertEquals(1, a.mode);
		assertEquals(20, a.lives);
	}

	@Test
	public void gameOverShowsTheScoreWhenSettingsCannotBeWritten()
	{
		// A folder at settings.dat makes saving fail: no toast appears, yet GAME OVER still shows.
		new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings.dat").mkdirs();
		startGame();
		pop();
		loseAllLives();
		frame();
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(frame().texts.contains("GAME OVER"));
	}

	@Test
	public void highScoreIsKeptForTheNextLaunchAndNotLowered() throws Exception
	{
		startGame();
		pop();
		loseAllLives();
		frame();
		launch();
		assertEquals(9, a.hs);
		tap(160, 410);
		// Without shots this game ends at 0, below 9, so the count keeps only the first game's
		// toast and the file keeps 9.
		loseAllLives();
		frame();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("9", saved());
		assertEquals(9, a.hs);
	}

	@Test
	public void hitBoundsAreStrictAndOneBulletPopsOneUfo()
	{
		startGame();
		for (int i = 0; i < 2; i++)
		{
			a.bubbles_state[i] = 1;
			a.bubbles_x[i] = a.bubbles_y[i] = 100;
			a.bubbles_xsize[i] = a.bubbles_ysize[i] = 20;
		}
		a.bullets_state[0] = 1;
		a.bullets_x[0] = 110;
		a.bullets_y[0] = 100;
		a.check_collisions();
		// x 110 against a UFO at 100 of size 20 misses, so the edge is outside; 109.9 hits.
		assertEquals(1, a.bullets_state[0]);
		a.bullets_x[0] = 109.9f;
		a.check_collisions();
		assertEquals(0, a.bullets_state[0]);
		// One bullet pops only one of the two UFOs: states 2 + 1 = 3, and score +10 with no shot
		// paid.
		assertEquals(3, a.bubbles_state[0] + a.bubbles_state[1]);
		assertEquals(10, a.score);
	}

	@Test
	public void noShotWhenAllFiftyBulletsAreOut()
	{
		startGame();
		for (int k = 0; k < 51; k++) tap(160, 50);
		// Fifty shots cost 50; the 51st finds no free bullet, is not charged, and slot 50 stays
		// empty.
		assertEquals(-50, a.score);
		assertEquals(0, a.bullets_state[50]);
	}

	@Test
	public void spawnGapShrinksWithPopsDownTo15Ticks()
	{
		startGame();
		a.bubbles_popped = 5;
		tick(41);
		assertEquals(1, a.bubbles_state[0]);
		a.bubbles_popped = 30;
		// With 30 pops, slot 1 is still empty after 15 ticks and filled on the 16th.
		tick(15);
		assertEquals(0, a.bubbles_state[1]);
		tick(1);
		assertEquals(1, a.bubbles_state[1]);
	}

	@Test
	public void rankTableEdges()
	{
		launch();
		a.game_just_started = 0;
		// Each pair straddles a band edge at 0, 100, 600, 1000, 2000, 4000 or 6000.
		int[] scores = {-1, 0, 99, 100, 599, 600, 999, 1000, 1999, 2000, 3999, 4000, 5999, 6000};
		String[] ranks = {"THIS IS MY 1ST TIME", "NEWBIE", "NEWBIE", "AMATEUR", "AMATEUR", "AVERAGE", "AVERAGE",
				"ABOVE AVERAGE", "ABOVE AVERAGE", "EXCELLENT", "EXCELLENT", "TOP HONORS", "TOP HONORS", "SUPERHERO"};
		for (int i = 0; i < scores.length; i++)
		{
			a.score = scores[i];
			assertTrue(scores[i] + "", frame().texts.contains("RANK: " + ranks[i]));
		}
	}
}

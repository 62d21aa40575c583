package belratra.app.alien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.WindowManager;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

		@Override public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint)
		{
			bitmaps.add(bitmap);
			places.add(new Rect(dst));
		}

		@Override public void drawText(String text, float x, float y, Paint paint) { texts.add(text); }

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

	Screen frame()
	{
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
		assertEquals(48, a.av.getHeight());
		assertEquals(a.av.getBottom(), a.pn.getTop());
		assertEquals(320, a.mBitmap.getWidth());
		for (Bitmap b : new Bitmap[] {a.mBitmap2, a.mBitmap_aqua, a.mBitmap_red, a.mBitmap_blue, a.mBitmap_green,
				a.mBitmap_orange, a.mBitmap_purple, a.mBitmap_yellow, a.mBitmap_spring, a.mBitmap_bullet})
			assertTrue(b.getWidth() > 0);
		Screen s = frame();
		assertEquals(a.mBitmap_splash, s.bitmaps.get(0));
		assertTrue(s.drew(a.mBitmap_spkron, new Rect(230, 360, 270, 400)));
		assertTrue(s.drew(a.mBitmap_close, new Rect(275, 360, 315, 400)));
	}
}

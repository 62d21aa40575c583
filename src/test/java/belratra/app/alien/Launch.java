/*
 * Builds the real activity through its startup, lets its timer and queued main-thread work run for
 * a second, then renders the window's top view into a PNG.
 */
package belratra.app.alien;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// The start: there is no device here, so this runs myActivity as Android starts it, in Robolectric,
// and writes what its window shows to target/screen.png. Not a test; run it with
// mvn test -Dtest=Launch
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch
{
	@Test
	public void start() throws Exception
	{
		// setup() runs create, start and resume and makes the window visible.
		myActivity activity = Robolectric.buildActivity(myActivity.class).setup().get();
		// let the game's own timer run a moment, and draw what it asks for
		Thread.sleep(1000);
		// The sleep lets the timer thread run in real time; idleFor then runs main-looper work due
		// within the next simulated second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The target folder must already exist, or FileOutputStream throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/screen.png"))
		{
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		activity.timer.cancel();
	}
}

package jp.ne.ralrinor.android.movepaint.forchild.free;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

/**
 * Starts the app in its host, Robolectric, as Android would (not part of the default test run):
 * mvn -q test -Dtest=StartApp. After two seconds what the screen shows goes to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w720dp-h1280dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowBitmapSurfaceView display = Shadow.extract(activity.view);
		display.show();
		Thread.sleep(2000);
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			display.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		display.hide();
		System.out.println("The screen is in " + png.getAbsolutePath());
	}
}

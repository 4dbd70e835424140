/*
 * The start command's host (README): it starts the CMS stand-in on the sample city, launches the
 * app's launcher under Robolectric, runs it through the import to the screen it opens and writes
 * that screen to a PNG. The tests start the app the same way.
 */
package cms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.zalvolin.szlakizulaw.MainActivity;
import com.zalvolin.szlakizulaw.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	public static final File SAMPLE_CITY = new File("stubs/servers/cms/city");

	/** Starts the CMS stand-in on city where the app's CMS setting points, and gives the device room for it. */
	public static HttpServer startCms(File city) throws Exception {
		ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
		Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.cms_server_url));
		return CmsServer.start(url.getPort(), city);
	}

	/** Runs the main looper, as the device would, until done holds (20 s at most). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean(); i++) {
			if (i == 400) {
				throw new AssertionError("the app did not get there");
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The screen that activity starts next, once it does. */
	public static Intent nextScreen(Activity activity) throws InterruptedException {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void start() throws Exception {
		HttpServer cms = startCms(SAMPLE_CITY);
		try {
			Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
			Intent next = nextScreen(splash);
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			View view = Robolectric.buildActivity(screen, next).setup().get().getWindow().getDecorView();
			shadowOf(Looper.getMainLooper()).idle();
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			File png = new File("target/start-screen.png").getAbsoluteFile();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println(screen.getName() + " shown in " + png);
		} finally {
			cms.stop(0);
		}
	}
}

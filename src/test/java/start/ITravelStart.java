package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torvomex.itravel.ui.R;
import com.torvomex.itravel.ui.SettingsActivity;
import com.torvomex.itravel.ui.SplashActivity;
import com.torvomex.itravel.ui.Tabs;
import com.torvomex.itravel.ui.ViewPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.ApiServer;

/**
 * Starts iTravel as a launcher would: its SplashActivity against the stand-in server, the Finish
 * button once the splash's work is done, the first-run guide, then the main tabs; prints what
 * they show and writes target/itravel.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ITravelStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ApiServer server = ApiServer.start();
		try {
			// Set before the splash is built, so its first requests already go to this server.
			SettingsActivity.setServer(app, server.url());
			Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
			View finish = screen.findViewById(R.id.getdata_finish);
			// At most 400 rounds of about 50 ms; if the button never shows, the texts are printed
			// and the click still happens.
			for (int i = 0; i < 400 && finish.getVisibility() != View.VISIBLE; i++) {
				idle();
			}
			Screen.printTexts(screen);
			finish.performClick();

			// a first run goes through the guide; its last page goes on to the tabs
			Intent next = shadowOf(app).getNextStartedActivity();
			screen = Robolectric.buildActivity(ViewPagerActivity.class, next).setup().get();
			((ViewPager) screen.findViewById(R.id.vpGuide)).setCurrentItem(3);
			screen.findViewById(R.id.btnStart).performClick();

			next = shadowOf(app).getNextStartedActivity();
			screen = Robolectric.buildActivity(Tabs.class, next).setup().get();
			// About one second of background work, so the tabs have content to print and draw.
			for (int i = 0; i < 20; i++) {
				idle();
			}
			Screen.printTexts(screen);
			Screen.screenshot(screen, "itravel");
		} finally {
			// The server is stopped even when a step throws.
			server.stop();
		}
	}

	/** Lets the main looper and the background threads run a little. */
	private static void idle() throws InterruptedException {
		// Runs what the main looper holds; the sleep gives the background threads time to post
		// more.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(50);
	}
}

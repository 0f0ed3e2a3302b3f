package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import net.torverex.android.library.LeadPageActivity;
import net.torverex.android.library.R;
import net.torverex.android.library.SplashActivity;
import net.torverex.android.library.service.service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.ApiServer;

/**
 * Starts the ticket-and-guide app as a launcher would: its SplashActivity, the vsapi service it
 * asks for, the lead pages of a first run, then its main screen; prints what that shows and writes
 * target/ticket-app.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketAppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the server the app's pages and pictures come from, at the address R.string.vsapi names
		ApiServer server = ApiServer.start(Integer.parseInt(app.getString(R.string.vsapi).split(":")[1]));
		try {
			Robolectric.buildActivity(SplashActivity.class).setup();
			// the host starts the service the splash asks for, and the device has a position
			Robolectric.buildService(service.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
			Location here = new Location(LocationManager.GPS_PROVIDER);
			here.setLatitude(39.9087);
			here.setLongitude(116.3975);
			// Stamped with the current time, so the fix reads as a fresh one.
			here.setTime(System.currentTimeMillis());
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
			Intent next = runUntilNextActivity(app);
			// Only a first run shows the lead pages; otherwise the splash leads straight to the
			// main screen.
			if (next.getComponent().getClassName().equals(LeadPageActivity.class.getName())) {
				// a first run: the lead pages, whose last page's button goes on
				Activity lead = Robolectric.buildActivity(LeadPageActivity.class, next).setup().get();
				ViewGroup pages = (ViewGroup) lead.findViewById(R.id.ScrollLayout);
				// Only the last page's btn goes on.
				pages.getChildAt(pages.getChildCount() - 1).findViewById(R.id.btn).performClick();
				next = runUntilNextActivity(app);
			}
			// Built from whatever class the intent names, as the main screen may differ.
			Activity screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			// 60 rounds of about 100 ms each, roughly six seconds of loading.
			for (int i = 0; i < 60; i++) {
				run();
			}
			Screen.printTexts(screen);
			Screen.screenshot(screen, "ticket-app");
		} finally {
			server.stop();
		}
	}

	/** Lets the main looper and the background threads run until an activity is started. */
	private static Intent runUntilNextActivity(Application app) throws InterruptedException {
		// At most 200 rounds, about 20 seconds, before giving up with an AssertionError.
		for (int i = 0; i < 200; i++) {
			run();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
		}
		throw new AssertionError("no next screen");
	}

	private static void run() throws InterruptedException {
		// Moves the looper's clock on 50 ms so delayed messages run too; the sleep lets the real
		// background threads work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Thread.sleep(50);
	}
}

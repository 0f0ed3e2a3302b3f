package net.torverex.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.PopupWindow;

import net.torverex.android.library.widget.PlaceView;
import net.torverex.android.library.widget.TitleView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * AR view of the nearby zones: which ones show, how they move as the device turns, and opening
 * one.
 */
@RunWith(RobolectricTestRunner.class)
public class ArActivityTest {

	@After
	public void finishTasks() throws InterruptedException {
		TicketApp.finishTasks();
	}

	@SuppressWarnings("deprecation")
	@Test
	public void theZonesAroundStandInTheCameraViewAndTurnWithTheDevice() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Both sensors are added before the app launches, so they are there when it looks for
		// them.
		Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(compass);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// A reading of 9.8 on z alone is gravity with the device lying flat.
		TabsActivity tabs = TicketApp.open(TicketApp.launch(false));
		// the first accelerometer reading tells the app the device can show AR
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, 0, 9.8f}).build());

		// the around list's AR button
		((AmapMapActivity) tabs.getCurrentActivity()).myview.title_view.LeftButtonOnClickListeren();
		// Lets the switch to the around list finish before its title button is used.
		TicketApp.run();
		((TitleView) tabs.getCurrentActivity().findViewById(R.id.list_title)).RightButtonOnClickListeren();
		ArActivity ar = TicketApp.open(TicketApp.runUntilNextActivity());
		final ViewGroup places = (ViewGroup) ar.findViewById(R.id.parent);
		// within 5 km: the Forbidden City and the Temple of Heaven
		TicketApp.runUntil(() -> places.getChildCount() == 2);

		// the device turns: the places move across the screen
		PlaceView place = (PlaceView) places.getChildAt(0);
		// The x position before the turn, to compare with the one after.
		int x = ((AbsoluteLayout.LayoutParams) place.getLayoutParams()).x;
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(compass).setValues(new float[] {90, 0, 0}).build());
		assertNotEquals(x, ((AbsoluteLayout.LayoutParams) place.getLayoutParams()).x);

		// a longer range takes in Happy Valley too
		ar.findViewById(R.id.dis_right).performClick();
		TicketApp.runUntil(() -> places.getChildCount() == 3);
		place = (PlaceView) places.getChildAt(0);

		// a place tapped shows its card, which opens the zone
		place.performClick();
		PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		card.getContentView().performClick();
		Intent zone = shadowOf(ar).getNextStartedActivity();
		assertEquals(ZoneInfoActivity.class.getName(), zone.getComponent().getClassName());
		// The card opens the zone by the place's id_2, passed as "id"; 0 means none was passed.
		assertEquals(place.id_2, zone.getIntExtra("id", 0));

		// the range moved down and back up while the places load: the places follow the range shown
		ar.findViewById(R.id.dis_left).performClick();
		// Pressed straight after dis_left, while that range is still loading. Three places means
		// the shorter range's answer did not replace the wider one shown.
		ar.findViewById(R.id.dis_right).performClick();
		TicketApp.runUntil(() -> places.getChildCount() == 3);
	}
}

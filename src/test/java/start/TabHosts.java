package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for TabActivity screens whose tabs are activities. Robolectric's own shadows of
 * TabActivity and TabHost only record the tabs; these let the framework's TabActivity, TabHost and
 * TabSpec run as on a device, and start a tab's activity as Robolectric starts activities, as a
 * child of the tab host, where the device's LocalActivityManager goes through the ActivityThread.
 */
public final class TabHosts {

	private TabHosts() {
	}

	@Implements(TabActivity.class)
	public static class FrameworkTabActivity extends ShadowActivityGroup {

		@RealObject
		private TabActivity tabs;

		/** The current tab's activity, as the device's ActivityGroup answers. */
		@Implementation
		@Override
		protected Activity getCurrentActivity() {
			// This goes through the manager, so it answers with ChildActivities' current tab.
			return tabs.getLocalActivityManager().getCurrentActivity();
		}
	}

	@Implements(TabHost.class)
	public static class FrameworkTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class FrameworkTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class ChildActivities {

		@RealObject
		private LocalActivityManager manager;

		private final Map<String, Activity> started = new HashMap<>();
		private String currentId;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			// Each id's activity is built once; later calls only switch currentId, so a tab kept
			// its state when shown again.
			Activity child = started.get(id);
			if (child == null) {
				ActivityController<? extends Activity> controller;
				try {
					controller = Robolectric.buildActivity(
							Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				} catch (ClassNotFoundException e) {
					// An intent naming a class that cannot be loaded fails here.
					throw new IllegalArgumentException(e);
				}
				// The parent is set before create, so the tab's activity already sees the tab
				// activity as its parent in onCreate.
				shadowOf(controller.get()).setParent((Activity) ReflectionHelpers.getField(manager, "mParent"));
				// Brought to resumed with no saved state, as a newly shown tab is.
				controller.create().start().postCreate(null).resume();
				child = controller.get();
				started.put(id, child);
			}
			currentId = id;
			return child.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			// Null until some tab has been started.
			return currentId == null ? null : started.get(currentId);
		}

		@Implementation
		protected String getCurrentId() {
			return currentId;
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.get(id);
		}
	}
}

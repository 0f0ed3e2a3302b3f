package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for a TabActivity whose tabs are activities: under Robolectric a TabHost only
 * records its tabs, so this starts the current tab's activity as a child of the TabActivity, as
 * Robolectric starts activities, shows its window in the layout's tab content, and does so again
 * whenever the current tab changes; the group's getCurrentActivity() answers the tab's activity.
 */
public final class TabContent implements TabHost.OnTabChangeListener {

	private final TabActivity tabs;
	private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();

	private TabContent(TabActivity tabs) {
		this.tabs = tabs;
	}

	/** Shows the current tab of a created TabActivity, and the tabs it changes to; returns the tab's activity. */
	public static Activity show(TabActivity tabs) {
		TabContent content = new TabContent(tabs);
		tabs.getTabHost().setOnTabChangedListener(content);
		return content.showCurrent();
	}

	@Override
	public void onTabChanged(String tag) {
		showCurrent();
	}

	private Activity showCurrent() {
		TabHost host = tabs.getTabHost();
		String tag = host.getCurrentTabTag();
		ActivityController<? extends Activity> controller = started.get(tag);
		if (controller == null) {
			Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
			try {
				controller = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
			ReflectionHelpers.setField(Activity.class, controller.get(), "mParent", tabs);
			controller.create().start().postCreate(null).resume();
			started.put(tag, controller);
		}
		ViewGroup content = (ViewGroup) tabs.findViewById(android.R.id.tabcontent);
		content.removeAllViews();
		View window = controller.get().getWindow().getDecorView();
		content.addView(window, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// what the group's getCurrentActivity() answers, as on the platform
		shadowOf(tabs).setCurrentActivity(controller.get());
		return controller.get();
	}
}

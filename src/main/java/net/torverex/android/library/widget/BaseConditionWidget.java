package net.torverex.android.library.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Condition bar shown above an EasyListActivity's list; a subclass reports a changed condition to
 * the listener.
 */
public abstract class BaseConditionWidget extends LinearLayout {
	/**
	 * Null until a listener is set, so subclasses must check it before reporting.
	 */
	protected OnConditionChanged onConditionChanged;

	public BaseConditionWidget(Context context) {
		super(context);
	}

	public void setOnConditionChangedListener(OnConditionChanged listener) {
		this.onConditionChanged = listener;
	}
}

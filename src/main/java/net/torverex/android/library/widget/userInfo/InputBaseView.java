/*
 * Base for a LinearLayout input page: both constructors call the subclass's init() to build it,
 * and submit() acts on its input. init() runs before the subclass's field initializers.
 */
package net.torverex.android.library.widget.userInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 注册/找回密码等分步输入页的基类：构造时由子类 init() 建立界面，submit() 提交本页输入
 */
public abstract class InputBaseView extends LinearLayout {

	public InputBaseView(Context context) {
		super(context);
		init();
	}

	public InputBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected abstract void init();

	public abstract void submit();
}

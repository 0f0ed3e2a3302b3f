/*
 * Contract for launching the following activity, using the given context to start it.
 */
package net.torverex.android.library.provider;

import android.content.Context;

/**
 * 启动下一个activity
 * 
 */
public interface IStartNextActivity {
	
	void startNextActivity(Context ctx);
}

/*
 * Launches the activity whose fully qualified class name is configured in
 * ProjectConfig.sMainActivity, looked up by reflection at call time. If that class cannot be
 * loaded, the error is printed and nothing is started.
 */
package net.torverex.android.library.provider;

import android.content.Context;
import android.content.Intent;

import net.torverex.android.library.util.ProjectConfig;

public class StartMainActivity implements IStartNextActivity {

	@Override
	public void startNextActivity(Context ctx) {
		Intent itNext = null;
		try {
			Class<?> cls = Class.forName(ProjectConfig.sMainActivity);
			itNext = new Intent(ctx, cls);
		}	
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if(itNext != null) 
			ctx.startActivity(itNext);	
	}

}

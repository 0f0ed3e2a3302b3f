/*
 * Launches LeadPageActivity from the given context with a plain explicit intent that carries no
 * extras.
 */
package net.torverex.android.library.provider;

import android.content.Context;
import android.content.Intent;

import net.torverex.android.library.LeadPageActivity;

public class StartLeadActivity implements IStartNextActivity {

	@Override
	public void startNextActivity(Context ctx) {
		Intent itNext = new Intent(ctx, LeadPageActivity.class);
		ctx.startActivity(itNext);
	}

}

/*
 * An activity with no layout or behavior beyond the base onCreate.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.os.Bundle;

public class NotifyMessageActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}

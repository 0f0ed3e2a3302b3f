/*
 * Turns integer status codes into short toasts. sendMess posts an empty message whose what is the
 * code, and the handler looks up the matching string resource through the stored context. Codes
 * without a case, such as NO_INTERNET, show nothing.
 */
package net.torverex.android.library.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import net.torverex.android.library.R;

public class MyHandler {
	public static final int NONE = 1;
	public static final int NO_INTERNET = 3;
	public static final int NO_SEARCH = 4;
	public static final int NO_MORE = 5;
	public static final int FAILED = -7;

	private Context context;

	/**
	 * Built with no Looper argument, so it runs on the looper of the thread that constructs
	 * MyHandler. That thread must have a looper, and the toasts appear on it.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NONE:
				Toast.makeText(context,
						context.getResources().getString(R.string.ambitus_none),
						Toast.LENGTH_SHORT).show();
				break;
			case NO_SEARCH:
				Toast.makeText(context,
						context.getResources().getString(R.string.search_none),
						Toast.LENGTH_SHORT).show();
				break;
			case NO_MORE:
				Toast.makeText(context,
						context.getResources().getString(R.string.no_farther),
						Toast.LENGTH_SHORT).show();
				break;
			case FAILED:
				Toast.makeText(context,
						context.getResources().getString(R.string.network_error),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	public MyHandler(Context context) {
		this.context = context;
	}

	public void sendMess(int MessId) {
		handler.sendEmptyMessage(MessId);
	}

}

/*
 * pay records the order and callback and binds to the payment service. Once connected, the request
 * goes out through a Messenger whose replyTo handler receives the answer, unbinds and forwards the
 * result. The paying flag blocks overlapping payments and is cleared on reply, on a failed send,
 * or when the service disconnects.
 */
package net.torverex.android.library.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * 调用支付宝安全支付服务付款。服务以 Messenger 通信：发出 what=RQF_PAY、data 中 "info" 为签名后的订单，
 * 服务用 replyTo 回复 data 中 "result" 为支付结果；结果以 what 发给调用者的 handler，obj 为结果字符串。
 */
public class MobileSecurePayer {

	/** 安全支付服务的 action */
	public static final String ACTION_PAY = "com.alipay.android.app.IAlixPay";

	private boolean paying = false;
	private Context context;
	private String info;
	private Handler callback;
	private int what;

	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			Message msg = Message.obtain(null, AlixId.RQF_PAY);
			Bundle data = new Bundle();
			data.putString("info", info);
			msg.setData(data);
			// The reply Handler is created on the thread running onServiceConnected, which for a
			// bound service is the main thread, so the result arrives there.
			msg.replyTo = new Messenger(new Handler() {
				public void handleMessage(Message reply) {
					done();
					callback.obtainMessage(what, reply.getData().getString("result")).sendToTarget();
				}
			});
			try {
				new Messenger(service).send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
				done();
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			paying = false;
		}
	};

	/**
	 * 发起支付；已有支付在进行或服务无法绑定时返回false
	 */
	public boolean pay(String info, Handler callback, int what, Activity activity) {
		if (paying)
			return false;
		this.info = info;
		this.callback = callback;
		this.what = what;
		// Binding and unbinding both go through this application context, so done() must use the
		// same context that bound the connection.
		context = activity.getApplicationContext();
		Intent intent = new Intent(ACTION_PAY);
		intent.setPackage(MobileSecurePayHelper.PACKAGE_NAME);
		// bindService returns false when no service matches, which leaves paying false so a later
		// call can try again.
		paying = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		return paying;
	}

	private void done() {
		paying = false;
		context.unbindService(connection);
	}
}

// Stands in for the Alipay secure payment service (支付宝安全支付服务, package com.alipay.android.app,
// action com.alipay.android.app.IAlixPay), bound through a Messenger: a message what=1 whose data
// "info" is the merchant's signed order is answered to replyTo with data "result",
// "resultStatus={<status>};memo={<memo>};result={<order>&success=\"true\"&sign_type=\"RSA\"&sign=\"<sign>\"}".
// No money moves: every payment is answered 6001 (cancelled by the user), an order whose
// signature does not verify with the merchant's public key 4000 (failed); only after payNext() is
// the next good order answered 9000 (paid), its result signed with this service's private key.
package com.alipay.android.app;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class MspService extends Service {

	/** The merchant's public key (its private half signs the orders). */
	static final String MERCHANT_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCtVkGDxd1DpTETIEpqjQj2jVIfKEtwnxvIiHKV3kZs3LAX10ejm6wx5j4APboLKWWl5KjLCcHR4lFPL4f/gcdST7vpYL/D8z1fNQnfmMoGOFBYU2WUDytrFIFp0W5RaEmMwYVKq76saOktX1xf7UJ6XbBPTfpl6a7gOtHkXlYkDwIDAQAB";

	/** This service's private key (its public half verifies the results). */
	static final String ALIPAY_PRIVATE = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAMZousiq9mMywzYlgRoFYnehHWkqGilyANNYpMOhYxk80axg0/GMbSQNPkgN4/kZyhIrjJa1fiLutn3lSt1MsbHukb0EOtSYpQUfrTYh6HH9sOAHJ6KlScDHUjyMUjcQg8Kl+vaSaUL86RhsG+wL3jNA+jWGXfXFHjueSGOlYTDzAgMBAAECgYAHXy7Jc+ixqNot8djJIbgV38ua87CDJ7Q2Jg4BIsbu0h6sO/DEAcawVzmgLbvxrm6enDWeB+JG4/2t0c4lSMs1U1mjGVifSUzxuyaR4THQ2LZ+n8gRd8rVQwGP0wmTFOiWSFmDdovH7voZ2olxIOMe/gJ3R9+hwNvByJz9H1xQ8QJBAP+LM9vXPKknyvkNPe3TkRGWF4m5dLx+hnPGHVpjd/UQxSn8ZE/33OLQGY4W0r1sZ2uraEydsd+3gOOMFOOv+8kCQQDGw2nUaq0TUMCbSpkVGWUf5kk/2sGICheLSWFC0TEFZ+5aDsgU5P7H/BoHnyeR6fn5HDOx7YMHnwNxYFf4vGzbAkBoFgULeIIGzGSKSPB+nHwsU5xGxrlbxZVyNrHiDT3hHfGRBnK9d9IKuISQMY+pBCyj2G9lNZ4r54yiIn6ntxixAkEAiZvvICY+71mAD8OE2ou7bGtmGTRdus6p4EAMe1MTale7OFR1h6nHDzPl3ZL9tVLVQveYfr4ecl9P5eW64jWp8wJBAImPlg3IDsB3aEiG6ueid/C7JsJHHCvygsjmivppo0wyBRon7HUZubsS/G+0VWM+fBcIRXGKZ9uoTvQfPGeymUw=";

	private static boolean payNext;

	/** The next payment with a good order goes through. */
	public static synchronized void payNext() {
		payNext = true;
	}

	private static synchronized boolean takePayment() {
		boolean pay = payNext;
		payNext = false;
		return pay;
	}

	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 1 || msg.replyTo == null)
				return;
			Message reply = Message.obtain(null, msg.what);
			Bundle data = new Bundle();
			data.putString("result", answer(msg.getData().getString("info")));
			reply.setData(data);
			try {
				msg.replyTo.send(reply);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	static String answer(String info) {
		int at = info == null ? -1 : info.indexOf("&sign=\"");
		if (at < 0 || !verify(info.substring(0, at), java.net.URLDecoder.decode(info.substring(at + 7, info.indexOf('"', at + 7)))))
			return "resultStatus={4000};memo={订单支付失败};result={}";
		if (!takePayment())
			return "resultStatus={6001};memo={操作已经取消。};result={}";
		String result = info.substring(0, at) + "&success=\"true\"";
		return "resultStatus={9000};memo={};result={" + result + "&sign_type=\"RSA\"&sign=\"" + sign(result) + "\"}";
	}

	private static boolean verify(String content, String sign) {
		try {
			Signature s = Signature.getInstance("SHA1WithRSA");
			s.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(MERCHANT_PUBLIC, Base64.DEFAULT))));
			s.update(content.getBytes("UTF-8"));
			return s.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}

	private static String sign(String content) {
		try {
			Signature s = Signature.getInstance("SHA1WithRSA");
			s.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(ALIPAY_PRIVATE, Base64.DEFAULT))));
			s.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

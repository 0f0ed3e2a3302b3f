/*
 * checkSign cuts the signed part out of a payment result string and verifies it against
 * PartnerConfig.RSA_ALIPAY_PUBLIC. A missing piece or any exception becomes RESULT_INVALID_PARAM.
 */
package net.torverex.android.library.alipay;

/**
 * 校验支付结果的签名。结果形如
 * resultStatus={9000};memo={...};result={partner="..."&...&sign_type="RSA"&sign="..."}，
 * 签名的内容是 result 中 &sign_type 之前的部分。
 */
public class ResultChecker {

	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private String content;

	public ResultChecker(String content) {
		this.content = content;
	}

	public int checkSign() {
		try {
			int start = content.indexOf("result={");
			if (start < 0)
				return RESULT_INVALID_PARAM;
			// The result body runs up to the last closing brace in the whole string; with no
			// brace, substring throws and the catch returns RESULT_INVALID_PARAM.
			String result = content.substring(start + "result={".length(), content.lastIndexOf("}"));
			int signType = result.indexOf("&sign_type=");
			int sign = result.indexOf("&sign=\"");
			if (signType < 0 || sign < 0)
				return RESULT_INVALID_PARAM;
			String signContent = result.substring(0, signType);
			// The signature value is the text between &sign=" and the next quote; a missing
			// closing quote gives -1, and substring throws.
			String signValue = result.substring(sign + "&sign=\"".length(), result.indexOf("\"", sign + "&sign=\"".length()));
			if (!Rsa.doCheck(signContent, signValue, PartnerConfig.RSA_ALIPAY_PUBLIC))
				return RESULT_CHECK_SIGN_FAILED;
			return RESULT_CHECK_SIGN_SUCCEED;
		} catch (Exception e) {
			e.printStackTrace();
			return RESULT_INVALID_PARAM;
		}
	}
}

/*
 * Static, mutable holders for account ids and keys; each field stays null until some code assigns
 * it.
 */
package net.torverex.android.library.alipay;

public class PartnerConfig {

    // 合作身份者id
    public static String PARTNER;
    // 商家签约的支付宝账号mail地址
    public static String SELLER;
    // 商户私钥
    public static String RSA_PRIVATE;
    // 支付宝公钥
    public static String RSA_ALIPAY_PUBLIC;
    // 支付宝插件名称
    public static String ALIPAY_PLUGIN_NAME;
}

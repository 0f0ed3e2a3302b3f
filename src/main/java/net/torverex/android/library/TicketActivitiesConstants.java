/*
 * Holds the intent extra keys shared by the ticket screens, plus static helpers that start those
 * screens with the extras. Each helper builds an explicit Intent for one target screen, copies its
 * arguments under the matching keys and calls startActivity on the given context. The receiving
 * screen must read each value back with the same key and type.
 */
package net.torverex.android.library;

import android.content.Context;
import android.content.Intent;

/**
 * 参数化处理
 *
 *
 */
public class TicketActivitiesConstants {
	/**
	 * 票券列表
	 */
	public static final String KEY_TICKET_LIST_CLIENT = "client";
	public static final String KEY_TICKET_LIST_VERSION = "version";
	/**
	 * Read this as an int: the helpers store phone_no_version through the int overload of
	 * putExtra.
	 */
	public static final String KEY_TICKET_LIST_PHONE_NO_VERSION = "phone_no_version";
	
	/** 显示票券列表界面  */
	public static final int TITLE_TYPE_TICKET_LIST = 1;
	/** 显示预定界面  */
	public static final int TITLE_TYPE_RESERVE = 2;
	/** 显示预定确认界面  */
	public static final int TITLE_TYPE_CONFIRM_ORDER= 3;
	/** 显示预定结果界面  */
	public static final int TITLE_TYPE_ORDER_RESULT = 4;

	/**
	 * 产品ID 
	 */
	public static final String KEY_TICKET_PRODUCT_ID = "pid";
	/**
	 * 目的地ID
	 */
	public static final String KEY_ZONE_ID = "id";
	
	/**
	 * 产品类型
	 */
	public static final String KEY_IS_PRODUCT_TYPE ="producttype";
	/**
	 * 是否先登陆标记
	 */
	public static final String KEY_IS_LOGIN_FIRST="isLoginFirst";
	
	/**
	 * 订单ID
	 */
	public static final String KEY_ORDER_ID = "order_id";
	/**
	 * 订单号
	 */
	public static final String KEY_ORDER_NO = "order_no";
	/**
	 * 主题
	 */
	public static final String KEY_SUBJECT = "subject";
	/**
	 * 描述
	 */
	public static final String KEY_BODY = "body";
	/**
	 * 金额
	 */
	public static final String KEY_FEE = "fee";
	/**
	 * 标题
	 */
	public static final String KEY_TITLE = "name";
	
	
	/** web支付 */
	public static final String PAY_TYPE_WEB = "web";
	
	
	
	/**
	 * Starts TicketListActivity with the zone id as an int under "id"; no FLAG_ACTIVITY_NEW_TASK
	 * is added, so ctx is expected to be an Activity.
	 */
	public static void openTicketListActivity(Context ctx,int zone_id,String ticket_page_version,int phone_no_version){
		Intent intent = new Intent(ctx,TicketListActivity.class);
		intent.putExtra(KEY_ZONE_ID, zone_id);				
		intent.putExtra(KEY_TICKET_LIST_VERSION, ticket_page_version);
		intent.putExtra(KEY_TICKET_LIST_PHONE_NO_VERSION, phone_no_version);
		ctx.startActivity(intent);
	}
	
	 
	/**
	 * productId and producttype are passed as Strings and isLoginFirst as a boolean, so
	 * ReserveActivity must read each with the matching getter.
	 */
	public static void openInputOrderInfoActivity(Context ctx,String ticket_page_version,int phone_no_version,String productId,boolean isLoginFirst,String producttype){
		Intent intent = new Intent(ctx,ReserveActivity.class);
		intent.putExtra(KEY_TICKET_LIST_VERSION, ticket_page_version);
		intent.putExtra(KEY_TICKET_LIST_PHONE_NO_VERSION, phone_no_version);
		intent.putExtra(KEY_TICKET_PRODUCT_ID, productId);
		intent.putExtra(KEY_IS_LOGIN_FIRST, isLoginFirst);
		intent.putExtra(KEY_IS_PRODUCT_TYPE, producttype);
		ctx.startActivity(intent);
	}
	
	
	/**
	 * Passes only the two version values; no zone or product id is set.
	 */
	public static void openOrderListActivity(Context ctx,String ticket_page_version,int phone_no_version){
		Intent intent = new Intent(ctx,OrderListActivity.class);
		intent.putExtra(KEY_TICKET_LIST_VERSION, ticket_page_version);
		intent.putExtra(KEY_TICKET_LIST_PHONE_NO_VERSION, phone_no_version);
		ctx.startActivity(intent);
	}
	
	/**
	 * Every order field, fee included, is passed as a String, and client goes under the "client"
	 * key.
	 */
	public static void openAlipayActivity(Context ctx,String order_id,String order_no,
			String subject,String body,String fee,String ticket_page_version,int phone_no_version,String client){
		
		Intent intent = new Intent(ctx,AlipayActivity.class);
		intent.putExtra(KEY_ORDER_ID, order_id);
		intent.putExtra(KEY_ORDER_NO, order_no);
		intent.putExtra(KEY_SUBJECT, subject);
		intent.putExtra(KEY_BODY, body);
		intent.putExtra(KEY_FEE, fee);
		intent.putExtra(KEY_TICKET_LIST_VERSION, ticket_page_version);
		intent.putExtra(KEY_TICKET_LIST_PHONE_NO_VERSION, phone_no_version);
		intent.putExtra(KEY_TICKET_LIST_CLIENT, client);
		ctx.startActivity(intent);
	}
	
	public static void openAlipayActivity_web(Context ctx,String order_id,String order_no,
			String subject,String body,String fee,String ticket_page_version,int phone_no_version,String client){
		
		Intent intent = new Intent(ctx,AlipayActivity.class);
		intent.putExtra(KEY_ORDER_ID, order_id);
		intent.putExtra(KEY_ORDER_NO, order_no);
		intent.putExtra(KEY_SUBJECT, subject);
		intent.putExtra(KEY_BODY, body);
		intent.putExtra(KEY_FEE, fee);
		intent.putExtra(KEY_TICKET_LIST_VERSION, ticket_page_version);
		intent.putExtra(KEY_TICKET_LIST_PHONE_NO_VERSION, phone_no_version);
		intent.putExtra(KEY_TICKET_LIST_CLIENT, client);
		// PAY_TYPE_WEB serves here as the extra's key; this extra is the only thing that sets this
		// call apart from openAlipayActivity, so AlipayActivity can tell the two apart only by
		// checking for it.
		intent.putExtra(PAY_TYPE_WEB, "web");
		ctx.startActivity(intent);
	}
}

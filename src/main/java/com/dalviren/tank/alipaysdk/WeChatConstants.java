/*
 * WeChat identifiers; APP_ID registers the payment entry activity's API client.
 */
package com.dalviren.tank.alipaysdk;

public class WeChatConstants {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";
}

package com.dalviren.sdk;

import java.util.Dictionary;

/**  
* 支付接口，支付渠道实现此接口
*/
public interface IPay {

	/**
	 * SDK支付的接口
	 */
	void StartPay(String callback, Dictionary<String, String> outP);
}

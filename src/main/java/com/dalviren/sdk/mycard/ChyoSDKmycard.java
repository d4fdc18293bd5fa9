/*
 * Payment channel that hands each order to the shared base flow, then opens the payment page
 * address that flow returns. Pay passes every order field and a callback to StartPay; the callback
 * reads the address from the channel extras, launches it from the current activity and reports the
 * outcome to Unity through the pay callback. The other lifecycle methods do nothing here.
 */
package com.dalviren.sdk.mycard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalviren.sdk.CallBackData;
import com.dalviren.sdk.IPay;
import com.dalviren.sdk.SDKTool;
import com.dalviren.sdk.api.AndroidSDKBase;
import com.dalviren.sdk.api.IAndroidSDK;

import java.util.Dictionary;

public class ChyoSDKmycard extends AndroidSDKBase implements IAndroidSDK {

	public ChyoSDKmycard(String channel) {
		super(channel);
	}

	private String urlTest = "https://test.mycard520.com.tw/MyCardPay/"; // 測試環境
	private String url = "https://www.mycard520.com.tw/MyCardPay/"; // 正式環境
	private String payEnvironment = "true";

	@Override
	public void Init(Bundle savedInstanceState) {

	}

	@Override
	public void Login(String gameName) {

	}
	
	@Override
	public void UpdateRoleData(String sceneType, String accountId,
			String createRoleTime, String roleId, String roleName,
			String level, String vip, String logicId, String logicName,
			String partyName, String extra) {
		
	}

	@Override
	public void Pay(String gameName, String chyoAccount,
			String uid, String cpOrder, String currencyType,
			String price, String productId, String productName, String productDes,
			String productUnit, String roleId, String roleName,
			String roleLv, String logicId, String logicName, String extra) {
		
		// The base-class StartPay receives all fields unchanged; only the callback below is
		// specific to this channel.
		StartPay(gameName, chyoAccount, uid, cpOrder,
				currencyType, price, productId, productName, productDes,
				productUnit, roleId, roleName, roleLv, logicId, logicName, extra,
				new IPay() {

					@Override
					public void StartPay(String chyoOrder, Dictionary<String, String> channelExtra) {
						try {
							// The key must match what the base flow puts in channelExtra; a
							// missing key leaves paymentUrl null.
							String paymentUrl = channelExtra.get("paymentUrl");
							SDKTool.ShowLog("mycard StartPay url = " + paymentUrl);
							Intent viewIntent = new Intent(
									Intent.ACTION_VIEW, Uri.parse(paymentUrl));
							SDKTool.GetCurrentActivity()
									.startActivity(viewIntent);
							// Success means only that the viewer was launched, not that the
							// payment went through.
							CallUnity(CallBackType.PayCallBack, new CallBackData(
									StateType.Success));
						} catch (Exception e) {
							// Any failure, such as no app able to open the address, is sent to
							// Unity as Fail with the exception text.
							SDKTool.ShowLog("get URL error");
							CallUnity(CallBackType.PayCallBack, new CallBackData(StateType.Fail, e.toString()));
						}
					}
				});
	}

	@Override
	public void Logout() {

	}

	@Override
	public void Exit() {

	}
}

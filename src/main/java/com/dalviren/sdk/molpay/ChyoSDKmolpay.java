/*
 * Adapter for the molpay channel, in which only Pay does work: it requests an order through the
 * base StartPay, then opens the backend's "paymentUrl" in an external viewer with ACTION_VIEW. The
 * other IAndroidSDK methods are empty.
 */
package com.dalviren.sdk.molpay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalviren.sdk.CallBackData;
import com.dalviren.sdk.IPay;
import com.dalviren.sdk.SDKTool;
import com.dalviren.sdk.api.AndroidSDKBase;
import com.dalviren.sdk.api.IAndroidSDK;

import java.util.Dictionary;

public class ChyoSDKmolpay extends AndroidSDKBase implements IAndroidSDK {


	public ChyoSDKmolpay(String channel) {
		super(channel);
	}

	@Override
	public void Init(Bundle savedInstanceState) {
		
	}

	@Override
	public void Login(String gameName) {
		
	}

	@Override
	public void UpdateRoleData(String sceneType, String accountId, String createRoleTime, String roleId,
			String roleName, String level, String vip, String logicId, String logicName, String partyName,
			String extra) {
		
	}

	@Override
	public void Pay(final String gameName, final String chyoAccount, final String uid, final String cpOrder,
			final String currencyType, final String price, final String productId, final String productName,
			final String productDes, final String productUnit, final String roleId, final String roleName,
			final String roleLv, final String logicId, final String logicName, final String extra) {
		// StartPay starts its own worker thread, so the IPay callback below runs there rather than
		// on the UI thread.
		SDKTool.GetCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				StartPay(gameName, chyoAccount, uid, cpOrder, currencyType, price, productId, productName, productDes,
						productUnit, roleId, roleName, roleLv, logicId, logicName, extra, new IPay() {
							@Override
							public void StartPay(String chyoOrder, Dictionary<String, String> channelExtra) {

								try {
									// Any exception from reading the URL, parsing it or launching
									// the activity is reported to Unity as Fail with the exception
									// text.
									String url = channelExtra.get("paymentUrl");
									SDKTool.ShowLog("Mol StartPay url = " + url);
									Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									SDKTool.GetCurrentActivity().startActivity(viewIntent);
									// Success means the payment page was opened, not that the
									// payment finished.
									CallUnity(CallBackType.PayCallBack, new CallBackData(StateType.Success));
								} catch (Exception e) {
									CallUnity(CallBackType.PayCallBack, new CallBackData(StateType.Fail, e.toString()));
								}
							}
						});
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

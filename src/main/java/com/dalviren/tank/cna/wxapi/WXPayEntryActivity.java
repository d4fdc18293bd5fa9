/*
 * Receives WeChat payment results and forwards them to Unity. On creation it builds a WeChat API
 * client with the app identifier and passes it the launching intent; a later intent is stored and
 * handled the same way. The client then calls onResp, which logs the result, sends the error code
 * for three known outcomes and closes the activity.
 */
package com.dalviren.tank.cna.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.branefen.unity3d.Unity3DCallback;
import com.dalviren.tank.alipaysdk.WeChatConstants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{
	private static final String TAGWeChat = "JNI_WeChat_GameSdk";

	private IWXAPI api;

	// =========================================
	// 初始設定開始
	// =========================================
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Log.d(TAGWeChat, "WeChat_Java_InitToWeChat_Start");

		// api is set here before any onNewIntent call, which uses it without a null check.
		api = WXAPIFactory.createWXAPI(UnityPlayer.currentActivity, WeChatConstants.APP_ID);

		api.handleIntent(getIntent(), this);

		Log.d(TAGWeChat, "WeChat_Java_InitToWeChat_Finish");
	}

	// =========================================
	// 初始設定結束
	// =========================================

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// setIntent makes getIntent return the newest intent rather than the one that started the
		// activity.
		setIntent(intent);

		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req)
	{

	}

	// 啟動就會有回應 不一定是萬事OK 有可能是取消
	@Override
	public void onResp(BaseResp resp)
	{
		Log.d(TAGWeChat, "wx_Pay_CallBack--->收到支付宝回调，回调内容开始解读");
		Log.d(TAGWeChat, "wx_Pay_CallBack--->" + resp.getType());

		// Responses of other types are only logged and leave the activity open.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
		{
			Log.d(TAGWeChat, "wx_Pay_CallBack--->errCode=" + resp.errCode);
			Log.d(TAGWeChat, "wx_Pay_CallBack--->errStr=" + resp.errStr);

			// Each listed code is sent to PayWeChatCallBack as its decimal string via
			// Integer.toString; any other code sends nothing.
			switch(resp.errCode)
			{
				case BaseResp.ErrCode.ERR_COMM:
					Log.d(TAGWeChat, "wx_Pay_CallBack--->支付失败--->" + resp.errCode);
					Unity3DCallback.unity3dSendMessage("PayWeChatCallBack", Integer.toString(resp.errCode));
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					Log.d(TAGWeChat, "wx_Pay_CallBack--->支付取消--->" + resp.errCode);
					Unity3DCallback.unity3dSendMessage("PayWeChatCallBack", Integer.toString(resp.errCode));
					break;
				case BaseResp.ErrCode.ERR_OK:
					Log.d(TAGWeChat, "wx_Pay_CallBack--->支付成功--->" + resp.errCode);
					Unity3DCallback.unity3dSendMessage("PayWeChatCallBack", Integer.toString(resp.errCode));
					break;
			}
			// The activity closes whatever the error code was.
			this.finish();
		}
	}
}

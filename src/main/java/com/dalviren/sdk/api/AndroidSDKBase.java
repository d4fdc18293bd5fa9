/*
 * Abstract base for channel adapters that connect a Unity game to a login and order backend. It
 * builds backend URLs from SDKTool.getCheckUrl(), posts the login check and the order request on
 * new worker threads, and reports each outcome to Unity as JSON through CallUnity. A successful
 * CheckLogin stores time, uid and the raw extra string, which getLoginCallbackJson and GetExtra
 * parse later. StartPay posts an order, then passes the order id and the channel extra to the IPay
 * supplied by the subclass. The lifecycle hooks are empty so subclasses can override only the ones
 * they need.
 */
package com.dalviren.sdk.api;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.dalviren.sdk.CallBackData;
import com.dalviren.sdk.IPay;
import com.dalviren.sdk.SDKTool;
import com.unity3d.player.UnityPlayer;

import java.util.Dictionary;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public abstract class AndroidSDKBase {
	/**
	 * Unity receives the ordinal, so Success=0, Cancel=1 and Fail=2; reordering these constants
	 * changes the numbers Unity sees.
	 */
	public enum StateType {
		Success, Cancel, Fail
	}

	/**
	 * toString() of each constant is used as the Unity method name in CallUnity.
	 */
	public enum CallBackType {
		LoginCallBack, PayCallBack, LogoutCallBack,ExitCallBack
	}

	/**
	 * time and uid are overwritten by each successful login check, on that check's worker thread.
	 */
	protected Long time = 0L;
	protected String uid = "";
	protected String gameId = "";
	/**
	 * Raw "extra" string from the last successful login check response, or null when the response
	 * had none.
	 */
	private String extra;

	protected String channel = "";

	/**
	 * These URLs are built on first use and cached, so the channel and gameId in effect at that
	 * moment stay in them for later calls.
	 */
	private String checkLoginUrl;
	private String getOrderUrl;
	private String backUrl;

	private Dictionary<String, String> channelParameters;
	/**
	 * Maps productId to a channel point, loaded from point.json for this channel.
	 */
	public Dictionary<String, String> pointDic;

	public AndroidSDKBase(String channel) {
		this.channel = channel;
	}

	/**
	 * Never returns null: a null, empty or malformed extra yields an empty JSONObject.
	 */
	protected JSONObject getLoginCallbackJson() {
		SDKTool.ShowLog(extra);
		if (!SDKTool.IsResultNull(extra)) {
			try {
				return new JSONObject(extra);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return new JSONObject();
	}

	/**
	 * Loaded from SDKTool once on the first call, then reused.
	 */
	protected Dictionary<String, String> GetChannelParmeters() {
		if (channelParameters == null)
			channelParameters = SDKTool.getChannelParameter(channel);
		return channelParameters;
	}

	protected String GetBackUrl() {
		if (SDKTool.IsResultNull(backUrl))
			backUrl = "https://" + SDKTool.getCheckUrl() + "/sdks/order/" + channel + "/" + gameId;
		return backUrl;
	}

	/**
	 * Returns null rather than an empty map when no login extra is stored.
	 */
	protected Dictionary<String, String> GetExtra() {
		return (!SDKTool.IsResultNull(extra)) ? SDKTool.getStringByJosn(extra) : null;
	}

	/**
	 * Reloads the map whenever it is null or empty; a missing entry, an empty one or the text
	 * "null" makes this return null after logging the productId.
	 */
	protected String GetPointByProductId(String productId) {
		String point = null;
		if (pointDic == null || pointDic.size() == 0)
			pointDic = SDKTool.getStringByJosn(SDKTool.getConfig("point.json", channel));
		if (pointDic.get(productId) != null && !pointDic.get(productId).equals("null")
				&& !pointDic.get(productId).equals(""))
			point = pointDic.get(productId);
		else
			SDKTool.ShowLog("cant find the point of productId=" + productId);
		return point;
	}

	/**
	 * The gameId argument only counts on the first call; after that the cached URL is returned.
	 */
	private String GetCheckLoginUrl(String gameId) {
		if (SDKTool.IsResultNull(checkLoginUrl))
			checkLoginUrl = "https://" + SDKTool.getCheckUrl() + "/login/check/" + channel + "/" + gameId;
		return checkLoginUrl;
	}

	/**
	 * gameId is not part of this URL, so every game posts orders to the same "/order/add" path.
	 */
	private String GetOrderUrl(String gameId) {
		if (SDKTool.IsResultNull(getOrderUrl))
			getOrderUrl = "https://" + SDKTool.getCheckUrl() + "/order/add";
		return getOrderUrl;
	}

	/**
	 * gameId is set before the thread starts so that CallUnity's log and GetBackUrl use it. The
	 * callback to Unity is sent from the worker thread.
	 */
	protected void CheckLogin(final String gameId, final String dataJson) {
		this.gameId = gameId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = GetCheckLoginUrl(gameId);
				String result = SDKTool.sendPost(url, dataJson);
				if (!SDKTool.IsResultNull(result)) {
					Log.e("chyosdk", "login check result received");
					try {
						JSONObject jsonData = new JSONObject(result);
						if (jsonData != null) {
							CallBackData data = new CallBackData();
							data.errcode = jsonData.has("errcode") ? jsonData.getString("errcode") : "";
							// Only errcode "0" counts as success; a missing errcode becomes "" and
							// reports Fail.
							if (data.errcode.equals("0")) {
								data.stateType = StateType.Success;
								data.accountId = jsonData.has("account") ? jsonData.getString("account") : "";
								data.token = jsonData.has("token") ? jsonData.getString("token") : "";
								data.uid = jsonData.has("sdkuuid") ? jsonData.getString("sdkuuid") : "";
								data.error = jsonData.has("errinfo") ? jsonData.getString("errinfo") : "";
								data.errcode = jsonData.has("errcode") ? jsonData.getString("errcode") : "";
								data.time = jsonData.has("time") ? jsonData.getLong("time") : 0L;
								time = data.time;
								uid = data.uid;
								// Kept as a raw string; GetExtra and getLoginCallbackJson parse it
								// on demand.
								extra = jsonData.has("extra") ? jsonData.getString("extra") : null;
								CallUnity(CallBackType.LoginCallBack, data);
							} else
								CallUnity(CallBackType.LoginCallBack, new CallBackData(StateType.Fail));
						} else
							CallUnity(CallBackType.LoginCallBack, new CallBackData(StateType.Fail));
					} catch (JSONException e1) {
						e1.printStackTrace();
						// A malformed response reports Fail with the exception text as the error.
						CallUnity(CallBackType.LoginCallBack, new CallBackData(StateType.Fail, e1.toString()));
					}
				} else
					CallUnity(CallBackType.LoginCallBack, new CallBackData(StateType.Fail, "锟斤拷陆锟斤拷证失锟斤拷"));
			}
		}).start();
	}

	/**
	 * Builds the order request from the arguments and posts it on a new worker thread;
	 * pay.StartPay also runs on that thread.
	 */
	protected void StartPay(final String gameName, final String chyoAccount, final String uid, final String cpOrder,
			final String currencyType, final String price, final String productId, final String productName,
			final String productDes, final String productUnit, final String roleId, final String roleName,
			final String roleLv, final String logicId, final String logicName, final String extra, final IPay pay) {
		gameId = gameName;
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject dataJson = new JSONObject();
				try {
					dataJson.put("sdkname", channel);
					dataJson.put("gameId", gameName);
					dataJson.put("chyoAccount", chyoAccount);
					dataJson.put("sdkuuid", uid);
					dataJson.put("cpOrder", cpOrder);
					dataJson.put("currencyType", currencyType);
					dataJson.put("price", price);
					dataJson.put("productId", productId);
					dataJson.put("productName", productName);
					dataJson.put("productDes", productDes);
					dataJson.put("productUnit", productUnit);
					dataJson.put("roleId", roleId);
					dataJson.put("roleName", roleName);
					dataJson.put("roleLv", roleLv);
					dataJson.put("logicId", logicId);
					dataJson.put("logicName", logicName);
					dataJson.put("extra", extra);

					String chyoOrder = SDKTool.sendPost(GetOrderUrl(gameName), dataJson.toString());
					if (!SDKTool.IsResultNull(chyoOrder)) {
						JSONObject jsonObject = new JSONObject(chyoOrder);
						// getString throws if "order" or "extra" is absent, which lands in the
						// catch below and reports Fail.
						String order = jsonObject.getString("order");
						Dictionary<String, String> extraData = new Hashtable<String, String>();
						// A JSON null reads back as the text "null"; in that case extraData stays
						// an empty Hashtable, so pay never gets a null map.
						if (!jsonObject.getString("extra").equals("null")) {
							String extraJson = jsonObject.getString("extra");
							extraData = SDKTool.getStringByJosn(extraJson);
						}
						if (!SDKTool.IsResultNull(order))
							pay.StartPay(order, extraData);
						else
							CallUnity(CallBackType.PayCallBack, new CallBackData(StateType.Fail, "get chyoorder faild"));
					} else
						CallUnity(CallBackType.PayCallBack, new CallBackData(StateType.Fail, "get chyoorder faild"));
				} catch (JSONException e) {
					e.printStackTrace();
					CallUnity(CallBackType.PayCallBack, new CallBackData(StateType.Fail, "get chyoorder faild:" + e));
				}
			}
		}).start();
	}

	/**
	 * A null data reports Fail with empty fields. The message goes to the Unity GameObject
	 * "AndroidCallBack", calling the method named after callBackType.
	 */
	public void CallUnity(CallBackType callBackType, CallBackData data) {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("stateType", data == null ? StateType.Fail.ordinal() : data.stateType.ordinal());
			jobj.put("accountId", data == null ? "" : data.accountId);
			jobj.put("token", data == null ? "" : data.token);
			jobj.put("uid", data == null ? "" : data.uid);
			jobj.put("error", data == null ? "" : data.error);
			// the token is left out of the log
			SDKTool.ShowLog("chyosdkcallback:channel=" + channel + " gameId=" + gameId + " stateType="
					+ jobj.opt("stateType") + " uid=" + jobj.opt("uid") + " error=" + jobj.opt("error"));
			UnityPlayer.UnitySendMessage("AndroidCallBack", callBackType.toString(), jobj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the UI thread because AlertDialog must be built and shown there; dialog texts come
	 * from string.json. Only the two buttons send ExitCallBack, since no cancel listener is set.
	 */
	protected void showNormalDialog(){
		SDKTool.GetCurrentActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder normalDialog = 
				new AlertDialog.Builder(SDKTool.GetCurrentActivity());
				normalDialog.setTitle(SDKTool.getConfig("string.json", "exitTitle"));
				normalDialog.setMessage(SDKTool.getConfig("string.json", "exitDes"));
				normalDialog.setPositiveButton(SDKTool.getConfig("string.json", "exitSure"), 
				      new DialogInterface.OnClickListener() {
				         @Override
				         public void onClick(DialogInterface dialog, int which) {
				     		CallUnity(CallBackType.ExitCallBack,new CallBackData(StateType.Success,"确锟斤拷"));
				         }
				      });
				normalDialog.setNegativeButton(SDKTool.getConfig("string.json", "exitCancel"), 
				      new DialogInterface.OnClickListener() {
				         @Override
				         public void onClick(DialogInterface dialog, int which) {
				     		CallUnity(CallBackType.ExitCallBack,new CallBackData(StateType.Cancel,"取锟斤拷"));
				         }
				      });
				normalDialog.show();
			}
		});	
    }

	/**
	 * Lifecycle hooks with no behaviour; subclasses override the ones they need.
	 */
	public void onResume() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onPause() {
	}

	public void onRestart() {
	}

	public void onBackPressed() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onStart() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}
}

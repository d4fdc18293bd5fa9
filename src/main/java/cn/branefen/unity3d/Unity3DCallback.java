/*
 * Sends results from Java to Unity as messages to the GameObject "SDKCallBack". Most paths go
 * through callback, which wraps a channel number, callback type, result code and data in JSON and
 * sends it to OnGameSdkCallback. The do* helpers each fix the callback type, and some also fix the
 * code or the data. InAppSdk uses the InitSDK and Pay helpers.
 */
package cn.branefen.unity3d;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class Unity3DCallback {
    private final static String TAG = "Unity3DCallback";
    
    public final static String CALLBACKTYPE_InitSDK = "InitSDK";
    public final static String CALLBACKTYPE_ResGister = "ResGister";
    /**
     * Has the same value as CALLBACKTYPE_Logout, so Unity receives identical types from
     * doLogoutCallback and doLogOut.
     */
    public final static String CALLBACKTYPE_LogOut = "Logout";
    public final static String CALLBACKTYPE_Pay = "Pay";
    public final static String CALLBACKTYPE_Login = "Login";
    public final static String CALLBACKTYPE_Logout = "Logout";
    public final static String CALLBACKTYPE_SharePicture = "SharePicture";
    public final static String CALLBACKTYPE_Binding = "Binding";

    //获取朋友相关的Callback
    public final static String CALLBACKTYPE_RequestList = "RequestFriendList";
    public final static String CALLBACKTYPE_InviteList = "InviteFriendList";
    public final static String CALLBACKTYPE_GetPrice= "GetPrice";

    public static void unity3dSendMessage(String message_data) {
    	Log.d(TAG, "send message to Unity3D, message data="+message_data);
        UnityPlayer.UnitySendMessage("SDKCallBack", "OnGameSdkCallback", message_data);
    }

    /**
     * Sends the raw string to any named method on SDKCallBack, with no JSON wrapping.
     */
    public static void unity3dSendMessage(String method, String message) {
        UnityPlayer.UnitySendMessage("SDKCallBack", method, message);
    }
    
    /**
     * The data is stored as given, so a JSONObject nests as an object and a String stays a string.
     * For example, doPayCallback(4, 0, "x") sends SenJiaChannel 4, callbackType "Pay", code 0 and
     * data "x". If building the JSON throws, the error is logged and nothing is sent.
     */
    public static void callback(int SenJiaChannel,String callbackType,int code,Object data) {
        try {
        	JSONObject jobj = new JSONObject();
        	jobj.put("SenJiaChannel", SenJiaChannel); //sdk名字
        	jobj.put("callbackType", callbackType);//接口名字
        	jobj.put("code", code);//返回码
        	jobj.put("data", data);//数据
            unity3dSendMessage(jobj.toString());
        } catch (Throwable t) {
			t.printStackTrace();
			Log.e(TAG, t.getMessage(), t);
		}
    }

    public static void doLoginResultCallback(int SenJiaChannel,int code,String msg) {
        callback(SenJiaChannel, CALLBACKTYPE_Login, code, msg);
    }
    /**
     * Same as doLoginResultCallback with the channel fixed at 0.
     */
    public static void LoginResultCallBack(int code,String loginInfo){
        callback(0, CALLBACKTYPE_Login, code, loginInfo);
    }


    public static void doLogoutCallback(int SenJiaChannel,int code,String msg) {
        callback(SenJiaChannel, CALLBACKTYPE_LogOut, code, msg);
    }

    public static void doInitResultCallback(int SenJiaChannel, int code, String msg) {
        callback(SenJiaChannel,CALLBACKTYPE_InitSDK,code,msg);
    }

    public static void doPayCallback(int channelID,int payResultCode,Object data){
        callback(channelID,CALLBACKTYPE_Pay,payResultCode, data);
    }
    public static void doLogOut(int SenJiaChannel){
        // Always reports code 0, with the literal "Logout" as data.
        callback(SenJiaChannel, CALLBACKTYPE_Logout, 0, "Logout");
    }
    public static void doSharePicture(int SenJiaChannel, int code) {
        callback(SenJiaChannel, CALLBACKTYPE_SharePicture, code, "SharePicture");
    }
    public static void doBinding(int SenJiaChannel,int code) { callback(SenJiaChannel,CALLBACKTYPE_Binding,code,"Binding");
    }
    //朋友相关回调
    public static void doRequestList(int SenJiaChannel, JSONObject js) {
        // The friend-list and price helpers always report code 0 and pass the JSONObject through
        // as nested data.
        callback(SenJiaChannel,CALLBACKTYPE_RequestList,0,js);
    }
    public static void doInviteList(int SenJiaChannel, JSONObject js) {
        callback(SenJiaChannel,CALLBACKTYPE_InviteList,0,js);
    }
    public static void doGetPrice(int SenJiaChannel, JSONObject js) {
        callback(SenJiaChannel,CALLBACKTYPE_GetPrice,0,js);
    }
}

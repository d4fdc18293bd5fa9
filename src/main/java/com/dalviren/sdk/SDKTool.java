/*
 * Static helpers shared by the channel SDK code: reading JSON assets, flattening JSON objects into
 * string dictionaries, posting JSON over HTTP, logging, and storing ints in shared preferences.
 * Asset and preference access goes through UnityPlayer.currentActivity, so the Unity activity must
 * be set. channel.json maps each channel name to an object of parameters, and config.json is a
 * flat object holding the debug, screen and url settings. The asset and JSON helpers catch their
 * own IO and JSON errors, print them, and fall back to an empty string, list or dictionary rather
 * than throwing.
 */
package com.dalviren.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**  
* 工具类
*/
public class SDKTool {

	private static final String debugTag = "CHYOLOG";
	private static final String channelFileName = "channel.json";
	private static final String configFileName = "config.json";
	private static final String debugName = "debug";
	private static final String screenName = "screen";
	private static final String urlName = "url";
	/**
	 * Cached config values; empty means not yet read, so a missing key leaves them empty and
	 * config.json is read again on the next call.
	 */
	private static String debug = "";
	private static String islandscape = "";

	/**
	 * 判断请求结果是否为空
	 * 
	 * @param result
	 *            判断字符串
	 * @return true表示为空，false表示非空
	 */
	public static Boolean IsResultNull(String result) {
		Boolean isNull = false;
		// The literal text "null" counts as empty too, so IsResultNull("null") is true while a
		// single space is false.
		if (result == null || result.equals("") || result.equals("null")) {
			isNull = true;
		}
		return isNull;
	}

	/**
	 * 向指定 URL 发送POST方法的请求
	 * 
	 * @param url
	 *            发送请求的 URL
	 * @param param
	 *            请求体，以 application/json 发送
	 * @return 所代表远程资源的响应结果
	 */
	public static String sendPost(String url, String param) {
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		ShowLog("URL="+url+"  POST param="+param);
		try {
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			URLConnection conn = realUrl.openConnection();
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			// The body is sent as JSON, so param must already be serialized JSON text.
			conn.setRequestProperty("Content-Type", "application/json");
			// 发送POST请求必须设置如下两行
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// 获取URLConnection对象对应的输出流
			out = new PrintWriter(conn.getOutputStream());
			// 发送请求参数
			out.print(param);
			// flush输出流的缓冲
			out.flush();
			// 定义BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			// Response lines are joined without their line breaks, so a body of "a", newline, "b"
			// comes back as "ab".
			while ((line = in.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			// On failure the error is printed and result keeps whatever was appended before it,
			// empty if nothing was read.
			System.out.println("发送 POST 请求出现异常！" + e);
			e.printStackTrace();
		}
		// 使用finally块来关闭输出流、输入流
		finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		ShowLog("POST result="+result);
		return result;
	}

	/**
	 *  返回 Activity
	 */
	public static Activity GetCurrentActivity() {
		// Every asset and preferences helper here reads through this activity.
		return UnityPlayer.currentActivity;
	}
	
	/**
	 *  返回 Application
	 */
	public static Application GetApplication(){
		// Null until OpenAppliacation.onCreate has run.
		return OpenAppliacation.getContext();
	}
	
	/**
	 * 获取渠道的参数
	 */
	public static Dictionary<String, String> getChannelParameter(String channelName) {
		Dictionary<String, String> dictionary = new Hashtable<String, String>();
		StringBuilder stringBuilder = new StringBuilder();
		try {
			AssetManager assetManager = GetCurrentActivity().getAssets();
			BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(channelFileName)));
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
			bf.close();
			try {
				// Only the object under channelName is used; if that key is absent or not an
				// object, the JSONException leaves the dictionary empty.
				JSONObject jsonObject = new JSONObject(stringBuilder.toString()).getJSONObject(channelName);
				Iterator<String> sIterator = jsonObject.keys();
				while (sIterator.hasNext()) {
					String key = sIterator.next();
					try {
						// A key whose value getString rejects is skipped, and the rest are still
						// copied.
						String value = jsonObject.getString(key);
						dictionary.put(key, value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Logged on every call, regardless of the debug setting that gates ShowLog.
		Log.e("chyosdk", dictionary.toString());
		return dictionary;
	}
	
	/**
	 * 将jsonString切分成无嵌套的Dictionary返回
	 */
	public static Dictionary<String, String> getStringByJosn(String jsonString) {
		Dictionary<String, String> dictionary = new Hashtable<String, String>();
		// Null, empty or "null" input skips parsing and returns an empty dictionary.
		if (!IsResultNull(jsonString)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				Iterator<String> sIterator = jsonObject.keys();
				while (sIterator.hasNext()) {
					String key = sIterator.next();
					try {
						String value = jsonObject.getString(key);
						dictionary.put(key, value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return dictionary;
	}

	public static List<String> getChannelLsit() {
		List<String> list = new LinkedList<String>();

		StringBuilder stringBuilder = new StringBuilder();
		try {
			AssetManager assetManager = GetCurrentActivity().getAssets();
			BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(channelFileName)));
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
			bf.close();
			try {
				JSONObject jsonObject = new JSONObject(stringBuilder.toString());
				// For a file {"a":{...},"b":{...}} this returns the names a and b.
				list = getKeys(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static String getChannelString() {
		ShowLog("javastartgetchannel");
		String channelString = "";
		List<String> list = getChannelLsit();
		// With no channels the result stays "" rather than an empty JSON object; channels a and b
		// give {"channels":["a","b"]}.
		if (list.size() > 0) {
			try {
				JSONObject json = new JSONObject();
				JSONArray arr = new JSONArray();
				for (int i = 0; i < list.size(); i++) {
					arr.put(list.get(i));
				}
				json.put("channels", arr);
				channelString = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		ShowLog("endgetchannel="+channelString);
		return channelString;
	}

	private static List<String> getKeys(JSONObject jsonString) {
		List<String> list = new LinkedList<String>();
		Iterator<String> iterator = jsonString.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			list.add(key);
		}

		return list;
	}

	// 判断字符串是否是JSON格式：2为数组，1为对象，0为非法
	private static int testIsArrayORObject(String sJSON) {
		try {
			new JSONArray(sJSON);
			return 2;
		} catch (JSONException ex1) {
			try {
				new JSONObject(sJSON);
				return 1;
			} catch (JSONException ex2) {
				System.out.println("非法的JSON字符串");
				return 0;
			}
		}
	}

	/**
	 * Reads the whole asset as one JSON object and returns the top-level value for key; a missing
	 * file, invalid JSON or absent key all yield "".
	 */
	public static String getConfig(String fileName,String key) {
		String value = "";
		StringBuilder stringBuilder = new StringBuilder();
		try {
			AssetManager assetManager = GetCurrentActivity().getAssets();
			BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
			bf.close();
			try {
				JSONObject jsonObject = new JSONObject(stringBuilder.toString());
				value = jsonObject.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Reads the framework's private ActivityThread.mActivities map through reflection and returns
	 * the activity of the first record whose paused flag is false; returns null if none is
	 * unpaused or a caught reflection exception occurs.
	 */
	public static Activity getNowActivity() {
		Class activityThreadClass = null;
		try {
			activityThreadClass = Class.forName("android.app.ActivityThread");

			// currentActivityThread is static, so invoke is given a null receiver.
			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);

			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");

			activitiesField.setAccessible(true);

			Map activities = (Map) activitiesField.get(activityThread);
			for (Object activityRecord : activities.values()) {
				Class activityRecordClass = activityRecord.getClass();
				Field pausedField = activityRecordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);
				if (!pausedField.getBoolean(activityRecord)) {
					Field activityField = activityRecordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					return (Activity) activityField.get(activityRecord);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String getCheckUrl() {
		return getConfig(configFileName, urlName);
	}

	public static void ShowLog(Object object) {
		// The flag is loaded from config.json on first use and kept once non-empty; only the exact
		// text "true" enables output, so "True" logs nothing.
		debug = debug.isEmpty() ? getConfig(configFileName, debugName) : debug;
		if (debug.equals("true")) {
			Log.e(debugTag, object.toString());
		}

	}

	public static Boolean Islandscape() {
		// Only the exact value "landscape" returns true; any other or missing screen setting means
		// false.
		islandscape = islandscape.isEmpty() ? getConfig(configFileName, screenName) : islandscape;
		return islandscape.equals("landscape");
	}

	public static void SetPreferencesInt(String key, int value) {
		// All ints share the private CHYOSDK preferences file; commit writes synchronously before
		// returning.
		SharedPreferences sPreferences = GetCurrentActivity().getSharedPreferences("CHYOSDK", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static int GetPreferencesInt(String key) {
		SharedPreferences sPreferences = GetCurrentActivity().getSharedPreferences("CHYOSDK", Context.MODE_PRIVATE);
		// An absent key reads as 0, so a stored 0 and a missing key look the same.
		return sPreferences.getInt(key, 0);
	}
}

/*
 * Declares the calls a game makes on a channel: Init with the activity's saved state, Login,
 * UpdateRoleData, Pay, Logout and Exit. Every argument is a String and no method returns a value.
 */
package com.dalviren.sdk.api;

import android.os.Bundle;

/**
 * 渠道SDK接口，每个渠道类实现此接口
 */
public interface IAndroidSDK {

	void Init(Bundle savedInstanceState);

	void Login(String gameName);

	void UpdateRoleData(String sceneType, String accountId, String createRoleTime, String roleId,
			String roleName, String level, String vip, String logicId, String logicName, String partyName,
			String extra);

	void Pay(String gameName, String chyoAccount, String uid, String cpOrder, String currencyType,
			String price, String productId, String productName, String productDes, String productUnit,
			String roleId, String roleName, String roleLv, String logicId, String logicName, String extra);

	void Logout();

	void Exit();
}

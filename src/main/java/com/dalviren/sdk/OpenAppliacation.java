/*
 * Stores the running Application in a static field so static helpers can reach it.
 */
package com.dalviren.sdk;

import android.app.Application;

/**  
* 应用入口，保存 Application 实例
*/
public class OpenAppliacation extends Application {

	private static Application sInstance;
	
	@Override
	public void onCreate() {
		sInstance = this;
	}
	
	public static Application getContext(){
		return sInstance;
	}
}

/*
 * Application entry point that only runs the shared base startup.
 */
package com.dalviren.sdk.mycard;

import com.dalviren.sdk.OpenAppliacation;

public class MainApplication extends OpenAppliacation {
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
}

/*
 * Initialises the JPush client, with debug mode on, when the application process is created.
 */
package com.cydetra.globalfriend_new;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class GApplication extends Application {

	public void onCreate() {
		super.onCreate();

		Log.d("TEST", "========= GApplication");
		
		JPushInterface.setDebugMode(true); 
		JPushInterface.init(this);     		// 初始化 JPush
	}
	
}

package com.telrolin.Paradise;

import android.content.Context;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import unnamed.AppContextHolder;

public class MainApp extends android.app.Application {
	
	@Override
	protected void attachBaseContext(Context base) {
		// MultiDex must be installed here, after super, before any class from a secondary dex is
		// loaded. Both the AndroidX and support-library variants are installed.
		super.attachBaseContext(base);
		// 安装分包
		androidx.multidex.MultiDex.install(this);
		android.support.multidex.MultiDex.install(this);
		
	}
	
	@Override
	public void onCreate() {
		Logger.d("SafeDK|SafeDK: App> Lcom/telrolin/Paradise/MainApp;->onCreate()V");
		DexBridge.appClassOnCreateBefore(this);
		super.onCreate();
		AppContextHolder.getInstance().setContext(this);
	}
	
	
}

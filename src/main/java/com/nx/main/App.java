/*
 * Runs at process start. First-launch handling comes before AppHelper.init. The app then registers
 * itself as the root-acquire switch listener, loads the native library and initializes the SDK
 * with the integer in the apk_verInt resource.
 */
package com.nx.main;

import android.app.Application;
import android.util.Log;

import com.nx.assist.AssistNative;
import com.nx.assist.SwitchListener;
import com.nx.main.utils.AppHelper;
import com.xfc.lylc.R;

public class App extends Application implements SwitchListener{

	public void checkFirstLaunch() {
		if(AppHelper.isFirstLaunch(this)){
			Log.i("NX", "first luncher");
			// State is reset only when this is a first launch and a reset is also needed.
			if(AppHelper.needsReset(this)){
				AppHelper.refreshState();
				AppHelper.setFirstRunFlag(this, true);
			}
		}
	}
	@Override
	public void onCreate() {
		super.onCreate();
		//检查是否第一次加载
				checkFirstLaunch();
				//初始化全局上下文
				AppHelper.init(App.this);
				//设置root授权事件
				AssistNative.setRootAcquireListener(App.this);
				//加载依赖库
				AssistNative.loadLibrary();
				//初始化SDK
				AssistNative.sdkInit(App.this,Integer.parseInt(getResources().getString(R.string.apk_verInt)));
	}
	@Override
	public void onSwitched(boolean autoRoot) {
		AppHelper.setAutoRoot(autoRoot);
		
	}

}

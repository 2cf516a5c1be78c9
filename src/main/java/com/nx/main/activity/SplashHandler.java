package com.nx.main.activity;

import android.os.Handler;
import android.os.Message;

// shows the progress passed in arg1
class SplashHandler extends Handler {
	final SplashActivity activity;

	SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// arg1 carries the progress value. Errors are ignored.
		try{
		  activity.progressBar.setProgress(msg.arg1);
		}catch(Exception err){
			
		}
	}
}

/*
 * Runs after the content's confirm button. The task moves to the background, then the script
 * starts directly when auto-root is on; otherwise message 260 goes to the service handler, if one
 * exists.
 */
package com.nx.main.activity;

import android.os.Handler;
import android.view.View;

import com.nx.main.utils.AppHelper;

class MainContentClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainContentClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.moveTaskToBack(true);
		if(AppHelper.isAutoRoot()){
			activity.serviceController.startScript();
		}else{
			try{
			 Handler serviceHandler=AppHelper.getServiceHandler();
			 if(serviceHandler!=null){
				 serviceHandler.obtainMessage(260).sendToTarget();
			 }
			
		   }catch(Exception err){
			
		    }
		}
	}
}

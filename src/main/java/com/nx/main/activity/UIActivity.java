/*
 * Shows a content view built by AssistNative from the intent's "ui" and "rc" extras, titled with
 * the view's own title. When no view comes back, the frame stays empty.
 */
package com.nx.main.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nx.assist.AssistNative;
import com.nx.assist.ui.AssistContentView;
import com.xfc.lylc.R;

public class UIActivity extends AppCompatActivity {

	FrameLayout contentFrame=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ui);
		contentFrame=findViewById(R.id.content);
		AssistContentView uiContentView=AssistNative.getUIContentView(getIntent().getStringExtra("ui"),getIntent().getStringExtra("rc"));
		if(uiContentView!=null){
			String title=uiContentView.getTitle();
			// An empty or null title falls back to the app name.
			title=TextUtils.isEmpty(title)?this.getString(R.string.app_name):title;
			((TextView)findViewById(R.id.title)).setText(title);
			// MATCH_PARENT in both directions lets the content fill the frame.
			FrameLayout.LayoutParams contentParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			contentFrame.addView(uiContentView, contentParams);
		}
	}

}

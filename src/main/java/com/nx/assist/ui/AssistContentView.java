/*
 * Hosts a tabbed settings panel. bindConfig inflates a layout holding a tab strip, a pager, a
 * measuring view and a confirm button, and later addView calls supply the pages. Values live in a
 * UIConfig. initConfig fills it from a JSON file under the config root or from defaults, and the
 * confirm button saves it back before passing the click on. Load, close, click and select are
 * reported through AssistNative.notfiyEvent, each only when its event id has been set. bindConfig
 * must run before addView, applyUIConfig or any method that reads uiConfig.
 */
package com.nx.assist.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nx.assist.AssistNative;
import com.nx.assist.AssistUtil;
import com.nx.assist.ConfigSerializer;
import com.xfc.lylc.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AssistContentView extends LinearLayout implements View.OnClickListener{
	
	private UIConfig uiConfig=null;
	private LinearLayout contentLayout=null;
	private TabLayout tabLayout=null;
	private ViewPager viewPager=null;
	private OnClickListener clickListener=null;
	private Object data=null;
	private TabPagerAdapter pagerAdapter=null;
	private List<TabPage> pages=new ArrayList<TabPage>();
	boolean ready=false;
	
	private View measureView=null;
	/**
	 * An event id below zero means no one is listening. The load and close ids are reset to -1
	 * after firing once.
	 */
	private int loadEventId=-1;
	private int clickEventId=-1;
	private int closeEventId=-1;
	private int selectEventId=-1;
	/**
	 * Filled from AssistUtil.nextId() and sent as the fourth argument of every event this view
	 * fires.
	 */
	private long startTime=0;
	
	public AssistContentView(Context context) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		startTime=AssistUtil.nextId();
		
	}
	
	// only tab pages are accepted; each one becomes a page of the pager
	@Override
	public void addView(View view){
		if(view instanceof TabPage==false) return;
		TabPage tmpView=(TabPage)view;
		pages.add(tmpView);
		pagerAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds <root>/config/<name>, with name taken from the "config" value, and creates the config
	 * folder if it is missing. Returns null when the root path is empty or any step throws.
	 */
	private File getConfigFile(){
		File retFile=null;
		try{
			String root=uiConfig.getRootPath();
			if(!TextUtils.isEmpty(root)){
				String name=uiConfig.getString("config");
				File targetRoot=new File(root,"config");
				if(!targetRoot.exists()){
					targetRoot.mkdir();
				}
				retFile=new File(targetRoot.getAbsolutePath(),name);
			}
		}catch(Exception err){
			
		}
		return retFile;
		
	}
	
	/**
	 * Reads the measuring view's height before hiding it and uses it as the unit for the tab
	 * strip: a 2-pixel measure with the default tagheader of 70 gives a 140-pixel strip. The same
	 * height becomes uiConfig's base height.
	 */
	final void applyUIConfig(){
		fireLoadEvent();
		int height=this.measureView.getHeight();
		if(measureView.getVisibility()==View.VISIBLE)
			measureView.setVisibility(View.GONE);
		boolean showTitleBar=uiConfig.getBoolean("showtitlebar", true);
		boolean showConfirm=uiConfig.getBoolean("showconfirm", true);
		
		try{
			// The title bar sits in the hosting window, not in this view, so it is searched from
			// the root view. A missing bar leaves v null and the exception is swallowed.
			View v= getRootView().findViewById(R.id.titlebar);
			if(showTitleBar) v.setVisibility(View.VISIBLE);
			else v.setVisibility(View.GONE);
			
		}catch(Exception err){
			
		}
		try{
			View v=contentLayout.findViewById(R.id.laybottom);
			if(!showConfirm) v.setVisibility(View.GONE);
			else v.setVisibility(View.VISIBLE);
		}catch(Exception err){
			
		}
		int tagHeader=uiConfig.getInt("tagheader", 70);
		Drawable bd=uiConfig.getDrawable("tagbackground");
		if(bd!=null)
			tabLayout.setBackground(bd);
	    LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)tabLayout.getLayoutParams();
	    params.height=height*tagHeader;
	    tabLayout.setLayoutParams(params);
	    uiConfig.setBaseHeight(height);
	    
	}

	public String getTitle(){
		return uiConfig.getString("title");
	}
	/**
	 * Close and load are one-shot, because the id is cleared after the first notification. The
	 * second argument gives the event kind: 1 here, 0 for load, 2 for click and 3 for select.
	 */
	public void fireCloseEvent(){
		if(closeEventId>=0){
			AssistNative.notfiyEvent(closeEventId, 1, null, getStartTime(), 0, 0);
			closeEventId=-1;
		}
	}
	public void fireLoadEvent(){
		if(loadEventId>=0){
			AssistNative.notfiyEvent(loadEventId, 0, null, getStartTime(), 0, 0);
			loadEventId=-1;
		}
	}
	/**
	 * collectValues runs first so the file receives the current values. The file is then
	 * overwritten with ConfigSerializer output in format 1, and any failure is swallowed.
	 */
	public void saveConfig(){
		try{
			uiConfig.collectValues();
			File cFile=getConfigFile();
			if(cFile!=null){
				String jsonConfig=ConfigSerializer.serialize(1, uiConfig);
				try(FileOutputStream outStream=new FileOutputStream(cFile)){
					outStream.write(jsonConfig.getBytes());
				}
				
			}
			
		}catch(Exception err){
			
		}
	}
	@Override
	public void onClick(View arg0) {
		// Saving before the listener runs means the listener already sees the stored values.
		saveConfig();
		if(clickListener!=null) clickListener.onClick(arg0);
	}
	public void setData(Object data) {
		this.data = data;
	}
	public void setOnClickEventID(int eventId) {
		this.clickEventId = eventId;
		
	}
	/**
	 * Keeps the listener instead of attaching it to this view, so it runs only from onClick, when
	 * the confirm button is pressed.
	 */
	@Override
    public void setOnClickListener(OnClickListener l){
    	clickListener=l;
    }
	public void setOnCloseEventID(int eventId) {
		this.closeEventId = eventId;	
	}
	public void setOnLoadEventID(int eventId) {
		this.loadEventId = eventId;	
	}
	public void setOnSelectEventID(int eventId) {
		this.selectEventId = eventId;	
		Log.i("NX", "selectId");
	}
	/**
	 * Copies each top-level key of the JSON object into a string map and merges it into uiConfig
	 * with the flag true, where initConfig passes false. Empty or malformed input changes nothing.
	 */
	public void setUIConfigByJson(String jsonString) {
		try{
			if(TextUtils.isEmpty(jsonString)) return;
			JSONObject jSet=new JSONObject(jsonString);
			Iterator<String> keys=jSet.keys();
			String key=null;
			Map<String,String> mp=new HashMap<String,String>();
			while(keys.hasNext()){
				key=keys.next();
				mp.put(key,jSet.getString(key));
			}
			uiConfig.putValues(mp,true);
		}catch(Exception err){
			
		}
		
	}

	public Object getData() {
		return data;
	}
	public long getStartTime() {
		return startTime;
	}

	/**
	 * Unlike load and close, the click id is kept, so this fires on every call with a non-empty
	 * parameter string.
	 */
	public void fireClickEvent(String paramJson) {
		if(clickEventId<0) return;
		if(!TextUtils.isEmpty(paramJson))
		  AssistNative.notfiyEvent(clickEventId, 2, paramJson, getStartTime(), 0, 0);
	}

	/**
	 * A saved file wins: its "data" object is copied key by key into uiConfig. Without a file,
	 * defaults gathered from _config are put into uiConfig instead.
	 */
	protected void initConfig(UIConfig _config){
		String jsonConfig=readConfigFile();
		try{
			if(TextUtils.isEmpty(jsonConfig)){
				HashMap<String,String> retMap=new HashMap<String,String>();
				ConfigSerializer.collectDefaults(_config, retMap);
			     uiConfig.putValues(retMap,false);
			}else{
			    JSONObject jSet=new JSONObject(jsonConfig).getJSONObject("data");
			    Iterator<String> keys= jSet.keys();
			    String key=null;
			    Map<String,String> mp=new HashMap<String,String>();
			    while(keys.hasNext()){
				  key=keys.next();
				  mp.put(key, jSet.getString(key));
			}
			uiConfig.putValues(mp,false);
			}
		}catch(Exception err){
			
		}
		
	}

	/**
	 * Passes the page index and the selection as 1 or 0. An empty title sends nothing.
	 */
	public void fireSelectEvent(String title, int index, boolean selected) {
		if(selectEventId<0) return;
		if(!TextUtils.isEmpty(title))
		  AssistNative.notfiyEvent(selectEventId, 3, title, getStartTime(), index, selected?1:0);
	}

	/**
	 * Must be the first call after construction. The confirm button reports to this view's
	 * onClick, and the view and button are tagged with the config and with this view.
	 * super.addView is used because this class's own addView accepts only tab pages.
	 */
	public void bindConfig(UIConfig _config) {
		this.uiConfig = _config;
		contentLayout=(LinearLayout)LinearLayout.inflate(getContext(), R.layout.window_bottom, null);
		Button btnOk=contentLayout.findViewById(R.id.btnok);
		tabLayout=contentLayout.findViewById(R.id.tab);
		viewPager=contentLayout.findViewById(R.id.viewpager);
		measureView=contentLayout.findViewById(R.id.calview);
		pagerAdapter=new TabPagerAdapter();
		tabLayout.setupWithViewPager(viewPager);
		viewPager.setAdapter(pagerAdapter);
		btnOk.setOnClickListener(this);
		this.setTag(_config);
		btnOk.setTag(this);
		this.getViewTreeObserver().addOnGlobalLayoutListener(new ContentLayoutListener(this));
		super.addView(contentLayout);
	}
	
	public void setConfigValue(String key,String configType,String value,int flag) {
		uiConfig.setValue(key, configType,value, flag);
		
	}

	public String getConfigValue(String key,String defaultValue,int flag) {
		return uiConfig.getValue(key, defaultValue, flag);
	}
   /**
    * Joins the file's lines with no separator, which is enough for JSON. Returns null when there
    * is no config path, the file is absent or reading fails.
    */
   public String readConfigFile(){
	    try{
	    	File cFile=getConfigFile();
			if(cFile!=null){
				FileInputStream is=new FileInputStream(cFile);
				BufferedReader reader=new BufferedReader(new InputStreamReader(is));
				String line=null;
				StringBuffer buffer=new StringBuffer();
				while((line=reader.readLine())!=null){
					buffer.append(line);
				}
				reader.close();
				return buffer.toString();
			}	
	}catch(Exception err){
			
	}
	   return null;
	   
	}
   public void onHeightChanged(int width){
	   
   }
   
   /**
    * Each page is its own key object: instantiateItem returns the page itself, so isViewFromObject
    * compares by identity.
    */
   class TabPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return pages.size();
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// destroyItem only detaches the page and it stays in pages, so the same view can be
			// inserted again later.
			container.addView(pages.get(position), 0);
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
			
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return pages.get(position).getTitle();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
	   
   }
}

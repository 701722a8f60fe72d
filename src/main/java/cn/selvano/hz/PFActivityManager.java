/*
 * Keeps one shared, eagerly created list of activities so that every registered activity can be
 * finished together.
 */
package cn.selvano.hz;

import android.app.Activity;

import java.util.ArrayList;

public class PFActivityManager {
	
	private static final PFActivityManager sInstance = new PFActivityManager();
	private ArrayList<Activity> mList;
	
	private PFActivityManager(){
		mList = new ArrayList<Activity>();
	}
	
	public void add(Activity act){
		mList.add(act);
	}
	
	/**
	 * Calls finish on each registered activity in order of adding, but leaves them all in the
	 * list.
	 */
	public void finishAll(){
		int size = mList.size();
		for(int i=0;i<size;i++){
			mList.get(i).finish();
		}
	}
	
	public static PFActivityManager getInstace(){
		return sInstance;
	}
	
}

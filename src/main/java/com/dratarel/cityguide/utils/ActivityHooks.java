package com.dratarel.cityguide.utils;

import com.dratarel.cityguide.controllers.BaseActivity;

/**
 * Code that an application runs in a framework screen without subclassing it, stored with
 * CommonHelper.storeHookForClass under the screen's key.
 */
public abstract class ActivityHooks {

	/** Runs in BaseActivity.onCreate, before the screen sets its content. */
	public abstract void onInit(BaseActivity activity, CommonHelper helper);

	/**
	 * Does nothing by default, so a hook overrides it only when it has work to do on resume.
	 */
	public void onResume(BaseActivity activity, CommonHelper helper) {
	}
}

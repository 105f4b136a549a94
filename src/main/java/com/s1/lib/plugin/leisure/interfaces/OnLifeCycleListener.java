package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 接收应用与 Activity 生命周期的插件
 */
public interface OnLifeCycleListener {

	public void onApplicationCreate(Context context);

	public void onCreate(Activity activity, Bundle savedInstanceState);

	public void onStart(Activity activity);

	public void onRestart(Activity activity);

	public void onResume(Activity activity);

	public void onPause(Activity activity);

	public void onStop(Activity activity);

	public void onDestroy(Activity activity);

	public void onNewIntent(Intent intent);

	public void onSaveInstanceState(Activity activity, Bundle outState);

	public void onActivityResult(int requestCode, int resultCode, Intent data);
}

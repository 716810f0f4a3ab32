/*
 * Runs the subclass hooks in a fixed order in onCreate: setLayout, bindViews, setListeners, then
 * initData, after two startup calls. onPause and onResume each pass the activity to one call.
 */
package com.galdanex.ui;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.a.b;
import com.umeng.analytics.API;
import com.umeng.analytics.jsdk.ty.Dma;

public abstract class BaseActivity extends Activity {
	public abstract void setLayout();
	public abstract void bindViews();
	public abstract void setListeners();
	public abstract void initData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		API.umeng(this);
		Dma.i(this);
		setLayout();
		bindViews();
		setListeners();
		initData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		b.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		b.b(this);
	}
}

/*
 * Shows one toggle button and a state label for filtering. Turning on checks the shared
 * VpnStateManager flag. If it is off, the activity asks for VPN permission and, once that is
 * granted, sets the flag and starts VpnRouterService; if it is already on, it calls native
 * switchFilter. A click updates the label at once and posts the new state to messageHandler. A
 * filter-off report from VpnStateManager resets the label.
 */
package com.galdanex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdanex.common.DisplayUtils;
import com.galdanex.common.VersionUtils;
import com.galdanex.common.VpnStateListener;
import com.galdanex.common.VpnStateManager;
import com.galdanex.services.VpnRouterService;
import com.ruwiops.mbksjso.R;

public class MainActivity extends BaseActivity implements View.OnClickListener, VpnStateListener {

	private Button masterButton;
	private TextView stateView;
	private TextView titleView;
	private TextView versionView;
	/**
	 * This holds the state last shown by updateState, and onClick flips it to pick the next state.
	 */
	private boolean filterOn = false;
	private Thread workerThread = null;
	WorkerHandler messageHandler = null;
	private boolean firstFocus = true;
	/**
	 * This is the id of the thread that ran initData; onFilterToggled touches views only when
	 * called on that thread.
	 */
	private long uiThreadId = 0;
	private Context context;

	private void updateState(boolean on) {
		masterButton.setText(on ? getResources().getString(
				R.string.btn_close_text) : getResources().getString(
				R.string.btn_open_text));
		stateView.setText(on ? getResources()
				.getString(R.string.opened_text) : getResources().getString(
				R.string.closed_text));
		filterOn = on;
	}

	

	final void startFilter() {
		if (! VpnStateManager.getInstance().isVpnEnabled()) {
			try {
				Log.i("ADSFilter", "startVpnService");
				// prepare returns an Intent when the user must still grant VPN permission and null
				// otherwise. The null case calls onActivityResult directly with RESULT_OK, so both
				// paths start the service the same way.
				Intent vpnIntent = VpnRouterService.prepare(getApplicationContext());
				if (vpnIntent != null) {
					startActivityForResult(vpnIntent, 0);
				} else {
					onActivityResult(0, RESULT_OK, null);
				}
			} catch (Exception e) {
			}
		}else{
			switchFilter(true);
		}
	}

	final void stopFilter(){
		switchFilter(false);
	}
	private void startWorker() {
		if (workerThread == null)
			workerThread = new Thread(new WorkerRunnable(this));
		workerThread.start();
	}

	
	@Override
	public void setLayout() {
		setContentView(R.layout.activity_main);
		DisplayUtils.setupWindow(this);
	}

	@Override
	public void onFilterToggled(boolean enabled) {
		// Only the off case is handled; calls from other threads are ignored.
		if (!enabled && uiThreadId == Thread.currentThread().getId())
			updateState(false);
	}

	@Override
	public void bindViews() {
		masterButton = (Button) findViewById(R.id.btn_master);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ALIGN_TOP, R.id.imgv_center);
		// The state label sits 240 dp below the top of the center image, converted to pixels.
		lp.topMargin = DisplayUtils.dpToPx(this, 240);
		stateView = (TextView) findViewById(R.id.txv_state_discription);
		stateView.setLayoutParams(lp);
		titleView = (TextView) findViewById(R.id.txv_title);
		versionView = (TextView)findViewById(R.id.version);
	}

	@Override
	public void setListeners() {
		masterButton.setOnClickListener(this);
	}

	@Override
	public void initData() {
		startWorker();
		VpnStateManager.getInstance().addListener(this);
		updateState(VpnStateManager.getInstance().isVpnEnabled());
		uiThreadId = Thread.currentThread().getId();
		context = this;
		com.umeng.update.c.b(false);
		com.umeng.update.c.a(this);
		versionView.setText("版本号："+VersionUtils.getVersionName(context));
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The flag is set before the service starts. Cancelling request 0 puts the label back to
		// off.
		if (resultCode == RESULT_OK) {
			try{
				VpnStateManager.getInstance().setVpnEnabled(true);
				startService(new Intent(this,
						VpnRouterService.class));
			}catch(Exception e){
			}
		}else if(resultCode == RESULT_CANCELED && requestCode == 0){
			updateState(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_master: {
			// The message has what 1 and arg1 1 for on or 0 for off, and it is sent 200 ms after
			// the label changes.
			filterOn = !filterOn;
			updateState(filterOn);
			messageHandler.sendMessageDelayed(messageHandler.obtainMessage(1,
					filterOn ? 1 : 0, 0), 200);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Quits the looper messageHandler runs on, then unregisters so the manager stops calling
		// this activity.
		messageHandler.getLooper().quit();
		VpnStateManager.getInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back moves the task to the background instead of finishing, and onKeyUp consumes
			// Back as well.
			moveTaskToBack(true);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		default:
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs once: the title's top margin is (103 - 20) minus the status bar height, passed to
		// dpToPx as dp.
		if (firstFocus) {
			firstFocus = false;
			RelativeLayout.LayoutParams lp_screentitle = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			int top = DisplayUtils.dpToPx(
					this,
					(103 - 20)
							- DisplayUtils
									.getStatusBarHeight(this));
			lp_screentitle.topMargin = top;
			lp_screentitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
			titleView.setLayoutParams(lp_screentitle);
		}
	}

	static {
		System.loadLibrary("VpnRouter");
	}
	private native void switchFilter(boolean enabled);
}

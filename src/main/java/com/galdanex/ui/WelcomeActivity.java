/*
 * Splash screen that sets its layout, runs a version check, and after 1200 ms opens MainActivity
 * with a fade and finishes itself. The Handler takes this activity as its callback, so the delayed
 * message comes back to handleMessage on the thread that created it. Back presses are consumed
 * during the wait.
 */
package com.galdanex.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.galdanex.common.VersionUtils;
import com.ruwiops.mbksjso.R;

public class WelcomeActivity extends BaseActivity implements Handler.Callback {
    private final int navigateMessage = 1;
    private Handler handler;
    
	@Override
	public void setLayout() {
		setContentView(R.layout.activity_welcome);
		VersionUtils.checkVersion(this);
	}

	@Override
	public void bindViews() {}

	@Override
	public void setListeners() {}

	@Override
	public void initData() {
		handler = new Handler(this);
		com.umeng.a.a_2.a(true);
		com.umeng.a.b.a(true);
        handler.sendEmptyMessageDelayed(navigateMessage , 1200);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case navigateMessage: {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out); // 渐渐显示
			WelcomeActivity.this.finish();
			break;
		}
		default:break;
		}
		// Returning false still lets the Handler's own handleMessage run after this callback.
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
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
}

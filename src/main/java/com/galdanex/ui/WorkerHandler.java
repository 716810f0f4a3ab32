/*
 * Handles messages on the looper that was current when it was constructed, calling into the
 * activity it holds.
 */
package com.galdanex.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Runs MainActivity's filter switch on the worker's looper: what 1, arg1 1 starts, arg1 0 stops.
 */
public class WorkerHandler extends Handler {
	private final MainActivity activity;

	public WorkerHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// Any arg1 other than 1 stops, and other what values are ignored.
			if (msg.arg1 == 1)
				activity.startFilter();
			else
				activity.stopFilter();
		}
	}
}

/*
 * Sets up the worker thread's message loop, which MainActivity posts filter switches to.
 */
package com.galdanex.ui;

import android.os.Looper;

/**
 * Worker thread body: gives MainActivity a WorkerHandler on this thread's looper, then loops
 * until MainActivity.onDestroy quits it.
 */
public class WorkerRunnable implements Runnable {
	private final MainActivity activity;

	public WorkerRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Must come first, because the handler binds to the current thread's looper when it is
		// constructed.
		Looper.prepare();
		activity.messageHandler = new WorkerHandler(activity);
		Looper.loop();
	}
}

/*
 * Shares one pair of executors: a pool of three background threads, so at most three tasks run at
 * once, and one that posts each task to the main looper.
 */
package com.valmeza.livingdetection.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Background executor for native init and uploads, and an executor for the main thread. */
public class AppExecutors {
	private static AppExecutors instance;
	private final Executor networkIO = Executors.newFixedThreadPool(3);
	private final Executor mainThread = new Executor() {
		private final Handler handler = new Handler(Looper.getMainLooper());

		@Override
		public void execute(Runnable command) {
			// Posting queues the task even when called on the main thread, so it runs later rather
			// than inline.
			handler.post(command);
		}
	};

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized AppExecutors getInstance() {
		if (instance == null) {
			instance = new AppExecutors();
		}
		return instance;
	}

	public Executor networkIO() {
		return networkIO;
	}

	public Executor mainThread() {
		return mainThread;
	}
}

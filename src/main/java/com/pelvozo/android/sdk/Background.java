/*
 * Lazily builds one shared single-thread executor, so tasks handed to it run one after another.
 */
package com.pelvozo.android.sdk;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The one background thread that runs the SDK's network work (ad, image and tracking requests),
 * in the order it is handed in.
 */
public class Background {
	private static ExecutorService executor;

	/**
	 * Synchronized so that two first calls can't build two executors.
	 */
	public static synchronized Executor getExecutor() {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
				public Thread newThread(Runnable runnable) {
					Thread thread = new Thread(runnable, "AdSdkBackground");
					// A daemon thread, so pending work does not keep the process alive.
					thread.setDaemon(true);
					return thread;
				}
			});
		}
		return executor;
	}
}

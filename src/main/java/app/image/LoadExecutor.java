/*
 * Holds one lazily created, process-wide scheduled pool of three threads, which ImageLoader uses
 * for image downloads; executor and scheduler refer to that same pool.
 */
package app.image;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 图像异步读取的线程池.
 *
 */
public class LoadExecutor {
    public static LoadExecutor getInstance() {
		if (instance == null)
			instance = new LoadExecutor();
		return instance;
	}

	public static LoadExecutor instance;
	public ScheduledExecutorService executor;
	public ScheduledExecutorService scheduler;

	public LoadExecutor() {
		executor = Executors.newScheduledThreadPool(3);
		scheduler = executor;
	}
}

package com.zallero.yangchedou.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 线程池：网络请求等耗时任务都交给它执行
 */
public class ThreadPoolManager {

	private static ThreadPoolManager instance;

	private final ExecutorService pool;

	private ThreadPoolManager() {
		pool = Executors.newFixedThreadPool(5, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "ThreadPoolManager");
				// 不阻止进程退出
				t.setDaemon(true);
				return t;
			}
		});
	}

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void addTask(Runnable runnable) {
		pool.execute(runnable);
	}
}

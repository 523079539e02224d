/*
 * Runs callbacks as tasks on a shared cached thread pool, so an Action's accept or fail never runs
 * inside the caller's stack. failAsync and successAsync each wrap one such call and hand it to
 * post.
 */
package com.zenririo.tcsdk.voc.conf;

import com.zenririo.tcsdk.voc.openapi.Action;
import com.zenririo.tcsdk.voc.openapi.ErrorResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActionExecutor {
    private static ExecutorService executor = Executors.newCachedThreadPool();

    public static void failAsync(final Action action, final ErrorResult error) {
        post(new Runnable() {
			@Override
			public void run() {
                action.fail(error);
			}
		});
    }

    public static <T> void successAsync(final Action<T> action, final T data) {
        post(new Runnable() {
			@Override
			public void run() {
                action.accept(data);
			}
		});
    }

    public static void post(Runnable runnable) {
        executor.execute(runnable);
    }
}

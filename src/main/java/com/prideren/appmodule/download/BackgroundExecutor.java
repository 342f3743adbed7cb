package com.prideren.appmodule.download;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 后台执行任务：delay 毫秒后执行；serial 相同的任务依次执行，空 serial 的任务并行执行
 */
public class BackgroundExecutor {
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(4);
    private static final Map<String, ScheduledExecutorService> SERIAL_EXECUTORS = new HashMap<>();

    public abstract static class Task {
        private final long delay;
        private final String serial;

        public Task(String id, long delay, String serial) {
            this.delay = delay;
            this.serial = serial;
        }

        public abstract void execute();
    }

    public static void execute(Task task) {
        ScheduledExecutorService executor = EXECUTOR;
        if (!TextUtils.isEmpty(task.serial)) {
            synchronized (SERIAL_EXECUTORS) {
                executor = SERIAL_EXECUTORS.get(task.serial);
                if (executor == null) {
                    executor = Executors.newSingleThreadScheduledExecutor();
                    SERIAL_EXECUTORS.put(task.serial, executor);
                }
            }
        }
        executor.schedule(() -> {
            try {
                task.execute();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }, task.delay, TimeUnit.MILLISECONDS);
    }
}

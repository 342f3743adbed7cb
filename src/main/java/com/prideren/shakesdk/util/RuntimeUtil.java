/*
 * Derives limits from the runtime; for example, 8 available processors give a queue size of 8 × 50
 * = 400.
 */
package com.prideren.shakesdk.util;

/**
 * 运行环境相关的参数
 */
public class RuntimeUtil {

    /**
     * 处理器队列的最大容量，按 CPU 核数给出，每核 50
     */
    public static int getMaxProcessorQueueSize() {
        return Runtime.getRuntime().availableProcessors() * 50;
    }
}

/*
 * Defaults for packet processors: queue size from RuntimeUtil, id as the decimal type (type 5
 * gives "5"), a pool size of 0 meaning the shared normal thread, and no response handling.
 */
package com.prideren.shakesdk.processor;

import com.prideren.shakesdk.util.RuntimeUtil;

public abstract class BasePacketProcessor implements IBasePacketProcessor {
    
    /**
     * 队列最大容量, 默认为RuntimeUtil.getMaxProcessorQueueSize()
     * @return
     */
    @Override
    public int getMaxQueueSize() {
        return RuntimeUtil.getMaxProcessorQueueSize();
    }

    @Override
    public String getProcessorId() {
        return String.valueOf(getType());
    }

    /**
     * 线程池大小， 默认为0， 0的时候再共享线程池
     * @return
     */
    @Override
    public int getThreadPoolSize() {
        return 0;
    }

    @Override
    public boolean needProcessResponse() {
        return false;
    }


}

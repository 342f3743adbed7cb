package com.prideren.shakesdk.processor;

public interface IBasePacketProcessor extends IPacketProcessor {

    /**
     * 队列容量，当需要单独分配独立线程的时候，需要设置该值; 最小为50
     * @return
     */
    int getMaxQueueSize();

    /**
     * 线程池大小，默认是公用线程池：ProcessorManager.normalJobThread; 当该值>0 时，使用独立线程池
     * @return
     */
    int getThreadPoolSize();

    /**
     * 返回该processor的type
     * @return
     */
    byte getType();

    /**
     * When true, the implementation must extend ResponseBasePacketProcessor, because
     * ProcessorManager casts it to read the response type.
     */
    boolean needProcessResponse();
}

/*
 * Bounded blocking queue whose put skips an element that is already present, as judged by equals.
 */
package com.prideren.shakesdk.util;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 不重复的阻塞队列：已在队列中的元素不会再次放入
 */
public class UniqueLinkedBlockingQueue<E> extends LinkedBlockingQueue<E> {

    public UniqueLinkedBlockingQueue(int capacity) {
        super(capacity);
    }

    @Override
    public synchronized void put(E e) throws InterruptedException {
        if (!contains(e)) {
            super.put(e);
        }
    }
}

/*
 * Generic EventBus payload; the one-argument constructor leaves data null, and setData lets a
 * holder replace it after construction.
 */
package com.prideren.vcontrol.util.eventbus;

/**
 * EventBus 消息，code 区分消息类型，data 为携带的数据
 */
public class Event<T> {
    private int code;
    private T data;

    public Event(int code) {
        this.code = code;
    }

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

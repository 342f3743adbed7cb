/*
 * Carries a result from a worker thread to the callback on the main thread: doSuccess and doFail
 * wrap the value in a Message tagged 0 or 1, and a Handler on the main Looper dispatches it.
 */
package com.prideren.mobile.android.simplehttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ResponseCall<T> {
    Handler mHandler;

    public ResponseCall(Context context, final SimpleStringCallback listener) {
        Looper looper = context.getMainLooper();
        mHandler = new Handler(looper){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==0){
                    // Success hands over the payload's toString, so any T reaches the callback as
                    // a String.
                    listener.onFinish(msg.obj.toString());
                }else if(msg.what==1){
                    listener.onError((Exception) msg.obj);
                }
            }
        };

    }

    public void doSuccess(T t){
        Message msg = Message.obtain();
        msg.obj = t;
        msg.what = 0;
        mHandler.sendMessage(msg);
    }

    public void doFail(Exception t){
        Message msg = Message.obtain();
        msg.obj = t;
        msg.what = 1;
        mHandler.sendMessage(msg);
    }
}

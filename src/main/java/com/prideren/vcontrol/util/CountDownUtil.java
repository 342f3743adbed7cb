/*
 * Disables a button for 60 seconds and shows the seconds left, restoring its original text and
 * enabled state when time runs out or cancel() is called.
 */
package com.prideren.vcontrol.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮倒计时：计时中按钮不可点，显示剩余秒数
 */
public class CountDownUtil {
    private static final long TOTAL = 60 * 1000;

    private final Button button;
    private final CharSequence originText;
    private CountDownTimer timer;
    private boolean finish = true;

    public CountDownUtil(Button button) {
        this.button = button;
        this.originText = button.getText();
    }

    public void start() {
        // Cancelling first means a second start() replaces the running timer instead of adding
        // another.
        cancel();
        finish = false;
        button.setEnabled(false);
        timer = new CountDownTimer(TOTAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up: 59400 ms left shows 60s and 58999 ms shows 59s.
                button.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                reset();
            }
        }.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Runs even when no timer exists, so cancel() also resets an idle button.
        reset();
    }

    public boolean isFinish() {
        return finish;
    }

    private void reset() {
        finish = true;
        button.setEnabled(true);
        button.setText(originText);
    }
}

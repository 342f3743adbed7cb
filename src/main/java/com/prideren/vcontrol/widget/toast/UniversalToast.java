/*
 * Builds a Toast around the widget_universal_toast layout holding the given text. show() hides the
 * icon, and showSuccess, showError and showWarning set an icon and a background drawable before
 * showing. TYPE_CENTER centres the toast, and any other type keeps the platform's default
 * position. Each makeText call builds a new Toast.
 */
package com.prideren.vcontrol.widget.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prideren.vcontrol.R;

/**
 * 带图标的提示：showSuccess / showError / showWarning 换用对应图标和底色；
 * type 为 TYPE_CENTER 时居中显示
 */
public class UniversalToast {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_CENTER = 1;

    private final Toast toast;
    private final View view;

    private UniversalToast(Context context, String text, int duration, int type) {
        // Inflated with no parent, since the Toast, not a view tree, hosts it.
        view = LayoutInflater.from(context).inflate(R.layout.widget_universal_toast, null);
        ((TextView) view.findViewById(R.id.toast_text)).setText(text);
        // The application context keeps the Toast from holding the caller's Activity.
        toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(duration);
        if (type == TYPE_CENTER) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
    }

    public static UniversalToast makeText(Context context, String text, int duration) {
        return makeText(context, text, duration, TYPE_NORMAL);
    }

    public static UniversalToast makeText(Context context, String text, int duration, int type) {
        return new UniversalToast(context, text, duration, type);
    }

    public void show() {
        // Only the icon is hidden; the background stays whatever the layout or an earlier call
        // set.
        view.findViewById(R.id.toast_icon).setVisibility(View.GONE);
        toast.show();
    }

    public void showSuccess() {
        show(R.drawable.ic_toast_success, R.drawable.bg_toast_success);
    }

    public void showError() {
        show(R.drawable.ic_toast_error, R.drawable.bg_toast_error);
    }

    public void showWarning() {
        show(R.drawable.ic_toast_warning, R.drawable.bg_toast_warning);
    }

    private void show(int icon, int background) {
        ((ImageView) view.findViewById(R.id.toast_icon)).setImageResource(icon);
        // The background goes on the root of the inflated layout, behind both the icon and the
        // text.
        view.setBackgroundResource(background);
        toast.show();
    }
}

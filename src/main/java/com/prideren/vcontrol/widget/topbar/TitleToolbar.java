/*
 * A title bar inflated into this RelativeLayout: the title comes from the app:toolbarTitle
 * attribute when inflated from XML, and the caller handles the back button through
 * setToolbarClickListener.
 */
package com.prideren.vcontrol.widget.topbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prideren.vcontrol.R;

/**
 * 标题栏：返回按钮 title_back 和标题，标题取自 app:toolbarTitle
 */
public class TitleToolbar extends RelativeLayout {

    public TitleToolbar(Context context) {
        this(context, null);
    }

    public TitleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_title_toolbar, this);
        // With no attributes, as from the one-argument constructor, getString gives null and the
        // title stays empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleToolbar);
        ((TextView) findViewById(R.id.title_text)).setText(a.getString(R.styleable.TitleToolbar_toolbarTitle));
        // The TypedArray must be recycled once the value has been read.
        a.recycle();
    }

    /**
     * 点击返回按钮时回调，参数为被点击的 View
     */
    public void setToolbarClickListener(View.OnClickListener listener) {
        findViewById(R.id.title_back).setOnClickListener(listener);
    }
}

/*
 * Builds a drop-down popup window that lists vehicles through MainTopHeadAdapter next to a scan
 * entry, and dims the host Activity while the popup is open. The constructor inflates the content
 * view and wires the item and scan clicks once. Fluent setters store options and items, and the
 * first showAsDropDown builds the PopupWindow from those options; later calls reuse that window.
 * Showing animates the Activity window alpha from 1.0 down to alpha, and dismissing animates it
 * back before notifying the dismiss listener. Item taps report the HeadCarInfo with isScan false,
 * while the scan view dismisses the popup and then calls OnScanListener.
 */
package com.prideren.vcontrol.widget.pop;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.prideren.vcontrol.R;

import java.util.ArrayList;
import java.util.List;

public class PopMenu {
    private static final int DEFAULT_ANIM_STYLE = R.style.trm_anim_top;

    private static final int DEFAULT_LINES = 4;
    private static final int DEFAULT_ITEM_HEIGHT = 40;
    /**
     * Kept as an Activity rather than a Context because setBackgroundAlpha changes its window
     * attributes.
     */
    private Activity mContext;
    /**
     * Created lazily on the first showAsDropDown and then kept. Width, background resource and
     * animation style changed after that point do not reach the window already built.
     */
    private PopupWindow mPopupWindow = null;
    private int maxLines = DEFAULT_LINES;
    private int popWidth = WindowManager.LayoutParams.MATCH_PARENT;
    private int itemHeight = DEFAULT_ITEM_HEIGHT;

    private boolean showIcon = true;
    private boolean dimBackground = true;
    private boolean needAnimationStyle = true;

    private int animationStyle;

    /**
     * Window alpha the Activity dims to while the popup shows, where 1.0 is fully opaque.
     */
    private float alpha = 0.75f;
    private int backgroundResource;
    private View content;
    /**
     * Backing list shared with the adapter. The setters change this same instance, and
     * getPopupWindow passes it to the adapter through setNewData.
     */
    private List<MainTopHeadAdapter.HeadCarInfo> menuItemList;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnMenuDismissListener onMenuDismissListener;
    private OnScanListener onClickListener;
    private View scanIcon;
    private RecyclerView mRecyclerView;
    private MainTopHeadAdapter mAdapter;

    public MainTopHeadAdapter getAdapter() {
        return mAdapter;
    }

    public PopMenu(Activity context) {
        this.mContext = context;
        init();
    }

    private void init() {
        // Inflated with a null parent, so the root's layout_* attributes are not applied; the
        // PopupWindow sets width and height instead.
        content = LayoutInflater.from(mContext).inflate(R.layout.widget_trm_menu, null);
        scanIcon = content.findViewById(R.id.ll_pop_scanIcon);
        mRecyclerView = content.findViewById(R.id.trm_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        menuItemList = new ArrayList<>();
        mAdapter = new MainTopHeadAdapter(menuItemList);
        // Positions come from the adapter, so getItem reads the adapter's data. isScan is always
        // false on this path.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (onMenuItemClickListener != null) {
                MainTopHeadAdapter.HeadCarInfo item = mAdapter.getItem(position);
                onMenuItemClickListener.onMenuItemClick(item, false);
            }

        });
        // If the popup is showing, dismiss runs first, so the restore animation and the dismiss
        // listener start before the scan callback.
        scanIcon.setOnClickListener(view -> {
            dismiss();
            if (onClickListener != null) {
                onClickListener.onClick();
            }
        });
    }

    /**
     * Builds a new PopupWindow from the current options, stores it in mPopupWindow and returns it.
     * showAsDropDown calls this only while that field is null. The height always wraps the
     * content.
     */
    private PopupWindow getPopupWindow() {
        mPopupWindow = new PopupWindow(mContext);

        // Zero, the unset default, leaves the inflated layout's own background in place.
        if (backgroundResource > 0) {
            content.setBackgroundResource(backgroundResource);
        }

        mPopupWindow.setContentView(content);
        mPopupWindow.setWidth(popWidth);
        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        if (needAnimationStyle) {
            // A non-positive style id, including the unset 0, falls back to DEFAULT_ANIM_STYLE.
            mPopupWindow.setAnimationStyle(animationStyle <= 0 ? DEFAULT_ANIM_STYLE : animationStyle);
        }

        // Being focusable and outside-touchable lets a tap outside or the back key close the
        // popup. The empty ColorDrawable background is what older platform versions need for that
        // outside dismissal.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // Every dismissal, whether by an outside tap, the back key or dismiss(), restores the
        // Activity alpha from alpha to 1.0 over 300 ms and then notifies the listener.
        mPopupWindow.setOnDismissListener(() -> {
            if (dimBackground) {
                setBackgroundAlpha(alpha, 1.0f, 300);
            }
            if (onMenuDismissListener != null) {
                onMenuDismissListener.onMenuDismiss();
            }
        });
        // Hands the accumulated menuItemList to the adapter before the RecyclerView receives the
        // adapter.
        mAdapter.setNewData(menuItemList);
        mRecyclerView.setAdapter(mAdapter);
        return mPopupWindow;
    }

    private void calculatePopHeight() {
        if (mPopupWindow == null || menuItemList == null || menuItemList.isEmpty()) {
            return;
        }
        if (menuItemList.size() <= maxLines) {
            maxLines = menuItemList.size();
            mPopupWindow.setHeight(itemHeight * maxLines);
        } else {
            mPopupWindow.setHeight(itemHeight * maxLines + 30);
        }

    }

    public PopMenu setBackgroundResource(int res) {
        backgroundResource = res;
        return this;
    }

    public PopMenu setWidth(int width) {
        // Positive widths are dp, e.g. 200 at density 2 gives 400 px; MATCH_PARENT is kept, zero
        // and other negatives become WRAP_CONTENT.
        if (width > 0 || width == WindowManager.LayoutParams.MATCH_PARENT) {
            popWidth = width > 0 ? dip2px(mContext, width) : width;
        } else {
            popWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        return this;
    }

    /**
     * Positive heights are dp converted to pixels; for example, 40 at density 3 gives 120. Zero or
     * a negative value resets the height to DEFAULT_ITEM_HEIGHT.
     */
    public PopMenu setItemHeight(int height) {
        if (height > 0) {
            itemHeight = dip2px(mContext, height);
        } else {
            itemHeight = DEFAULT_ITEM_HEIGHT;
        }
        return this;
    }

    public PopMenu setMaxLines(int row) {
        this.maxLines = row;
        return this;
    }

    public PopMenu showIcon(boolean show) {
        this.showIcon = show;
        return this;
    }

    /**
     * Only changes the shared list and does not call the adapter. The adapter receives the list at
     * the first show through setNewData.
     */
    public PopMenu addMenuItem(MainTopHeadAdapter.HeadCarInfo menuItem) {
        menuItemList.add(menuItem);
        return this;
    }

    public PopMenu addMenuList(List<MainTopHeadAdapter.HeadCarInfo> menuList) {
        menuItemList.addAll(menuList);
        return this;
    }

    /**
     * Clears and refills the shared list in place, then calls replaceData so the adapter refreshes
     * even after the window has been built.
     */
    public PopMenu replaceMenuList(List<MainTopHeadAdapter.HeadCarInfo> menuList) {
        menuItemList.clear();
        menuItemList.addAll(menuList);
        mAdapter.replaceData(menuItemList);
        return this;
    }

    public PopMenu dimBackground(boolean dimBackground) {
        this.dimBackground = dimBackground;
        return this;
    }

    public PopMenu needAnimationStyle(boolean needAnimationStyle) {
        this.needAnimationStyle = needAnimationStyle;
        return this;
    }

    public PopMenu setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    //dismiss监听
    public PopMenu setOnDismissListener(OnMenuDismissListener onMenuDismissListener) {
        this.onMenuDismissListener = onMenuDismissListener;
        return this;
    }

    //扫描
    public PopMenu setOnScanListener(OnScanListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public PopMenu showAsDropDown(View anchor) {
        showAsDropDown(anchor, 0, 0);
        return this;
    }

    /**
     * The offsets go straight to PopupWindow.showAsDropDown and are in pixels relative to the
     * anchor's bottom-left corner.
     */
    public PopMenu showAsDropDown(View anchor, int xOff, int yOff) {

        if (mPopupWindow == null) {
            getPopupWindow();
        }

        // Does nothing while the popup is already showing, so repeated calls neither show it again
        // nor dim twice.
        if (!mPopupWindow.isShowing()) {
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            content.getMeasuredWidth();
            mPopupWindow.showAsDropDown(anchor, xOff, yOff);
            if (dimBackground) {
                // Dims from 1.0 to alpha over 240 ms, a little faster than the 300 ms restore on
                // dismiss.
                setBackgroundAlpha(1.0f, alpha, 240);
            }
        }
        return this;
    }

    /**
     * Animates the alpha of the whole Activity window, not just a layer behind the popup. It
     * reuses one LayoutParams object and reapplies it with setAttributes on every animation frame.
     */
    private void setBackgroundAlpha(final float from, final float to, int duration) {
        final WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            params.alpha = (float) animation.getAnimatedValue();
            mContext.getWindow().setAttributes(params);
        });
        animator.start();
    }

    /**
     * Does nothing when the window was never built or is already hidden. Otherwise PopupWindow
     * runs the dismiss listener set in getPopupWindow.
     */
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * For taps on list items, this class always passes isScan as false.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(MainTopHeadAdapter.HeadCarInfo menuItem, boolean isScan);
    }

    public interface OnMenuDismissListener {
        void onMenuDismiss();
    }

    public interface OnScanListener {
        void onClick();
    }

    /**
     * Example: 40 dp at density 1.5 gives 40 * 1.5 + 0.5 = 60.5, which is truncated to 60 px.
     */
    public static int dip2px(Context context, float dpValue) {
        // 获取当前手机的像素密度密度
        float scale = context.getResources().getDisplayMetrics().density;
        // 因为像素有小数位，所以我们在转换的时候加了0.5f做了一次四舍五入
        return (int) (dpValue * scale + 0.5f);
    }

}

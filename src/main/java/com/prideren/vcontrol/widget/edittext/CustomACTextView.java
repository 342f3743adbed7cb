/*
 * An auto-complete field whose list is supplied from outside: setData replaces the suggestions and
 * can open the popup, while typing never filters the list or opens the popup. The adapter's filter
 * hands back the whole items list whatever the constraint is. The text watcher switches to the
 * focused background and shows the delete icon only while there is text. setIsError swaps the
 * background and tints the tip icon. Item clicks report the text and index from items, so the
 * NO_RESULT placeholder can itself be clicked.
 */
package com.prideren.vcontrol.widget.edittext;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;

import com.prideren.vcontrol.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 联想输入框：setData 给出的候选项原样显示在下拉框中（不再按输入过滤），
 * 没有候选项时显示“无搜索结果”；点击候选项回调 OnPopupItemClickListener，position 对应 setData 的列表
 */
public class CustomACTextView extends AppCompatAutoCompleteTextView {
    public static final String NO_RESULT = "无搜索结果";

    public interface OnPopupItemClickListener {
        void onPopupItemClick(CharSequence text, int position);
    }

    private ImageView tipImg;
    private ImageView deleteImg;
    /**
     * The adapter's backing list: ArrayAdapter keeps this same list, so changes here followed by
     * notifyDataSetChanged show up in the popup.
     */
    private final List<String> items = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    public CustomACTextView(Context context) {
        this(context, null);
    }

    public CustomACTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The filter returns all of items for any constraint, so the list the caller set is shown
        // unchanged, and publishResults only refreshes the view.
        adapter = new ArrayAdapter<String>(context, R.layout.item_auto_complete, items) {
            @Override
            public Filter getFilter() {
                return new Filter() {
                    @Override
                    protected FilterResults performFiltering(CharSequence constraint) {
                        FilterResults results = new FilterResults();
                        results.values = items;
                        results.count = items.size();
                        return results;
                    }

                    @Override
                    protected void publishResults(CharSequence constraint, FilterResults results) {
                        notifyDataSetChanged();
                    }
                };
            }
        };
        setAdapter(adapter);
        // 下拉框只由 setData 弹出，输入时不自动过滤弹出
        setThreshold(Integer.MAX_VALUE);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text change, including clearing through the delete icon, sets the focused
                // background, which replaces an error background set by setIsError.
                setBackgroundResource(R.drawable.widget_set_bg_focused);
                // deleteImg stays null until setTipAndDeleteImg runs, so earlier text changes only
                // change the background.
                if (deleteImg != null) {
                    deleteImg.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setTipAndDeleteImg(ImageView tip, ImageView delete) {
        tipImg = tip;
        deleteImg = delete;
        // Matches the icon to text already in the field when the icons are attached.
        deleteImg.setVisibility(getText().length() > 0 ? View.VISIBLE : View.GONE);
        // Clearing the text fires the watcher, which then hides this icon.
        deleteImg.setOnClickListener(v -> setText(""));
    }

    public void setIsError(boolean isError) {
        setBackgroundResource(isError ? R.drawable.widget_set_bg_error : R.drawable.widget_set_bg_normal);
        if (tipImg != null) {
            tipImg.setColorFilter(isError ? SuperEditText.TEXT_COLOR_ERROR : SuperEditText.TEXT_COLOR_NORMAL);
        }
    }

    /**
     * An empty or null list becomes the single NO_RESULT entry, so the popup always has at least
     * one row.
     */
    public void setData(String currentText, List<String> names) {
        items.clear();
        if (names == null || names.isEmpty()) {
            items.add(NO_RESULT);
        } else {
            items.addAll(names);
        }
        adapter.notifyDataSetChanged();
        // The popup opens only if the view is attached and the field still holds the text these
        // results were fetched for, so results for an older query replace the list without popping
        // it up; currentText must not be null.
        if (getWindowToken() != null && currentText.equals(getText().toString())) {
            showDropDown();
        }
    }

    public void setOnPopupItemClickListener(OnPopupItemClickListener listener) {
        // The position indexes items, so with no results a click reports NO_RESULT at position 0.
        setOnItemClickListener((parent, view, position, id) ->
                listener.onPopupItemClick(items.get(position), position));
    }
}

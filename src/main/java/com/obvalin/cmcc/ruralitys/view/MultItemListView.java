/*
 * Builds a fixed number of identical rows inside a LinearLayout, with no adapter or recycling, and
 * reports each click with a caller-set view index plus the row position. setItem must be called
 * first: it stores the count, removes old children and inflates the row layout that many times.
 * Until then itemViews is null. Each row carries its position as a tag, which is read back on
 * click.
 */
package com.obvalin.cmcc.ruralitys.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 多项item的listview
 *
 */
public class MultItemListView extends LinearLayout {
    private int index;
    private OnItemClick onItemClick;
    /**
     * -1 marks that setItem has not been called yet.
     */
    private int itemCount = -1;
    /**
     * Read at click time, so calling setViewIndex after setItem still applies to every row.
     */
    private int viewIndex;
    private List<View> itemViews;

    public interface OnItemClick {
        public void onClick(int viewIndex, int position);
    }

    public MultItemListView(Context context) {
        super(context);
    }

    public MultItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public MultItemListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemClick(OnItemClick itemClick) {
        onItemClick = itemClick;
    }

    private void init(int resID) {
        // The list and the children are rebuilt on every call, so setItem(0, id) leaves the view
        // empty.
        itemViews = new ArrayList<>();
        this.removeAllViews();
        if (itemCount >= 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            LinearLayout itemView;
            // index is a field reused as the loop counter. The click handler reads the tag
            // instead, because index holds itemCount once the loop ends.
            for (index = 0; index < itemCount; index++) {
                // The cast requires the row layout's root to be a LinearLayout.
                itemView = (LinearLayout) inflater.inflate(resID, null);
                itemViews.add(itemView);
                itemView.setTag(index);
                this.addView(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClick != null) {
                            // The tag holds an Integer, which is round-tripped through a string.
                            // For example, row 3 has tag 3, which becomes "3" and is parsed back
                            // to 3.
                            onItemClick.onClick(viewIndex, Integer.parseInt(v.getTag().toString()));
                        }
                    }
                });
            }
            invalidate();
        }

    }

    public int getItemCount() {
        return itemCount;
    }

    /**
     * 设置item总数目和布局，必须设置，否则会报空指针异常
     * @param count
     * @param resID
     */
    public void setItem(int count, int resID) {
        itemCount = count;
        init(resID);
    }

    /**
     * 获取item的视图
     * @param index
     * @return
     */
    public View getItemView(int index) {
        // An index at or beyond the row count returns null instead of a view.
        if (index < itemViews.size()) {
            return itemViews.get(index);
        }
        return null;
    }

    public void setViewIndex(int curViewId) {
        viewIndex = curViewId;
    }
}

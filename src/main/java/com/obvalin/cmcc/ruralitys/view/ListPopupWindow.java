/*
 * Shows a list of strings in a full-screen popup and reports the tapped row to a Handler. The
 * constructor stores the list and Handler and builds the content at once. PopAdapter reads mDatas
 * each time it binds a row. A row tap sends an empty message whose what is the row position, then
 * dismisses. A tap that reaches the root view only dismisses.
 */
package com.obvalin.cmcc.ruralitys.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvalin.cmcc.ruralitys.R;

import java.util.List;

/**
 * Popup类。
 * ListPopupWindow.
 *
 */
public class ListPopupWindow extends PopupWindow {
    private Context mContext;
    private List<String> mDatas;
    private ListView mListView;
    
    private Handler handler;

    public ListPopupWindow(Context context, List<String> datas, Handler handler) {
        mContext = context;
        mDatas = datas;
        this.handler = handler;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dropdown_list_layout,null);
        setContentView(view);
        // Filling the screen lets taps around the list land on the root view, whose listener
        // dismisses the popup.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup is not focusable.
        setFocusable(false);
        setOutsideTouchable(true);

        mListView = (ListView) view.findViewById(R.id.listview);
        mListView.setAdapter(new PopAdapter());
        
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 dismiss();
            }
        });
    }
    class PopAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list yields zero rows, so getView is never asked for a position.
            return mDatas != null ? mDatas.size() : 0; 
        }
        @Override
        public Object getItem(int position) {
            return mDatas != null ? mDatas.get(position) : null;
        }
        @Override
        public long getItemId(int position) {
            // Every id is 0, so callers must identify rows by position.
            return 0;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	TextView tv = null;
            // A recycled row keeps its TextView in the tag, which saves a findViewById on rebind.
            if (convertView == null) {            	 
            	convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text_layout,null);
            	tv = (TextView) convertView.findViewById(R.id.tv_text);	
            	convertView.setTag(tv);
            } else {             	
            	tv = (TextView) convertView.getTag();          	
            }
            tv.setText(mDatas.get(position));
            // The listener is replaced on each bind, so a recycled row reports its current
            // position rather than an old one.
            convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// For example, tapping the third row sends a message with what equal to 2.
					handler.sendEmptyMessage(position);
					dismiss();
				}
			});
            return convertView;
        }
    }
}

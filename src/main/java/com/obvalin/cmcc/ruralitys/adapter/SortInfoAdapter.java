/*
 * Lists search categories grouped by initial letter, showing a letter header and rule only on the
 * first row of each letter group. getView finds the row's section with getSectionForPosition and
 * compares the row with the first position getPositionForSection reports for that section. Both
 * take charAt(0) of each item's letter, so letters must not be empty.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvalin.aic.adapter.BaseListAdapter;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.model.SortDetail;

public class SortInfoAdapter extends BaseListAdapter<SortDetail> {
	public SortInfoAdapter(Context context) {
		this.context = context;

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_search_sort, null);
			holder.tvLetter = (TextView) view.findViewById(R.id.tv_key);
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_name);
			holder.vline = view.findViewById(R.id.viewline);
			view.setTag(holder);
		}

		else {
			holder = (ViewHolder) view.getTag();
		}

		// The section is the character code of the letter's first char, upper-cased.
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Position,则认为该位置为该分类的第一个元素
		if (position == getPositionForSection(section)) {
			// For example, letters a, A, b give sections 65, 65, 66, so rows 0 and 2 get headers.
			// The header shows the stored letter as is, here a rather than A.
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(getItem(position).getLetter());
			holder.vline.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the header's space so all rows line up.
			holder.tvLetter.setVisibility(View.INVISIBLE);
			holder.vline.setVisibility(View.INVISIBLE);
		}

		// Shows the abbreviation with the name in parentheses.
		holder.tvTitle.setText(getItem(position).getAbbreviation() + "  (" + getItem(position).getName() + ")");

		return view;
	}

	/**
	 * 
	 * 获取该列表的首字母的assci值
	 * 
	 * @param position
	 * @return
	 */
	public int getSectionForPosition(int position) {
		return getItem(position).getLetter().toUpperCase().charAt(0);
	}

	class ViewHolder {
		// 首字母对应的textview
		TextView tvLetter;
		// 名称
		TextView tvTitle;
		// 首上横线
		View vline;
	}

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();

	}

	/**
	 * 
	 * 根据该列表正在使用首字母assci值选择文件第一次出现的位置
	 * 
	 * @param section
	 * @return
	 */
	public int getPositionForSection(int section) {
		// Linear scan over all items that returns the first match, or -1 when no item starts with
		// that letter; getView runs it for every row.
		int size = getCount();
		for (int i = 0; i < size; i++) {
			String sortStr = getItems().get(i).getLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;

	}

}

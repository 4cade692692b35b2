/*
 * Builds a home-page block from a LikeInfoHomeTempelete: an optional title row, an optional banner
 * and a grid of items from getLikeInfoList() shown by a HomeTwoAdapter. The constructors that take
 * a Context inflate title_two_gridview and wire the views. setdata fills and toggles them and can
 * be repeated with new data. A banner click opens WebActivity with the URL that setdata put in the
 * banner's tag.
 */
package com.obvalin.cmcc.ruralitys.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.aic.BaseAppManager;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.adapter.HomeTwoAdapter;
import com.obvalin.cmcc.ruralitys.model.LikeInfoHomeTempelete;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 2个图，标题是否隐藏 0显示 1隐藏
 */
public class TitleTwoGridViewTempelete extends LinearLayout implements View.OnClickListener {
    private LinearLayout linTitle;
    private ImageView imgTitle;
    private TextView tvTitle;
    private FullGridView fullGridview;
    private LayoutInflater layoutInflater;
    private HomeTwoAdapter homeTwoAdapter;
    private View view;
    private LikeInfoHomeTempelete likeInfoHomeTempelete;
    private ImageView imgAd;
    private Context context;

    public TitleTwoGridViewTempelete(Context context) {
        super(context);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        addView(R.layout.title_two_gridview);
    }

    public TitleTwoGridViewTempelete(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        addView(R.layout.title_two_gridview);
    }

    public TitleTwoGridViewTempelete(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        addView(R.layout.title_two_gridview);
    }

    public TitleTwoGridViewTempelete(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Inflating into this attaches the children, so findViewById on this view reaches them. The
     * adapter starts empty, and this object listens for banner clicks.
     */
    private void addView(int layout) {
        view = layoutInflater.inflate(layout, this);
        fullGridview = (FullGridView) findViewById(R.id.gv_grid1_list_home);
        linTitle = (LinearLayout) findViewById(R.id.ll_grid1_home);
        imgTitle = (ImageView) findViewById(R.id.iv_grid1_ico_home);
        tvTitle = (TextView) findViewById(R.id.tv_grid1_title_home);
        imgAd = (ImageView) findViewById(R.id.img_ad);
        homeTwoAdapter = new HomeTwoAdapter(context);
        fullGridview.setAdapter(homeTwoAdapter);
        imgAd.setOnClickListener(this);
    }

    /**
     * The title row shows only when getHidetitle() equals "0" and the icon URL is non-empty;
     * getHidetitle() must be non-null, because equals is called on it.
     */
    public void setdata(LikeInfoHomeTempelete likeInfoHomeTempelete) {
        this.likeInfoHomeTempelete = likeInfoHomeTempelete;
        String titleIcon = likeInfoHomeTempelete.getTitleicon();
        if (likeInfoHomeTempelete.getHidetitle().equals("0") && !TextUtils.isEmpty(titleIcon)) {
            linTitle.setVisibility(VISIBLE);
            tvTitle.setText(likeInfoHomeTempelete.getTitle());
            ImageLoader.getInstance().displayImage(titleIcon, imgTitle, BaseAppManager.getDiskCacheoption());
        } else {
            linTitle.setVisibility(GONE);
        }

        // The banner test differs from the title's. A null getHidebanner() hides the banner
        // instead of being dereferenced, and a flag of "0" shows it without checking that
        // bannerthumb is non-empty. Any other flag, such as "1", hides it.
        String bannerthumb = likeInfoHomeTempelete.getBannerthumb();
        if (likeInfoHomeTempelete.getHidebanner() != null) {
            if (likeInfoHomeTempelete.getHidebanner().equals("0")) {
                imgAd.setVisibility(VISIBLE);

                ImageLoader.getInstance().displayImage(bannerthumb, imgAd, BaseAppManager.getDiskCacheoption());
                imgAd.setTag(likeInfoHomeTempelete.getBannerurl());
            } else {
                imgAd.setVisibility(GONE);
            }
        } else {
            imgAd.setVisibility(GONE);
        }
        // The grid is refilled on every call regardless of the flags, and notifying the adapter
        // makes the grid redraw from the new list.
        homeTwoAdapter.setItems(likeInfoHomeTempelete.getLikeInfoList());
        homeTwoAdapter.notifyDataSetChanged();
    }

    /**
     * Puts the URL under the key "url" and starts WebActivity from the constructor's Context.
     */
    public void startWebActivity(String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Only img_ad is registered with this listener; its tag is read as the String URL set in
     * setdata.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_ad:
                startWebActivity((String) v.getTag());
                break;
        }
    }
}

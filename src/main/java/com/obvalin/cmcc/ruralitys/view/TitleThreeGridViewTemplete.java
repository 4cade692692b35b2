/*
 * Builds a home-page block from a BannerGridInfoHomeTempelete: an optional title row, an optional
 * banner image and a grid of items from getBannerGridInfoList() shown by a HomeThreeAdapter. The
 * constructors that take a Context inflate title_three_gridview and wire the views. setdata fills
 * them and can be called again with new data. The only click handled is on the banner, which opens
 * WebActivity with the URL that setdata stored in its tag.
 */
package com.obvalin.cmcc.ruralitys.view;

import android.annotation.TargetApi;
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
import com.obvalin.cmcc.ruralitys.adapter.HomeThreeAdapter;
import com.obvalin.cmcc.ruralitys.model.BannerGridInfoHomeTempelete;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 3个图，标题是否隐藏 0显示 1隐藏
 */
public class TitleThreeGridViewTemplete extends LinearLayout implements View.OnClickListener {
    private LinearLayout linTitle;
    private ImageView imgTitle;
    private TextView tvTitle;
    private FullGridView fullGridview;
    private LayoutInflater layoutInflater;
    private HomeThreeAdapter homeThreeAdapter;
    private View view;
    private Context context;
    private BannerGridInfoHomeTempelete bannerGridInfoHomeTempelete;
    private ImageView imgAd;

    public TitleThreeGridViewTemplete(Context context) {
        super(context);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        addView(R.layout.title_three_gridview);
    }

    public TitleThreeGridViewTemplete(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        addView(R.layout.title_three_gridview);
    }

    public TitleThreeGridViewTemplete(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        addView(R.layout.title_three_gridview);
    }

    /**
     * LinearLayout's four-argument constructor exists from API 21, which this annotation declares.
     */
    @TargetApi(21)
    public TitleThreeGridViewTemplete(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Inflating into this attaches the layout's children, so findViewById on this view finds them.
     * The adapter is set once here while empty, and setdata replaces its items.
     */
    private void addView(int layout) {
        view = layoutInflater.inflate(layout, this);
        fullGridview = (FullGridView) findViewById(R.id.gv_grid1_list_home);
        linTitle = (LinearLayout) findViewById(R.id.ll_grid1_home);
        imgTitle = (ImageView) findViewById(R.id.iv_grid1_ico_home);
        imgAd = (ImageView) findViewById(R.id.img_ad);
        tvTitle = (TextView) findViewById(R.id.tv_grid1_title_home);
        homeThreeAdapter = new HomeThreeAdapter(context);
        fullGridview.setAdapter(homeThreeAdapter);
        imgAd.setOnClickListener(this);
    }


    /**
     * The title text is set before the check, so the text view holds the title even while the row
     * is hidden. The row shows only when getHidetitle() equals "0" and the icon URL is non-empty,
     * and the banner follows the same rule with getHidebanner() and its thumbnail. Both flags must
     * be non-null, because equals is called on them.
     */
    public void setdata(BannerGridInfoHomeTempelete bannerGridInfoHomeTempelete) {
        this.bannerGridInfoHomeTempelete = bannerGridInfoHomeTempelete;
        tvTitle.setText(bannerGridInfoHomeTempelete.getTitle());
        String titleUrl = bannerGridInfoHomeTempelete.getTitleicon();
        if (bannerGridInfoHomeTempelete.getHidetitle().equals("0") && !TextUtils.isEmpty(titleUrl)) {
            linTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(bannerGridInfoHomeTempelete.getTitle());
            ImageLoader.getInstance().displayImage(titleUrl, imgTitle, BaseAppManager.getDiskCacheoption());
        } else {
            linTitle.setVisibility(View.GONE);
        }

        String bannerUrl = bannerGridInfoHomeTempelete.getBannerthumb();
        if (bannerGridInfoHomeTempelete.getHidebanner().equals("0") && !TextUtils.isEmpty(bannerUrl)) {
            imgAd.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(bannerUrl, imgAd, BaseAppManager.getDiskCacheoption());
            imgAd.setTag(bannerGridInfoHomeTempelete.getBannerurl());
        } else {
            imgAd.setVisibility(View.GONE);
        }
        // The grid is refilled on every call, whatever the title and banner flags are.
        homeThreeAdapter.setItems(bannerGridInfoHomeTempelete.getBannerGridInfoList());
        homeThreeAdapter.notifyDataSetChanged();
    }

    /**
     * Puts the URL under the key "url" and starts the activity from the constructor's Context.
     */
    public void startWebActivity(String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Only img_ad is registered with this listener; any other id matches no case and does nothing.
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

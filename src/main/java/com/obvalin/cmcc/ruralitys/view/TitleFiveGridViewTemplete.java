/*
 * Builds a home-page block from a FiveHomeTempelete: an optional title row with icon, an optional
 * banner image, up to two large images and a grid driven by a HomeThreeAdapter. Each constructor
 * that calls addView inflates title_five_gridview into this layout and wires the views once.
 * setdata then fills each part and shows or hides it, and it can be called again with new data.
 * The clickable images carry their target in their view tag, which setdata sets and onClick reads
 * to open WebActivity for the banner URL or CommodityDetailActivity for an image's code.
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
import com.obvalin.cmcc.ruralitys.activity.CommodityDetailActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.adapter.HomeThreeAdapter;
import com.obvalin.cmcc.ruralitys.model.FiveHomeTempelete;
import com.obvalin.cmcc.ruralitys.model.GridModulesCommodity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 1两个图，3个图，标题是否隐藏 0显示 1隐藏
 */
public class TitleFiveGridViewTemplete extends LinearLayout implements View.OnClickListener {
    private LinearLayout linTitle;
    private ImageView imgTitle;
    private TextView tvTitle;
    private FullGridView fullGridview;
    private ImageView imgAd;
    private LayoutInflater layoutInflater;
    private HomeThreeAdapter homeThreeAdapter;
    private View view;
    private Context context;
    private FiveHomeTempelete fiveHomeTempelete;
    private GridModulesCommodity gridModulesCommodity;
    private ImageView imgOne, imgTwo;

    public TitleFiveGridViewTemplete(Context context) {
        super(context);
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        addView(R.layout.title_five_gridview);
    }

    public TitleFiveGridViewTemplete(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        addView(R.layout.title_five_gridview);
    }

    public TitleFiveGridViewTemplete(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        addView(R.layout.title_five_gridview);
    }

    public TitleFiveGridViewTemplete(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Inflating with this as root attaches the layout's children to this LinearLayout and returns
     * it, so view is this view and each lookup searches the new children. The adapter is attached
     * here while still empty, so setdata only has to swap its items. This object is the click
     * listener for all three clickable images.
     */
    private void addView(int layout) {
        view = layoutInflater.inflate(layout, this);
        fullGridview = (FullGridView) view.findViewById(R.id.gv_grid1_list_home);
        linTitle = (LinearLayout) view.findViewById(R.id.ll_grid1_home);
        imgTitle = (ImageView) view.findViewById(R.id.iv_grid1_ico_home);
        tvTitle = (TextView) view.findViewById(R.id.tv_grid1_title_home);
        imgAd = (ImageView) view.findViewById(R.id.img_ad);
        imgOne = (ImageView) view.findViewById(R.id.img1);
        imgTwo = (ImageView) view.findViewById(R.id.img2);
        homeThreeAdapter = new HomeThreeAdapter(context);
        fullGridview.setAdapter(homeThreeAdapter);
        imgOne.setOnClickListener(this);
        imgTwo.setOnClickListener(this);
        imgAd.setOnClickListener(this);
    }

    /**
     * Title and banner appear only when their hide flag equals "0" and their image URL is
     * non-empty; "1", any other value or an empty URL hides them. getHidetitle() and
     * getHidebanner() must be non-null, because equals is called on them.
     */
    public void setdata(FiveHomeTempelete fiveHomeTempelete) {
        this.fiveHomeTempelete = fiveHomeTempelete;
        String imgurl = fiveHomeTempelete.getTitleicon();
        if (fiveHomeTempelete.getHidetitle().equals("0") && !TextUtils.isEmpty(imgurl)) {
            linTitle.setVisibility(VISIBLE);
            tvTitle.setText(fiveHomeTempelete.getTitle());
            ImageLoader.getInstance().displayImage(imgurl, imgTitle, BaseAppManager.getDiskCacheoption());
        } else {
            linTitle.setVisibility(GONE);
        }
        String adIconUrl = fiveHomeTempelete.getBannerthumb();
        if (fiveHomeTempelete.getHidebanner().equals("0") && !TextUtils.isEmpty(adIconUrl)) {
            imgAd.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(adIconUrl, imgAd, BaseAppManager.getDiskCacheoption());
            // The banner's target URL rides in the tag for onClick. When the banner is hidden the
            // tag is left unchanged, and a GONE view takes no clicks.
            imgAd.setTag(fiveHomeTempelete.getBannerurl());
        } else {
            imgAd.setVisibility(GONE);
        }

        // The two images and the grid depend only on grid2InfoList: a null or empty list hides all
        // three, even if grid3InfoList has items. Example: with one entry, imgOne shows that
        // entry's thumbnail and code, imgTwo is GONE with its old tag, and the grid is shown.
        if (fiveHomeTempelete.getGrid2InfoList() != null && fiveHomeTempelete.getGrid2InfoList().size() > 0) {
            ImageLoader.getInstance().displayImage(fiveHomeTempelete.getGrid2InfoList().get(0).getBannerthumb(), imgOne, BaseAppManager.getDiskCacheoption());
            if (fiveHomeTempelete.getGrid2InfoList().size() > 1) {
                ImageLoader.getInstance().displayImage(fiveHomeTempelete.getGrid2InfoList().get(1).getBannerthumb(), imgTwo, BaseAppManager.getDiskCacheoption());
            }
            imgOne.setTag(fiveHomeTempelete.getGrid2InfoList().get(0).getCode());
            if (fiveHomeTempelete.getGrid2InfoList().size() > 1) {
                imgTwo.setTag(fiveHomeTempelete.getGrid2InfoList().get(1).getCode());
            }
            // Swapping the items and notifying makes the grid rebuild its cells from the new list.
            homeThreeAdapter.setItems(fiveHomeTempelete.getGrid3InfoList());
            homeThreeAdapter.notifyDataSetChanged();
            imgOne.setVisibility(VISIBLE);
            imgTwo.setVisibility(fiveHomeTempelete.getGrid2InfoList().size() > 1 ? VISIBLE : GONE);
            fullGridview.setVisibility(VISIBLE);
        } else {
            imgOne.setVisibility(GONE);
            imgTwo.setVisibility(GONE);
            fullGridview.setVisibility(GONE);
        }


    }


    /**
     * Dispatches on the view id, and each tag read here is the String that setdata stored. img1
     * and img2 both open the commodity detail screen, each with its own code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_ad:
                startWebActivity((String) v.getTag());
                break;
            case R.id.img1:
                navToCommodityDeta((String) v.getTag());
                break;
            case R.id.img2:
                navToCommodityDeta((String) v.getTag());
                break;
        }
    }

    /**
     * Puts the URL under the key "url" and starts the activity from the Context given to the
     * constructor.
     */
    public void startWebActivity(String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Passes the commodity code under the key "code".
     */
    public void navToCommodityDeta(String code) {
        Intent intent = new Intent(context, CommodityDetailActivity.class);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }
}

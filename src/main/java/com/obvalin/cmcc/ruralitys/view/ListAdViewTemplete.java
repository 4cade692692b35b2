/*
 * Builds a home-page ad block: an optional title row above a vertical column of banner images,
 * each of which opens a web page when tapped. The three shorter constructors inflate list_ad_view
 * into this layout and cache its child views, and setData then fills those views from a
 * BannerInfoHomeTempelete. Each banner image carries its target URL as its view tag, and the click
 * handler reads that tag to launch WebActivity.
 */
package com.obvalin.cmcc.ruralitys.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import com.obvalin.cmcc.ruralitys.model.BannerInfoHomeTempelete;
import com.obvalin.cmcc.ruralitys.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ListAdViewTemplete extends LinearLayout {
    private Context context;
    private LinearLayout linTitle;
    private LinearLayout linInstall;
    private TextView tvTitleDesc;
    private ImageView imgTitle;
    private TextView tvTitle;
    private FullListView fullListView;
    private BannerInfoHomeTempelete.BannerInfoListEntity bannerInfoListEntity;
    private View view;
    private LayoutInflater layoutInflater;
    private BannerInfoHomeTempelete bannerInfoHomeTempelete;



    public ListAdViewTemplete(Context context) {
        super(context);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // Inflation happens in the constructor because setData relies on the linTitle, tvTitle,
        // imgTitle and linInstall views that addView looks up.
        addView(R.layout.list_ad_view);
    }


    public ListAdViewTemplete(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        addView(R.layout.list_ad_view);
    }

    public ListAdViewTemplete(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        addView(R.layout.list_ad_view);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ListAdViewTemplete(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void addView(int layout) {
        // Inflating with this as the root attaches the layout's content to this LinearLayout, so
        // the returned view is this layout and findViewById searches the attached children.
        view = layoutInflater.inflate(layout, this);
        linTitle = (LinearLayout) view.findViewById(R.id.ll_grid1_home);
        tvTitleDesc = (TextView) view.findViewById(R.id.tv_grid1_desc_home);
        imgTitle = (ImageView) view.findViewById(R.id.iv_grid1_ico_home);
        tvTitle = (TextView) view.findViewById(R.id.tv_grid1_title_home);
        linInstall = (LinearLayout) view.findViewById(R.id.lin_install);
    }


    public void setData(BannerInfoHomeTempelete bannerInfoHomeTempelete) {
        this.bannerInfoHomeTempelete = bannerInfoHomeTempelete;;
        bannerInfoHomeTempelete.getBannerInfoList();
        String imgTitleUrl = bannerInfoHomeTempelete.getTitleicon();
        // The title row is shown only when hidetitle is exactly "0" and a title icon URL is
        // present; for example, hidetitle "0" with an empty icon URL hides the whole row, title
        // text included.
        if (bannerInfoHomeTempelete.getHidetitle().equals("0") && !TextUtils.isEmpty(imgTitleUrl)) {
            linTitle.setVisibility(VISIBLE);
            tvTitle.setText(bannerInfoHomeTempelete.getTitle());
            // The icon loads asynchronously through the shared ImageLoader, using the app's
            // disk-cache options.
            ImageLoader.getInstance().displayImage(imgTitleUrl, imgTitle, BaseAppManager.getDiskCacheoption());
        } else {
            linTitle.setVisibility(GONE);
        }

        // A null banner list adds no items, and an empty list adds nothing either.
        if(bannerInfoHomeTempelete.getBannerInfoList() != null){
            int count = bannerInfoHomeTempelete.getBannerInfoList().size();
            for(int i = 0; i < count; i++){
                bannerInfoListEntity = bannerInfoHomeTempelete.getBannerInfoList().get(i);
                View itemView = layoutInflater.inflate(R.layout.item_hotpoint, null);
                ImageView imageView=(ImageView)itemView.findViewById(R.id.iv_type_hotpoint);
                // Storing the URL on the ImageView lets each click handler open its own banner's
                // page, since the bannerInfoListEntity field is overwritten on every pass and ends
                // up holding the last entry.
                imageView.setTag(bannerInfoListEntity.getUrl());
                ImageLoader.getInstance().displayImage(bannerInfoListEntity.getBannerthumb(), imageView, BaseAppManager.getDiskCacheoption());
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the URL that setTag placed on this image.
                        startWebActivity(v.getTag().toString());
                    }
                });
                linInstall.addView(itemView);
                // Dividers go only between entries: for 3 banners the container gets image,
                // divider, image, divider, image, which is 5 children. Each divider is full width
                // and 8dp tall, converted to pixels by ScreenUtils.dip2px.
                if(i!= count-1) {
                    View view = new View(context);
                    view.setBackgroundColor(getResources().getColor(R.color.divide_line));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            ScreenUtils.dip2px(context, 8));
                    view.setLayoutParams(layoutParams);
                    linInstall.addView(view);
                }
            }
        }

    }


    /**
     * Starts WebActivity with the URL under the "url" extra, using the context given to the
     * constructor.
     */
    public void startWebActivity(String url){
        Intent intent=new Intent(context, WebActivity.class);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }


}

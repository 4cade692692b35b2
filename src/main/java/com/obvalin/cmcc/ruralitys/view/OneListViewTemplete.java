/*
 * Builds a home-page product block: an optional title row above a vertical column of images, each
 * of which opens a commodity detail screen when tapped. The three shorter constructors inflate
 * one_listview into this layout and cache its child views, and setData fills those views from a
 * GridInfoListHomeTemplete. Each image stores its product code as its view tag, and the click
 * handler trims that tag and passes it to CommodityDetailActivity under the "code" extra.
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
import com.obvalin.cmcc.ruralitys.activity.CommodityDetailActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.model.GridInfoListHomeTemplete;
import com.obvalin.cmcc.ruralitys.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OneListViewTemplete extends LinearLayout {
    private Context context;
    private LayoutInflater layoutInflater;
    private View view,itemView;
    private FullListView fullListView;
    private GridInfoListHomeTemplete gridInfoListHomeTemplete;
    private LinearLayout linTitle,linInstall;
    private ImageView imgTitle;
    private TextView tvTitleDesc, tvTitle;

    public OneListViewTemplete(Context context) {
        super(context);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // Views are looked up here because setData uses the cached linTitle, tvTitle, imgTitle and
        // linInstall directly.
        addView(R.layout.one_listview);
    }
    public OneListViewTemplete(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        addView(R.layout.one_listview);
    }

    public OneListViewTemplete(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        addView(R.layout.one_listview);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OneListViewTemplete(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void addView(int layout) {
        // Inflating with this as the root makes the layout's children part of this view, so the
        // lookups below find the views on screen.
        view = layoutInflater.inflate(layout, this);
        linTitle = (LinearLayout) view.findViewById(R.id.ll_grid1_home);
        tvTitleDesc = (TextView) view.findViewById(R.id.tv_grid1_desc_home);
        imgTitle = (ImageView) view.findViewById(R.id.iv_grid1_ico_home);
        tvTitle = (TextView) view.findViewById(R.id.tv_grid1_title_home);
        linInstall = (LinearLayout) view.findViewById(R.id.lin_install);

    }

    public void setData(GridInfoListHomeTemplete gridInfoListHomeTemplete) {
        // A null template leaves every view as it was, including the images added by an earlier
        // call.
        if(gridInfoListHomeTemplete != null) {
            this.gridInfoListHomeTemplete = gridInfoListHomeTemplete;
            String imgTitleUrl = gridInfoListHomeTemplete.getTitleicon();
            // The title row needs hidetitle to be exactly "0" and a non-empty icon URL; hidetitle
            // "1", or "0" with an empty icon URL, hides the row.
            if (gridInfoListHomeTemplete.getHidetitle().equals("0") && !TextUtils.isEmpty(imgTitleUrl)) {
                linTitle.setVisibility(VISIBLE);
                tvTitle.setText(gridInfoListHomeTemplete.getTitle());
                // The icon loads asynchronously through the shared ImageLoader, using the app's
                // disk-cache options.
                ImageLoader.getInstance().displayImage(imgTitleUrl, imgTitle, BaseAppManager.getDiskCacheoption());
            } else {
                linTitle.setVisibility(GONE);
            }
            // Each call rebuilds linInstall. Each entry adds one image, and an 8dp divider
            // follows every entry but the last. Example: 4 entries give 4 images plus 3 dividers.
            linInstall.removeAllViews();
            // Because removeAllViews runs before this check, a null list leaves the container
            // empty instead of keeping the old items.
            if (gridInfoListHomeTemplete.getGridInfoList() != null) {
                int count = gridInfoListHomeTemplete.getGridInfoList().size();
                    for (int i = 0; i < count; i++) {
                        GridInfoListHomeTemplete.GridInfoListEntity gridInfoListEntity = gridInfoListHomeTemplete.getGridInfoList().get(i);
                        View itemView = layoutInflater.inflate(R.layout.item_hotpoint, null);
                        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_type_hotpoint);
                        // Storing the code on the ImageView lets every listener find its own
                        // product from the clicked view.
                        imageView.setTag(gridInfoListEntity.getCode());
                        ImageLoader.getInstance().displayImage(gridInfoListEntity.getBannerthumb(), imageView, BaseAppManager.getDiskCacheoption());
                        imageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, CommodityDetailActivity.class);
                                // The code is trimmed before it is sent, so a tag of " A12 "
                                // reaches the detail screen as "A12".
                                intent.putExtra("code", v.getTag().toString().trim());
                                context.startActivity(intent);
                            }
                        });
                        linInstall.addView(itemView);
                        if (i != count - 1) {
                            View view = new View(context);
                            // The divider colour comes from the divide_line resource; the divider
                            // is 8dp tall, converted to pixels, and matches the parent's width.
                            view.setBackgroundColor(getResources().getColor(R.color.divide_line));
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    ScreenUtils.dip2px(context, 8));
                            view.setLayoutParams(layoutParams);
                            linInstall.addView(view);
                        }
                    }
            }

        }

    }
    /**
     * Opens WebActivity with the given URL under the "url" extra, using the context given at
     * construction.
     */
    public void startWebActivity(String url){
        Intent intent=new Intent(context, WebActivity.class);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }
}

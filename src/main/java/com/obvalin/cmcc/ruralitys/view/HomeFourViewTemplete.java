/*
 * Serves as a home-page block that inflates a four-entry layout into itself, shows a remote icon
 * in each of four image views and opens a different screen when each entry is tapped. The three
 * constructors that inflate the layout also store the context. That same context later drives
 * Glide in setData and starts activities in onClick. setData fills the icons only when the module
 * type is "1", matching list entries to images by position, and onClick maps each entry
 * container's id to its target screen.
 */
package com.obvalin.cmcc.ruralitys.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.HighQualityActivity;
import com.obvalin.cmcc.ruralitys.activity.HotSellingActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.activity.village.VillageClassifyActivity;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.model.NavgationHomeTempelete;

import java.util.List;

public class HomeFourViewTemplete extends LinearLayout implements View.OnClickListener {
    /**
     * Refers to this layout itself, since inflating with this as the root returns the root.
     */
    private View view;
    private LayoutInflater layoutInflater;
    private Context context;
    private EquelImage imgTyyp;
    private EquelImage imgTyrx;
    private EquelImage imgTycz;
    private EquelImage imgTypc;
    /**
     * setData stores the template here even when it is null.
     */
    private NavgationHomeTempelete navgationHomeTempelete;

    public HomeFourViewTemplete(Context context) {
        super(context);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        addView(R.layout.home_four_view);
    }

    public HomeFourViewTemplete(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        addView(R.layout.home_four_view);
    }

    public HomeFourViewTemplete(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        addView(R.layout.home_four_view);
    }

    /**
     * Unlike the three constructors above, this one does not inflate the layout or set context,
     * so the image fields and context stay null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeFourViewTemplete(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void addView(int layout) {
        // Attaches the inflated children to this layout, so the findViewById calls below search
        // this view's own tree.
        view = layoutInflater.inflate(layout, this);
        imgTyyp = (EquelImage) view.findViewById(R.id.img_tyyp);
        imgTycz = (EquelImage) view.findViewById(R.id.img_tycz);
        imgTyrx = (EquelImage) view.findViewById(R.id.img_tyrx);
        imgTypc = (EquelImage) view.findViewById(R.id.img_typc);

        // The taps go to the four entry containers, not the images, and each container routes to
        // onClick below.
        view.findViewById(R.id.lin_one).setOnClickListener(this);
        view.findViewById(R.id.lin_two).setOnClickListener(this);
        view.findViewById(R.id.lin_three).setOnClickListener(this);
        view.findViewById(R.id.lin_four).setOnClickListener(this);

    }

    public void setData(NavgationHomeTempelete navgationHomeTempelete) {
        this.navgationHomeTempelete = navgationHomeTempelete;
        // A null template only updates the stored field and leaves the images as they were.
        if (navgationHomeTempelete == null) return;
        if (navgationHomeTempelete.getModuletype().equals("1")) {
            List<NavgationHomeTempelete.NavigationListInfosEntity> list = navgationHomeTempelete.getNavigationListInfos();
            if (list != null && list.size() > 0) {
                // Entries map by position: 0 to img_tyyp, 1 to img_tyrx, 2 to img_tycz and 3 to
                // img_typc. With three entries the fourth image keeps what it showed before, and
                // entries past index 3 are ignored.
                for (int i = 0; i < list.size(); i++) {
                    NavgationHomeTempelete.NavigationListInfosEntity navigationListInfosEntity = list.get(i);
                    if (i == 0) {
                        // Glide loads the URL asynchronously and sets the image when it arrives.
                        Glide.with(context).load(navigationListInfosEntity.getIconurl()).into(
                                imgTyyp);
                    } else if (1 == i) {
                        Glide.with(context).load(navigationListInfosEntity.getIconurl()).into(
                                imgTyrx);
                    } else if (2 == i) {
                        Glide.with(context).load(navigationListInfosEntity.getIconurl()).into(
                                imgTycz);
                    } else if (3 == i) {
                        Glide.with(context).load(navigationListInfosEntity.getIconurl()).into(
                                imgTypc);
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Only the four container ids bound in addView reach this method; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.lin_one:
                context.startActivity(new Intent(context, HighQualityActivity.class));
                break;
            case R.id.lin_two:
                context.startActivity(new Intent(context, HotSellingActivity.class));
                break;
            case R.id.lin_three:
                // The third entry opens a web page, passing the address from CommonData as "url"
                // and a fixed title as "title".
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url",CommonData.H5_TYYY_URL);
                intent.putExtra("title","田园采摘");
                context.startActivity(intent);
                break;
            case R.id.lin_four:
                context.startActivity(new Intent(context, VillageClassifyActivity.class));
                break;
        }
    }
}

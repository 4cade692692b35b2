/*
 * Shows a home-page headline strip: a title icon next to a scrolling MarqueeListTextView of
 * headline entries. The three shorter constructors inflate marqueen_view into this layout and
 * cache the two child views. setData then passes a HeadLineHomeTemplete's headline list into the
 * marquee and loads its icon. getHeadLines is a second source: it fetches headlines from the
 * server and feeds them into the same marquee.
 */
package com.obvalin.cmcc.ruralitys.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvalin.aic.BaseAppManager;
import com.obvalin.aic.util.ToastUtil;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.http.request.NoHttpRequest;
import com.obvalin.cmcc.ruralitys.model.HeadLineHomeTemplete;
import com.obvalin.cmcc.ruralitys.parser.HeadLinesParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class MarqueenViewTemplete extends LinearLayout {
    private LayoutInflater layoutInflater;
    private View view;
    private Context context;
    private MarqueeListTextView mTyttMarquee;
    private ImageView imgTitle;
    private HeadLineHomeTemplete headLineHomeTemplete;



    public MarqueenViewTemplete(Context context) {
        super(context);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        addView(R.layout.marqueen_view);
    }


    public MarqueenViewTemplete(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        addView(R.layout.marqueen_view);

    }

    public MarqueenViewTemplete(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        addView(R.layout.marqueen_view);
    }

    public MarqueenViewTemplete(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    private void addView(int layout) {
        // Inflating with this as the root attaches the icon and marquee to this layout, so the
        // views found here are the ones on screen.
        view = layoutInflater.inflate(layout, this);
        imgTitle = (ImageView) view.findViewById(R.id.img_title);
        mTyttMarquee = (MarqueeListTextView) view.findViewById(R.id.mltv_tytt_home);
    }


    public void setData(HeadLineHomeTemplete headLineHomeTemplete) {
        this.headLineHomeTemplete = headLineHomeTemplete;
        // The marquee receives the template's headline list as it is, replacing whatever it showed
        // before.
        mTyttMarquee.setData(headLineHomeTemplete.getHeadlineInfo());
        // The icon loads asynchronously through the shared ImageLoader, using the app's disk-cache
        // options.
        ImageLoader.getInstance().displayImage(headLineHomeTemplete.getTitleicon(), imgTitle, BaseAppManager.getDiskCacheoption());
    }


    private void getHeadLines() {
        // Posts to Index/headlines with isPreRelease set to "1" when AppStatic.isHDUser is true,
        // and to "0" otherwise.
        NoHttpRequest httpRequest = new NoHttpRequest(context, "Index/headlines");
        httpRequest.putParameter("isPreRelease",AppStatic.isHDUser ? "1" : "0");
        httpRequest.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL, new NoHttpRequest.SuccessCallBack() {
            @Override
            public void callBack(JSONObject resultJson) {
                // A null response shows the network-error toast; a parser-reported failure shows
                // nothing and leaves the marquee unchanged.
                if (resultJson!= null){
                    HeadLinesParser my=new HeadLinesParser(resultJson);
                    if(my.isSuccess()){
                        // Only a non-empty list replaces the marquee content, so an empty result
                        // never clears headlines that are already shown.
                        if (my.mResponse.mBody.list != null && my.mResponse.mBody.list.size() > 0) {
                            mTyttMarquee.setData(my.mResponse.mBody.list);
                        }
                    }
                }else{
                    ToastUtil.showShortToast(context, context.getString(R.string.net_work_error));
                }
            }
        });

    }

}

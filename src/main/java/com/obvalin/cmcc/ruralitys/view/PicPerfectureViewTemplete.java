/*
 * Shows a home-screen block made of an optional title row above a grid of four images, each of
 * which opens a web page when tapped. A constructor inflates the layout and looks up the child
 * views once, then setData fills the title and images from a PicperfectureModule. setData also
 * stores each image's link URL in that view's tag and registers this object as the click listener.
 * onClick reads the tag back and passes the URL to startWebActivity, which launches WebActivity
 * through the stored context.
 */
package com.obvalin.cmcc.ruralitys.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.aic.BaseAppManager;
import com.obvalin.aic.view.CircleAsyncImageView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.model.NavgationHomeTempelete;
import com.obvalin.cmcc.ruralitys.model.PicperfectureModule;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PicPerfectureViewTemplete extends LinearLayout implements View .OnClickListener{
    private LayoutInflater layoutInflater;
    /**
     * Kept because startWebActivity needs it to build and start the Intent.
     */
    private Context context;
    private ImageView imgLeft;
    private ImageView imgRightTop;
    private ImageView imgRightButtomLeft;
    private ImageView imgRightButtomRight;
    private CircleAsyncImageView imgTycz;
    private CircleAsyncImageView imgTyrx;
    private CircleAsyncImageView imgTypc;
    private CircleAsyncImageView imgTyyp;
    private View view;
    private LinearLayout linTitle;
    private ImageView imgTitle;
    private TextView tvTitle;

    private NavgationHomeTempelete navgationHomeTempelete;
   /**
    * The three constructors below follow the same steps: store the context, get an inflater from
    * it, then inflate the layout and bind the child views.
    */
   public PicPerfectureViewTemplete(Context context) {
       super(context);
       this.context = context;
       layoutInflater = LayoutInflater.from(context);
       addView(R.layout.pic_perfecture_templete);
   }

    public PicPerfectureViewTemplete(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        addView(R.layout.pic_perfecture_templete);
    }

    public PicPerfectureViewTemplete(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        addView(R.layout.pic_perfecture_templete);
    }

    @TargetApi(21)
    public PicPerfectureViewTemplete(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The int is a layout resource id. This private overload does not replace ViewGroup's
     * addView(View) methods.
     */
    private void addView(int index){
        // Inflating with this as the root attaches the layout to this view and returns the root,
        // so view refers to this object.
        view = layoutInflater.inflate(index,this);
        imgLeft = (ImageView)view.findViewById(R.id.img_left);
        imgRightTop = (ImageView)view.findViewById(R.id.img_right_top);
        imgRightButtomLeft = (ImageView)view.findViewById(R.id.img_right_buttom_left);
        imgRightButtomRight = (ImageView)view.findViewById(R.id.img_right_buttom_right);
        // Calling findViewById on this finds the same views that view.findViewById would.
        linTitle = (LinearLayout) findViewById(R.id.ll_grid1_home);
        imgTitle = (ImageView) findViewById(R.id.iv_grid1_ico_home);
        tvTitle = (TextView) findViewById( R.id.tv_grid1_title_home);

    }

    /**
     * The module's image list must hold at least four entries; indexes 0 to 3 are read, and a
     * shorter list throws IndexOutOfBoundsException.
     */
    public void setData( PicperfectureModule picperfectureModule){
        // Only the exact string "0" shows the title row; any other value hides it, and equals
        // throws if getHidetitle returns null.
        if(picperfectureModule.getHidetitle().equals("0")){
            linTitle.setVisibility(VISIBLE);
            tvTitle.setText(picperfectureModule.getTitle());
            ImageLoader.getInstance().displayImage(picperfectureModule.getTitleicon(),imgTitle, BaseAppManager.getDiskCacheoption());
        }else {
            linTitle.setVisibility(GONE);
        }
            // Index 0 goes to the left image, 1 to the right top, 2 to the right bottom left and 3
            // to the right bottom right.
            ImageLoader.getInstance().displayImage(picperfectureModule.getImage4GridList().get(0).getBannerthumb(),imgLeft, BaseAppManager.getDiskCacheoption());
            // The tag carries the link URL that onClick later reads back for this image.
            imgLeft.setTag(picperfectureModule.getImage4GridList().get(0).getUrl());
            ImageLoader.getInstance().displayImage(picperfectureModule.getImage4GridList().get(1).getBannerthumb(),imgRightTop, BaseAppManager.getDiskCacheoption());
            imgRightTop.setTag(picperfectureModule.getImage4GridList().get(1).getUrl());
            ImageLoader.getInstance().displayImage(picperfectureModule.getImage4GridList().get(2).getBannerthumb(),imgRightButtomLeft, BaseAppManager.getDiskCacheoption());
            imgRightButtomLeft.setTag(picperfectureModule.getImage4GridList().get(2).getUrl());
            ImageLoader.getInstance().displayImage(picperfectureModule.getImage4GridList().get(3).getBannerthumb(),imgRightButtomRight, BaseAppManager.getDiskCacheoption());
            imgRightButtomRight.setTag(picperfectureModule.getImage4GridList().get(3).getUrl());
        // Listeners are attached only here, after every tag is set, so a click can never find an
        // image with an empty tag. Calling setData again replaces the existing listener.
        imgLeft.setOnClickListener(this);
        imgRightTop.setOnClickListener(this);
        imgRightButtomLeft.setOnClickListener(this);
        imgRightButtomRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All four image ids take the same action, casting the tag to String. Views with any other
        // id are ignored.
        switch (v.getId()) {
            case R.id.img_left:
                startWebActivity((String)v.getTag());
                break;
            case R.id.img_right_top:
                startWebActivity((String)v.getTag());
                break;
            case R.id.img_right_buttom_left:
                startWebActivity((String)v.getTag());
                break;
            case R.id.img_right_buttom_right:
                startWebActivity((String)v.getTag());
                break;
            default:
                break;
        }
    }
    /**
     * The URL reaches WebActivity as the "url" string extra.
     */
    public void startWebActivity(String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }


}

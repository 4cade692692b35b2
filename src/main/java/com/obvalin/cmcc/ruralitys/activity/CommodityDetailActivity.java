/*
 * Shows one commodity, picked by the "code" intent extra, across two pages. The first page holds
 * images, prices, stock, specification, payment labels, shop figures, an optional video and one
 * comment; the second page is dragged into view and holds an HTML description, a specification
 * table and packaging tips. initData starts two server requests whose callbacks store mDetailInfo
 * or mComment and call showDetailInfo with 0 or 1. The second page is filled by showDetailInfo(2)
 * when it is first shown. The click handlers, page callbacks and lifecycle methods share
 * mDetailInfo, isFirstLoad and mVideoUtil, and showDetailInfo relies on the views found in
 * initView and on the VideoUtil built in onResume.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidquery.AQuery;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.db.AreaDao;
import com.obvalin.cmcc.ruralitys.http.request.NoHttpRequest;
import com.obvalin.cmcc.ruralitys.model.CommodityComment;
import com.obvalin.cmcc.ruralitys.model.CommodityDetailInfo;
import com.obvalin.cmcc.ruralitys.model.GradientPrice;
import com.obvalin.cmcc.ruralitys.parser.CommodityCommentParser;
import com.obvalin.cmcc.ruralitys.parser.CommodityDetailParser;
import com.obvalin.cmcc.ruralitys.utils.ShoppingCartUtil;
import com.obvalin.cmcc.ruralitys.utils.VideoUtil;
import com.obvalin.cmcc.ruralitys.view.ImageCycleView;
import com.obvalin.cmcc.ruralitys.view.MyToast;
import com.obvalin.cmcc.ruralitys.view.PullLoadDetailView;
import com.obvalin.cmcc.ruralitys.view.TouchableWebView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CommodityDetailActivity extends BaseActivity implements
		OnClickListener {

	private PullLoadDetailView mDetailView;
	private View mPage1;
	private View mPage2;
	private AQuery mAQuery;
	private ImageCycleView mImageCycleView;
	private TextView mTvBuy;
	private TextView mTvMarketPrice;
	private TextView mBvCartCount;
	private String mCode;
	private RatingBar mRbScore;
	private CommodityDetailInfo mDetailInfo;
	private CommodityComment mComment;
	private TextView mTvNodata;
	private SurfaceView mVideoSurfaceView;
	private ImageView mIvStartVideo;
	private ImageView mIvFullScreen;
	private SeekBar mVoiceSeekBar;
	private SeekBar mVideoSeekbar;
	private VideoUtil mVideoUtil;
	private ProgressBar mVideoProgress;
	private String videoUrl = "";
	private Bitmap mVideoThumb;
	private ImageView mIvVideoThumb;
	private TouchableWebView mWvDetail;
	private TextView mTvDetailTitle;
	private TextView mTvSpecTitle;
	private TextView mTvPackTitle;
	private boolean isFirstLoad = true;
	private WebView mWvTips;
	private String mOnlineServiceUrl;
	private ShoppingCartUtil mCartUtil;
	private ImageView mIvShare;
	/**
	 * Created with the no-argument constructor while the activity is built, so messages run on
	 * that thread. The thumbnail thread in showDetailInfo(0) sends what == 1, so the bitmap is set
	 * on the UI thread. A null thumbnail, as after onDestroy, leaves the view unchanged.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mVideoThumb != null) {
					mIvVideoThumb.setImageBitmap(mVideoThumb);
				}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Hands the layout resource to the base class's two-argument onCreate. The lint suppression
	 * covers the absent single-argument super call.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_commodity_detail);
	}

	@Override
	protected void initView() {
		mAQuery = new AQuery(this);
		mDetailView = (PullLoadDetailView) findViewById(R.id.pldv_commodity_detail);
		mPage2 = findViewById(R.id.llDetails_commodity_detail);
		mImageCycleView = (ImageCycleView) findViewById(R.id.vpImages_detail_page1);
		mTvNodata = (TextView) findViewById(R.id.tvNodata_commodity_detail);
		mTvMarketPrice = (TextView) findViewById(R.id.tvOPrice_detail_page1);
		mTvBuy = (TextView) findViewById(R.id.tvBuy_commodity_detail);
		mBvCartCount = (TextView) findViewById(R.id.bvCart_commodity_detail);
		mRbScore = (RatingBar) findViewById(R.id.rbScore_detail_page1);

		mWvDetail = (TouchableWebView) findViewById(R.id.wv_commodity_detail_page2);
		mTvDetailTitle = (TextView) findViewById(R.id.tv_title1_detail_page2);
		mTvSpecTitle = (TextView) findViewById(R.id.tv_title2_detail_page2);
		mTvPackTitle = (TextView) findViewById(R.id.tv_title3_detail_page2);
		mWvTips = (WebView) findViewById(R.id.wv_tips_pack);

		// Must come after the three title views and mDetailView are found, because setDetailIndex
		// recolours those titles and calls mDetailView.setCanPullDown.
		setDetailIndex(1);

		initWebView();

		mVideoSurfaceView = (SurfaceView) findViewById(R.id.sv_video_palyer);
		mVideoProgress = (ProgressBar) findViewById(R.id.pb_video_player);
		mVideoSeekbar = (SeekBar) findViewById(R.id.sb_video_palyer);
		mVoiceSeekBar = (SeekBar) findViewById(R.id.sbVoice_video_palyer);
		mIvStartVideo = (ImageView) findViewById(R.id.ivStart_video_palyer);
		mIvVideoThumb = (ImageView) findViewById(R.id.ivThumb_video_palyer);
		mIvFullScreen = (ImageView) findViewById(R.id.ivFullScreen_video_player);

		// The title bar's right image is reused as the share button, and its clicks go to onClick
		// like the others.
		mIvShare = getTitleRightImageView();
		mIvShare.setImageResource(R.drawable.ico_share_txt);
		
		findViewById(R.id.ivToCart_commodity_detail).setOnClickListener(this);
		findViewById(R.id.tvMoreComment_detail_page1).setOnClickListener(this);
		findViewById(R.id.tvAddCart_commodity_detail).setOnClickListener(this);
		findViewById(R.id.tvShop_commodity_detail).setOnClickListener(this);
		findViewById(R.id.tvService_commodity_detail).setOnClickListener(this);
		findViewById(R.id.tvShopName_detail_page1).setOnClickListener(this);
		mTvBuy.setOnClickListener(this);
		mIvShare.setOnClickListener(this);
		mTvNodata.setOnClickListener(this);
		mTvDetailTitle.setOnClickListener(this);
		mTvSpecTitle.setOnClickListener(this);
		mTvPackTitle.setOnClickListener(this);
		initWebView();
		// Index 0 is the first page and any other index is the second page. On every page change
		// the video is paused and its start icon and thumbnail are restored, so nothing keeps
		// playing off-screen.
		mDetailView
				.setOnPageChangeListener(new PullLoadDetailView.OnPageChangeListener() {
					@Override
					public void onPageChange(final int index) {
						TextView tv = (TextView) findViewById(R.id.tvPullLoad_detail_page1);
						if (index == 0) {
							setDetailIndex(1);
							tv.setText("继续拖动，查看图文详情");
						} else {
							// isFirstLoad only becomes false in onPageFinished. Until the
							// description has finished loading once, each switch to the second
							// page calls showDetailInfo(2) again.
							if (isFirstLoad) {
								showDetailInfo(2);
							}
							tv.setText("继续拖动，收起图文详情");
						}
						mVideoUtil.pause();
						mIvStartVideo.setImageResource(R.drawable.btn_start_video);
						mIvVideoThumb.setVisibility(View.VISIBLE);
					}
				});
		mRbScore.setEnabled(false);
		
		// Pulling back to the first page is allowed only while the packaging panel is scrolled to
		// its top. Returning false lets the panel still handle the touch itself.
		findViewById(R.id.ll_pack_detail_page2).setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getScrollY() == 0) {
					mDetailView.setCanPullDown(true);
				} else {
					mDetailView.setCanPullDown(false);
				}
				return false;
			}
		});
	}

	/**
	 * @param index
	 *            1 图文详情 2 商品规格 3 包装信息
	 */
	private void setDetailIndex(int index) {
		// Clears the underline, colour and visibility of all three tabs and panels first, so
		// exactly the requested tab ends up highlighted.
		mTvDetailTitle.setCompoundDrawables(null, null, null, null);
		mTvSpecTitle.setCompoundDrawables(null, null, null, null);
		mTvPackTitle.setCompoundDrawables(null, null, null, null);

		mTvDetailTitle.setTextColor(getResources().getColor(
				R.color.color_black_444));
		mTvSpecTitle.setTextColor(getResources()
				.getColor(R.color.color_black_444));
		mTvPackTitle.setTextColor(getResources()
				.getColor(R.color.color_black_444));

		findViewById(R.id.wv_commodity_detail_page2)
				.setVisibility(View.GONE);
		findViewById(R.id.ll_spec_detail_page2).setVisibility(View.GONE);
		findViewById(R.id.ll_pack_detail_page2).setVisibility(View.GONE);

		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// to the drawable's minimum size before it is used as the underline.
		Drawable drawable = getResources().getDrawable(
				R.drawable.yellow_divider_line);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// Pull-down starts disabled. Only the specification tab enables it directly; tabs 1 and 3
		// rely on their touch listeners, which enable it when the content is scrolled to the top.
		mDetailView.setCanPullDown(false);
		switch (index) {
		case 1:
			mTvDetailTitle.setCompoundDrawables(null, null, null, drawable);
			mTvDetailTitle.setTextColor(getResources().getColor(
					R.color.app_color));
			// Until the description has loaded once, the loading label is shown instead of the web
			// view. onPageFinished reveals the web view later.
			if (isFirstLoad) {
				mAQuery.id(R.id.tv_loadding_detail_page2)
						.visibility(View.VISIBLE);
				findViewById(R.id.wv_commodity_detail_page2)
						.setVisibility(View.GONE);
			} else {
				findViewById(R.id.wv_commodity_detail_page2)
						.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			mTvSpecTitle.setCompoundDrawables(null, null, null, drawable);
			mTvSpecTitle.setTextColor(getResources().getColor(
					R.color.app_color));
			findViewById(R.id.ll_spec_detail_page2).setVisibility(
					View.VISIBLE);
			mDetailView.setCanPullDown(true);
			break;
		case 3:
			mTvPackTitle.setCompoundDrawables(null, null, null, drawable);
			mTvPackTitle.setTextColor(getResources().getColor(
					R.color.app_color));
			findViewById(R.id.ll_pack_detail_page2)
					.setVisibility(View.VISIBLE);
			break;
		// Any other index leaves every panel hidden and no tab highlighted.
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// A new VideoUtil with fresh listeners is built on every resume, so playback always
		// returns to the stopped state with the thumbnail shown. The cart badge is recounted so it
		// reflects changes made on other screens.
		initVideoView();
		setShopCartCount();
		super.onResume();
	}

	@Override
	protected void initData() {
		setTitleTxt("商品详情");
		mCode = getIntent().getStringExtra("code");
		// The listener handles only the logged-in add-to-cart path started by insertToShopCart in
		// onClick. The guest path reports its own result inline.
		mCartUtil=new ShoppingCartUtil(this);
		mCartUtil.setOnInsertListener(new ShoppingCartUtil.OnInsertListener() {
			@Override
			public void onInsertSuc() {
				setShopCartCount();
				MyToast.showShortToast(CommodityDetailActivity.this, "添加成功！", R.drawable.ico_selected);
			}

			@Override
			public void onInsertErr() {
				showShortToast("加入购物车失败！");
			}
		});
		// Each callback fills only its own part of the page, so neither request depends on the
		// other finishing first.
		getDetail();
		getComment();
	}
	
	@SuppressLint("NewApi")
	private void initWebView() {
		// Called from initView before any content is loaded.
		WebSettings setting = mWvDetail.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setDefaultTextEncodingName("utf-8");
		setting.setBuiltInZoomControls(true);
		setting.setDomStorageEnabled(true);

		// With LOAD_NO_CACHE every description load is fetched again. A text zoom of 100 keeps the
		// system font scale from resizing the page.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setLoadWithOverviewMode(true);
		setting.setUseWideViewPort(true);
		setting.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		setting.setSupportZoom(true);
		setting.setTextZoom(100);
		// Network images are blocked while the page loads and unblocked in onPageFinished, so the
		// text appears before the pictures.
		setting.setBlockNetworkImage(true);
		mWvDetail.setHorizontalScrollBarEnabled(false);
		mWvDetail.setVerticalScrollBarEnabled(false);
		mWvDetail.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Uses the same top-of-scroll rule as the packaging panel to decide whether pulling back
		// to the first page is allowed.
		mWvDetail.setOnTouchListener(new TouchableWebView.OnTouchListener() {

			@Override
			public void onTouch(TouchableWebView v) {
				if (v.getScrollY() == 0) {
					mDetailView.setCanPullDown(true);
				} else {
					mDetailView.setCanPullDown(false);
				}
			}
		});
		mWvDetail.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mAQuery.id(R.id.tv_loadding_detail_page2)
						.visibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				mAQuery.id(R.id.tv_loadding_detail_page2)
						.visibility(View.GONE);
				// If the user switched to the specification or packaging tab during the load, the
				// web view stays hidden. Otherwise it is revealed.
				if (findViewById(R.id.ll_spec_detail_page2).getVisibility() == View.VISIBLE
						|| findViewById(R.id.ll_pack_detail_page2).getVisibility() == View.VISIBLE) {
					findViewById(R.id.wv_commodity_detail_page2).setVisibility(
							View.GONE);
				} else {
					findViewById(R.id.wv_commodity_detail_page2).setVisibility(
							View.VISIBLE);
				}
				// Clearing the flag stops onPageChange from reloading the description, and from
				// now on setDetailIndex(1) shows the web view directly.
				isFirstLoad = false;
				view.getSettings().setBlockNetworkImage(false); 
				super.onPageFinished(view, url);
			}
		});
	}

	/**
	 * Sets style="width:100%" on every img tag, replacing any existing style, so images fit the
	 * screen width. Jsoup returns a whole document, so a fragment such as <img src="a.jpg"> comes
	 * back wrapped in html and body tags. If parsing fails, the input is returned unchanged.
	 */
	private String parseHtml(String htmlContent) {
		try {
			Document doc = Jsoup.parse(htmlContent);
			Elements imgs = doc.getElementsByTag("img");
			if (imgs.size() != 0) {
				for (Element element : imgs) {
					element.attr("style", "width:100%");
				}
			}
			htmlContent = doc.toString();
		} catch (Exception e) {
			
		}
		return htmlContent;
	}

	private void initVideoView() {
		// Built from the surface, position and volume bars found in initView.
		mVideoUtil = new VideoUtil(this, mVideoSurfaceView, mVideoSeekbar,
				mVoiceSeekBar);
		mVideoUtil
				.setOnPreparedListener(new VideoUtil.OnPreparedListener() {
					// Reverses what the start-button click did while preparing: it re-enables the
					// button, hides the spinner, switches to the stop icon and starts playing.
					@Override
					public void OnPrepared() {
						mIvStartVideo.setImageResource(R.drawable.btn_stop_video);
						mVideoUtil.play();
						mIvVideoThumb.setVisibility(View.GONE);
						mIvStartVideo.setEnabled(true);
						mVideoProgress.setVisibility(View.INVISIBLE);
					}
				});
		mVideoUtil
				.setOnCompletedListener(new VideoUtil.OnCompletedListener() {
					@Override
					public void onCompleted() {
						mIvVideoThumb.setVisibility(View.VISIBLE);
						mIvStartVideo.setImageResource(R.drawable.btn_start_video);
					}
				});
		// The click listeners are attached again with each new VideoUtil. Both buttons go to
		// onClick, which uses the current mVideoUtil.
		mIvStartVideo.setOnClickListener(this);
		mIvFullScreen.setOnClickListener(this);
		mIvStartVideo.setImageResource(R.drawable.btn_start_video);
		mIvVideoThumb.setVisibility(View.VISIBLE);
	}

	/**
	 * Counts through a new ShoppingCartUtil instead of mCartUtil. A count of 0 hides the badge, 5
	 * shows "5", and 150 shows "99+".
	 */
	private void setShopCartCount() {
		int commodityCount = new ShoppingCartUtil(this).getCommodityCount();
		if (commodityCount != 0) {
			mBvCartCount.setVisibility(View.VISIBLE);
			mBvCartCount.setText(commodityCount + "");
			if (commodityCount > 99) {
				mBvCartCount.setText("99+");
			}
		} else {
			mBvCartCount.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * @param x
	 *            0 商品详情 1 商品评论 2 商品规格(图文详情)
	 */
	private void showDetailInfo(int x) {
		// The value 0 fills the first page, 2 fills the second page, and 1 fills the comment
		// block. Each branch also needs its data to be non-null, so a call made before the
		// response has arrived does nothing.
		if (mDetailInfo != null && x == 0) {
			// Only a stock string of exactly "0" disables the buy button. Any other value,
			// including an empty one, enables it.
			if ("0".equals(mDetailInfo.commodity.getStock())) {
				mTvBuy.setBackgroundResource(R.color.gray);
				mTvBuy.setText("已售罄");
				mTvBuy.setEnabled(false);
			} else {
				mTvBuy.setBackgroundResource(R.color.app_color);
				mTvBuy.setText("立即购买");
				mTvBuy.setEnabled(true);
			}
			mTvNodata.setVisibility(View.GONE);
			findViewById(R.id.ll_commodity_detail)
					.setVisibility(View.VISIBLE);
			setTitleTxt(mDetailInfo.commodity.getName());
			mImageCycleView.setImageResources(
					mDetailInfo.commodity.getImage(), null);
			mAQuery.id(R.id.tvTitle_detail_page1)
					.text(mDetailInfo.commodity.getName());
			mAQuery.id(R.id.tvPrice_detail_page1)
					.text("￥"
							+ AppStatic.parserPrice(mDetailInfo.commodity
									.getPrice()));
			mTvMarketPrice.setText("市场价："+AppStatic.parserPrice(mDetailInfo.commodity.getMarketPrice()));
			// OR-ing the flag adds the strike-through line and keeps the paint's other flags.
			mTvMarketPrice.getPaint().setFlags(mTvMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
			// When AppStatic.isChar reports true for the freight, the parsed value is shown on its
			// own; otherwise it is wrapped in the postage label and unit.
			if (AppStatic.isChar(mDetailInfo.freight)) {
				mAQuery.id(R.id.tvPostage_detail_page1)
						.text(AppStatic.parserPrice(mDetailInfo.freight));
			} else {
				mAQuery.id(R.id.tvPostage_detail_page1)
				.text("邮费 "+AppStatic.parserPrice(mDetailInfo.freight)+"元");
			}
			mAQuery.id(R.id.tvSales_detail_page1)
					.text("已销 " + mDetailInfo.commodity.getSales() + "笔");
			mAQuery.id(R.id.tvAddr_detail_page1)
					.text(mDetailInfo.commodity.getPlaceofOriginName());
			
			String spec = mDetailInfo.commodity.getSpecification();
			try {
			spec = spec.replace("^", "");
			// The size text is the part between the last "包装:" label and the first ";", after any
			// "^" is removed. The +3 skips the three-character label. For "包装:5斤;" that is indexes
			// 3 to 5, giving "5斤". If the first ";" comes before the label, or there is no ";",
			// substring throws and the catch shows the raw specification. With no label at all,
			// the cut starts at index 0.
			int labelIndex = spec.lastIndexOf("包装:");
			spec = spec.substring(labelIndex < 0 ? 0 : labelIndex + 3, spec.indexOf(";"));
			mAQuery.id(R.id.tvSpec_detail_page1)
					.text("规格 " + spec);
			} catch (Exception ex) {
				mAQuery.id(R.id.tvSpec_detail_page1)
				.text("规格 " + mDetailInfo.commodity.getSpecification());
				ex.printStackTrace();
			}
			mAQuery.id(R.id.tvStore_detail_page1)
					.text("库存 " + mDetailInfo.commodity.getStock() + mDetailInfo.commodity.getUnitStr(mDetailInfo.commodity.getUnit()));
				
			// 支付方式
			String payWay = "";
			// Each of the two pay-type codes found in the list appends its label, in a fixed order
			// and joined by a comma. With both codes present the text is "first label,second
			// label". A null list or no matching code leaves the text empty.
			if (mDetailInfo.commodity.getPayTypeList() != null) {
				
				if (mDetailInfo.commodity.getPayTypeList().contains("11")) {
					if (TextUtils.isEmpty(payWay)) {
						payWay = "货到付款";
					} else {
						payWay = payWay + ",货到付款";
 					}
				}
				if (mDetailInfo.commodity.getPayTypeList().contains("23")) {
					if (TextUtils.isEmpty(payWay)) {
						payWay = "支付宝支付";
					} else {
						payWay = payWay + ",支付宝支付";
					}
				}
				
			}
			mAQuery.id(R.id.tvPayWay_detail_page1)
					.text(payWay);
			mAQuery.id(R.id.tvShopName_detail_page1)
					.text(mDetailInfo.shopName);
			mAQuery.id(R.id.tvScanTimes_detail_page1)
					.text("浏览次数 " + mDetailInfo.viewCount);
			mAQuery.id(R.id.tvCommodityCount_detail_page1)
					.text("商品数量 " + mDetailInfo.commodityCount);

			// An empty video URL hides the whole video area. Otherwise the thumbnail is fetched
			// off the UI thread at the thumbnail view's current size, and message 1 hands it to
			// mHandler for display.
			if (TextUtils.isEmpty(mDetailInfo.commodity.getVideoUrl())) {
				findViewById(R.id.videoLayout_detail_page1)
						.setVisibility(View.GONE);
			} else {
				videoUrl = mDetailInfo.commodity.getVideoUrl();
				new Thread() {
					@Override
					public void run() {
						mVideoThumb = mVideoUtil
								.getVideoThumb(
										mDetailInfo.commodity.getVideoUrl(),
										mIvVideoThumb.getWidth(),
										mIvVideoThumb.getHeight());
						mHandler.obtainMessage(1).sendToTarget();
						super.run();
					}
				}.start();
				findViewById(R.id.videoLayout_detail_page1)
						.setVisibility(View.VISIBLE);
			}
		} else if (mDetailInfo != null && x == 2) {
			// The description is loaded with an empty base URL after parseHtml has widened its
			// images.
			mWvDetail.loadDataWithBaseURL("", parseHtml(mDetailInfo.description),
					"text/html", "utf-8", null);
			
			String spec = mDetailInfo.commodity.getSpecification();
			try {
				spec = spec.replace("^", "");
				spec = spec.substring( spec.lastIndexOf("包装:") + 3, spec.indexOf(";"));
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			mAQuery.id(R.id.tv_code_spec).text(mCode);
			mAQuery.id(R.id.tv_brand_spec).text(TextUtils.isEmpty(mDetailInfo.commodity.getBrand()) ? "" : mDetailInfo.commodity.getBrand());
			// The weight is parsed as a float, divided by 1000 and shown with three decimals, so
			// "2500" becomes "2.500". A null or non-numeric weight ends up in the catch, which
			// shows "不详".
			try {
				float weight=Float.parseFloat(mDetailInfo.commodity.getWeight());
				DecimalFormat decimalFormat=new DecimalFormat("0.000");
				String wei=decimalFormat.format(weight/1000);
				mAQuery.id(R.id.tv_weight_spec).text(wei);
			} catch (Exception e) {
				mAQuery.id(R.id.tv_weight_spec).text("不详");
			}
			// Unit code "1", "2" or "3" appends the day, month or year suffix. Any other code
			// leaves the bare number.
			String shelfLife = mDetailInfo.commodity.getShelfLife();
			if ("1".equals(mDetailInfo.commodity.getShelfLifeUnit())) {
				shelfLife = shelfLife + "天";
			} else if ("2".equals(mDetailInfo.commodity.getShelfLifeUnit())) {
				shelfLife = shelfLife + "个月";
			} else if ("3".equals(mDetailInfo.commodity.getShelfLifeUnit())) {
				shelfLife = shelfLife + "年";
			}
			
			mAQuery.id(R.id.tv_useful_time_spec).text(shelfLife);
			mAQuery.id(R.id.tv_unit_spec)
					.text(mDetailInfo.commodity.getUnitStr());
			mAQuery.id(R.id.tv_support_spec)
					.text(mDetailInfo.commodity.getSupplierName());
			mAQuery.id(R.id.tv_shop_spec)
					.text(mDetailInfo.commodity.getShopName());
			// Each gradient name goes on its own line, with a trailing newline after the last one.
			// A null or empty list shows "无".
			if (mDetailInfo.commodity.getGradientPriceList() != null
					&& mDetailInfo.commodity.getGradientPriceList().size() != 0) {
				String activity = "";
				for (GradientPrice price : mDetailInfo.commodity
						.getGradientPriceList()) {
					activity += price.getGradientName() + "\n";
				}
				mAQuery.id(R.id.tv_shop_activity_pack)
						.text(activity);
			} else {
				mAQuery.id(R.id.tv_shop_activity_pack).text("无");
			}
			String s = "";
			// Empty tips fall back to "无". The text is loaded into the tips web view as HTML.
			if (TextUtils.isEmpty(mDetailInfo.tips)) {
				s = "无";
			} else {
				s = mDetailInfo.tips;
			}
			Spanned t = Html.fromHtml(s);
			mWvTips.loadDataWithBaseURL("", s, "text/html", "utf-8", null);
			mAQuery.id(R.id.wv_tips_pack).text(t);
			
		} else if (mComment != null && x == 1) {
			// The block is made visible before the count check, then hidden again when the total
			// is "0". That case returns before the empty detail list is read.
			findViewById(R.id.rl_comment).setVisibility(View.VISIBLE);
			mAQuery.id(R.id.tvCommentCount_detail_page1)
					.text("商品评论（" + mComment.totalNo + "）");

			if ("0".equals(mComment.totalNo)) {
				findViewById(R.id.rl_comment).setVisibility(View.GONE);
				mAQuery.id(R.id.tvCommentInfo_detail_page1)
						.text("暂无评论");
				mAQuery.id(R.id.tvCommentTime_detail_page1)
						.visibility(View.GONE);
				mRbScore.setVisibility(View.GONE);
				return;
			}
			// Only the first entry is read, matching the page size of 1 that getComment requests.
			// The rating bar is capped at 5 and takes markGrade parsed as a float.
			mRbScore.setMax(5);
			mRbScore.setRating(Float
					.parseFloat(mComment.assessDetailList.get(0).markGrade));
			mAQuery.id(R.id.tvCommentInfo_detail_page1)
					.text(mComment.assessDetailList.get(0).description);
			// Cuts a "yyyy-MM-dd HH:mm:ss" time down to its date part. A time in any other format
			// is shown unchanged.
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				Date date = format
						.parse(mComment.assessDetailList.get(0).assessTime);
				SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
				mAQuery.id(R.id.tvCommentTime_detail_page1)
						.text(format1.format(date));
			} catch (ParseException e) {
				mAQuery.id(R.id.tvCommentTime_detail_page1)
						.text(mComment.assessDetailList.get(0).assessTime);
				e.printStackTrace();
			}
		}
	}
	/**
	 * Request code used for the storage permission asked for in getDetail.
	 * onRequestPermissionsResult does not match it and passes it to the superclass.
	 */
	private static final int MY_PERMISSIONS_REQUEST_STORAGE = 98;
	/**
	 * Picks the area code sent with the request. On API 23 and later without storage permission,
	 * it asks for the permission and sends this request with an empty area code. Otherwise AreaDao
	 * looks the code up from the located level-1 and level-3 names, or from fixed fallback names
	 * when there is no location.
	 */
	private void getDetail() {
		String areaCode = "";

		if (Build.VERSION.SDK_INT >= 23) {
			int hasStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
			if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {

				requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},MY_PERMISSIONS_REQUEST_STORAGE);
			} else {
				if (AppStatic.bdLocation != null){
					areaCode = new AreaDao(this).getLevel3IDByLevel1Name(AppStatic.locLevel1, AppStatic.locLevel3);
				}else{
					areaCode = new AreaDao(this).getLevel3IDByLevel1Name("重庆市","渝北区");
				}
			}
		}else{
			if (AppStatic.bdLocation != null){
				areaCode = new AreaDao(this).getLevel3IDByLevel1Name(AppStatic.locLevel1, AppStatic.locLevel3);
			}else{
				areaCode = new AreaDao(this).getLevel3IDByLevel1Name("重庆市","渝北区");
			}
		}

		NoHttpRequest request = new NoHttpRequest(this, "Goods/getCommodityAndFreight");
		request.putParameter("code", mCode);
		// 获取省市县id
		request.putParameter("arrivalAreaCode", areaCode);
		request.isEsbSystem(false);
		request.isShowPrgressbar(true);
		// The content is hidden behind the loading text until a successful response calls
		// showDetailInfo(0).
		mTvNodata.setText("正在加载商品信息...");
		mTvNodata.setVisibility(View.VISIBLE);
		findViewById(R.id.ll_commodity_detail).setVisibility(View.GONE);
		request.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL,
				new NoHttpRequest.SuccessCallBack() {
					public void callBack(JSONObject result) {
						// A null result and an unsuccessful parse are handled the same way. The
						// text switches to the retry message, and a click on it runs getDetail and
						// getComment again through onClick.
						if (result != null) {
							CommodityDetailParser parser = new CommodityDetailParser(
									result);
							if (parser.isSuccess()) {
								mDetailInfo = parser.mResponse.mBody.detail;
								showDetailInfo(0);
							} else {
								mTvNodata.setText("获取商品信息失败\n点击重试");
								mTvNodata.setVisibility(View.VISIBLE);
								findViewById(R.id.ll_commodity_detail).setVisibility(View.GONE);
								showShortToast(getString(R.string.net_work_error));
							}
						}else {
							mTvNodata.setText("获取商品信息失败\n点击重试");
							mTvNodata.setVisibility(View.VISIBLE);
							findViewById(R.id.ll_commodity_detail).setVisibility(View.GONE);
							showShortToast(getString(R.string.net_work_error));
						}
					}
				});
	}

	/**
	 * Requests page 1 with a page size of 1, because the detail page shows a single comment. On
	 * failure only a toast appears and the comment area is left as it was.
	 */
	private void getComment() {
		NoHttpRequest request = new NoHttpRequest(this,
				String.format("Goods/getAssessInfo"));
		request.putParameter("code", mCode);
		request.putParameter("pageIndex", "1");
		request.putParameter("pageSize", "1");
		request.isEsbSystem(false);
		request.isShowPrgressbar(true);
		request.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL,
				new NoHttpRequest.SuccessCallBack() {
					public void callBack(JSONObject result) {
						if (result != null) {
							CommodityCommentParser parser = new CommodityCommentParser(
									result);
							if (parser.isSuccess()) {
								mComment = parser.mResponse.mBody.comment;
								showDetailInfo(1);
							} else {
								showShortToast(getString(R.string.net_work_error));
							}
						}else {
							showShortToast(getString(R.string.net_work_error));
						}
					}
				});
	}
	/**
	 * Opens the login screen when the user is not logged in; otherwise it returns without doing
	 * anything.
	 */
	private void getServiceToken(final int x) {
			if (!AppStatic.isLogin()) {
				
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				return;
			}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvService_commodity_detail:
			// Confirming the dialog goes through callPhoneByPermission, so the call is placed only
			// once CALL_PHONE is granted.
			new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
			.setTitleText("是否拨打客服热线:12582")
			.setConfirmText("拨打")
			.setCancelText("取消")
			.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					callPhoneByPermission();
				}
			}).show();
			break;
		case R.id.tvShop_commodity_detail:
			// Shop clicks are ignored until the detail response has arrived, because the shop code
			// comes from mDetailInfo.
			if (mDetailInfo == null) {
				return;
			}
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", CommonData.H5_URL_SHOP+mDetailInfo.commodity.getShopCode());
			startActivity(intent);
			break;
		case R.id.tvAddCart_commodity_detail:

			// A logged-in user's insert goes through mCartUtil, and its result arrives through the
			// listener set in initData. A guest's commodity is inserted through a new
			// ShoppingCartUtil, and the result is handled inline. Both paths then call
			// AppStatic.App2Pa1e with the code suffixed by this screen's add-to-cart name.
			if (AppStatic.isLogin()) {
				mCartUtil.insertToShopCart(1, mCode);
			}else{
				boolean res=new ShoppingCartUtil(this).insert(mDetailInfo.commodity);
				if(res){
					setShopCartCount();
					MyToast.showShortToast(this, "添加成功！", R.drawable.ico_selected);
				}else{
					showShortToast("加入购物车失败！");
				}
			}
			AppStatic.App2Pa1e(mCode+"_CommodityDetailActivity/AddToCart");
			break;
		case R.id.tvBuy_commodity_detail:
			// A guest is sent to login with REQ_BUY_LOGIN, and onActivityResult continues the
			// purchase when login returns RESULT_OK.
			if (AppStatic.isLogin()) {
				AppStatic.buyNow(this, mCode, 1);
			}else{
				Intent intent2 = new Intent(this, LoginActivity.class);
				startActivityForResult(intent2, REQ_BUY_LOGIN);
			}
			break;
		// The retry label reloads both the detail and the comment.
		case R.id.tvNodata_commodity_detail:
			getDetail();
			getComment();
			break;
		case R.id.ivToCart_commodity_detail:
			startActivity(new Intent(this, CartActivity.class));
			break;
		case R.id.tvMoreComment_detail_page1:
			Intent intent2 = new Intent(this, WebActivity.class);
			intent2.putExtra("url", CommonData.H5_URL_MORE_COMMENT+mCode);
			startActivity(intent2);
			break;
		case R.id.tvShopName_detail_page1:

			if (mDetailInfo == null) {
				return;
			}
			Intent intent3 = new Intent(this, WebActivity.class);
			intent3.putExtra("url", CommonData.H5_URL_SHOP+mDetailInfo.commodity.getShopCode());
			startActivity(intent3);
			
			break;
		case R.id.tv_title1_detail_page2:
			setDetailIndex(1);
			break;
		case R.id.tv_title2_detail_page2:
			setDetailIndex(2);
			break;
		case R.id.tv_title3_detail_page2:
			setDetailIndex(3);
			break;
		// Sharing needs the loaded detail for the name, the code appended to the store URL, and
		// the first image.
		case R.id.ivRight_title:
			String desc="田园生活汇农特产大卖啦！赶快来，赶快来，惊喜不断！";
			String url=CommonData.SERVER_H5_URL+"Store/Best/";
			if(mDetailInfo==null){
				return;
			}
			AppStatic.showShareDialog(this,mDetailInfo.commodity.getName(),desc,url+mDetailInfo.commodity.getCode(),
					mDetailInfo.commodity.getImage().get(0));
			break;
		case R.id.ivStart_video_palyer:
			// Once the video is prepared, the button toggles between play and pause. Before that,
			// the first click shows the spinner and disables the button; OnPrepared then
			// re-enables it and starts playback.
			if (mVideoUtil.isPrepared()) {
				mIvVideoThumb.setVisibility(View.GONE);
				if (mVideoUtil.isPlaying()) {
					mVideoUtil.pause();
					mIvStartVideo.setImageResource(R.drawable.btn_start_video);
				} else {
					mIvStartVideo.setImageResource(R.drawable.btn_stop_video);
					mVideoUtil.play();
				}
			} else {
				mVideoProgress.setVisibility(View.VISIBLE);
				mIvStartVideo.setEnabled(false);
				mVideoUtil.playVideo(videoUrl);
			}
			break;
		case R.id.ivFullScreen_video_player:
			mVideoUtil.changeTofullScreen(videoUrl);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The thumbnail is recycled and then set to null, so a late message 1 finds null in
		// mHandler's check and skips it.
		mVideoUtil.onDestroy();
		if (mVideoThumb != null) {
			mVideoThumb.recycle();
			mVideoThumb = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Forwards the pause to the current VideoUtil before the base class pauses.
		mVideoUtil.onPause();
		super.onPause();
	}

	/**
	 * Matched in onActivityResult to continue a purchase started by a guest.
	 */
	private static final int REQ_BUY_LOGIN = 17;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful login for this request buys one unit. Other results and request codes
		// go straight to the superclass.
		if (resultCode == RESULT_OK && requestCode == REQ_BUY_LOGIN) {
			AppStatic.buyNow(this, mCode, 1);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int getPageType() {
		return 21;
	}
	/**
	 * Request code for CALL_PHONE, matched in onRequestPermissionsResult.
	 */
	private int MY_PERMISSIONS_REQUEST_CALL_PHONE =1;
	/**
	 * ACTION_CALL places the call directly without opening the dialer, which is why it is only
	 * reached once CALL_PHONE is granted.
	 */
	private void callTelPhone(){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		Uri telUri = Uri.parse("tel:12582");
		intent.setData(telUri);
		startActivity(intent);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A granted result places the call. A denial, or an empty result array from an interrupted
		// request, shows a toast.
		if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				callTelPhone();
			} else {
				Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT)
						.show();
			}
		}else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	/**
	 * Calls at once when the permission is held. When Android reports that a rationale should be
	 * shown, the app's settings page is opened with a toast instead of asking again. Otherwise, on
	 * API 23 and later, the permission is requested and the call waits for
	 * onRequestPermissionsResult.
	 */
	void callPhoneByPermission() {
		if (ContextCompat.checkSelfPermission(CommodityDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			boolean b = ActivityCompat.shouldShowRequestPermissionRationale(CommodityDetailActivity.this, Manifest.permission.CALL_PHONE);
			if (b){
				Toast.makeText(CommodityDetailActivity.this, "请授权！", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				startActivity(intent);
			}else if (Build.VERSION.SDK_INT >= 23) {
				requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
			}
		}else{
			callTelPhone();
		}
	}
}

/*
 * Hosts the app's four-tab main screen. A bottom menu of four text-and-icon pairs switches among
 * the home, specialty, cart and user fragments. Each fragment is created the first time its tab is
 * chosen, added to one content container, and afterwards only hidden or shown. show begins one
 * FragmentTransaction in mTransaction, hideAll queues hide operations on that same transaction,
 * and show commits it. A cart badge follows the shopping cart count, and initView starts a version
 * check whose reply can open a forced or optional update dialog leading to DownloadAppActivity.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obvalin.aic.BaseAppManager;
import com.obvalin.aic.common.HttpRequest;
import com.obvalin.aic.model.LastVerInfo;
import com.obvalin.aic.util.AQueryUtil;
import com.obvalin.aic.util.AppUtil;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.fragment.CartFragment;
import com.obvalin.cmcc.ruralitys.fragment.HomeFragment;
import com.obvalin.cmcc.ruralitys.fragment.HomeoneFragment;
import com.obvalin.cmcc.ruralitys.fragment.SpeacialtyFragment;
import com.obvalin.cmcc.ruralitys.fragment.UserFragment;
import com.obvalin.cmcc.ruralitys.parser.CheckUpdateInfoParser;
import com.obvalin.cmcc.ruralitys.utils.PreferencesUtil;
import com.obvalin.cmcc.ruralitys.utils.ShoppingCartUtil;
import com.obvalin.cmcc.ruralitys.view.BadgeView;
import com.obvalin.cmcc.ruralitys.view.CustomAlertDialog;

import org.json.JSONObject;

/**
 * 首页
 * 
 */
public class HomePageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * show recolors these labels and swaps these icons as a group, so for indexes 1 to 4 exactly
     * one tab looks selected after each call.
     */
    private TextView mTvMenu1;
    private TextView mTvMenu2;
    private TextView mTvMenu3;
    private TextView mTvMenu4;
    private ImageView mIvMenu1;
    private ImageView mIvMenu2;
    private ImageView mIvMenu3;
    private ImageView mIvMenu4;
    /**
     * The fragment that show ends by displaying; it keeps its previous value when show receives an
     * index outside 1 to 4.
     */
    private Fragment mCurFragment;
    /**
     * Each tab fragment stays null until its tab is first shown and is then kept for the
     * activity's lifetime; the null checks in show and hideAll depend on that.
     */
    private HomeFragment mHomeFragment;// 首页
    private SpeacialtyFragment mSpeacialFragment;// 特产
    private UserFragment mUserFragment;// 我
    private CartFragment mCartFragment;// 购物车
    /**
     * Shared between show and hideAll: show begins it, hideAll adds hide operations to it, and
     * show commits it.
     */
    private FragmentTransaction mTransaction;
    private BadgeView mBvCartCount;
    /**
     * Time of the last back press that showed the exit toast; it is zero until the first press, so
     * the first press never exits.
     */
    private long exitTime;
    private PreferencesUtil mPreferUtil;
    /**
     * Request codes for login screens started for a result; onActivityResult opens the matching
     * fragment's buyUrl when the login returns RESULT_OK.
     */
    public static final int HF_BUY_LOGIN = 1;
    public static final int SF_BUY_LOGIN = 2;
    /**
     * Set by other code to ask for a return to the home tab; onResume consumes it and resets it to
     * false.
     */
    public static boolean isTop = false;
    /**
     * Last resumed instance, kept for callers that need the running home screen; onDestroy clears
     * it.
     */
    public static HomePageActivity mInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout id is handed to BaseActivity's two-argument onCreate rather than set here.
        super.onCreate(savedInstanceState, R.layout.activity_home_page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so items added on other screens appear on the badge; it needs
        // mBvCartCount already bound by initView.
        setShopCartCount();
        // When a return to home was requested, this selects tab 1 and reruns initView, which
        // rebinds the views, selects tab 1 again and repeats the version check.
        if (isTop) {
            show(1);
            initView();
            isTop = false;
        }
        // Calls the user fragment's onResume directly, only when logged in and only if the user
        // tab has been opened at least once.
        if (AppStatic.isLogin() && mUserFragment != null) {
            mUserFragment.onResume();
        }
        // Set on each resume, so the static reference points at the instance currently in the
        // foreground.
        mInstance = this;
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still refers to this activity, so destroying an older instance does
        // not drop a newer one.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // Created here because the update callback writes version numbers through it.
        mPreferUtil = new PreferencesUtil(this);
        mTvMenu1 = (TextView) findViewById(R.id.tvMenu1);
        mTvMenu2 = (TextView) findViewById(R.id.tvMenu2);
        mTvMenu3 = (TextView) findViewById(R.id.tvMenu3);
        mTvMenu4 = (TextView) findViewById(R.id.tvMenu4);
        mIvMenu1 = (ImageView) findViewById(R.id.ivMenu1);
        mIvMenu2 = (ImageView) findViewById(R.id.ivMenu2);
        mIvMenu3 = (ImageView) findViewById(R.id.ivMenu3);
        mIvMenu4 = (ImageView) findViewById(R.id.ivMenu4);
        mBvCartCount = (BadgeView) findViewById(R.id.bvCart_count_home);
        // All four clickable containers route to onClick, which maps them to tabs 1 to 4.
        findViewById(R.id.llMenu1).setOnClickListener(this);
        findViewById(R.id.llMenu2).setOnClickListener(this);
        findViewById(R.id.llMenu3).setOnClickListener(this);
        findViewById(R.id.llMenu4).setOnClickListener(this);
        // Starts on the home tab before the update check is sent.
        show(1);
        checkUpdateInfo();
    }

    @Override
    protected void initData() {
    }

    /**
     * 设置购物车数量
     */
    public void setShopCartCount() {
        // Example: 3 items give a visible badge reading 3, while 0 hides the badge entirely
        // instead of showing 0.
        int companyCount =  new ShoppingCartUtil(this).getCommodityCount();
        if (companyCount != 0) {
            mBvCartCount.setVisibility(View.VISIBLE);
            mBvCartCount.setText("" + companyCount);
        } else {
            mBvCartCount.setVisibility(View.GONE);
        }
    }

    /** 购物车同步后刷新角标 */
    public void refreshCart() {
        setShopCartCount();
    }

    /** 刷新首页模板 */
    public void refreshTemplete() {
        // HomeoneFragment exposes a static instance; when it is null, nothing reloads.
        if (HomeoneFragment.instance != null) {
            HomeoneFragment.instance.reloadData();
        }
    }

    @Override
    public void onClick(View v) {
        mTransaction = getSupportFragmentManager().beginTransaction();
        // Ids other than the four menu containers select nothing.
        switch (v.getId()) {
            case R.id.llMenu1:
                show(1);
                break;
            case R.id.llMenu2:
                show(2);
                break;
            case R.id.llMenu3:
                show(3);
                break;
            case R.id.llMenu4:
                show(4);
                break;
        }
    }

    /**
     * Switches to tab 1 to 4 (home, specialty, cart, user). It gives the chosen label app_color
     * and its icon the "on" drawable, grays the others, and adds the tab's fragment on first use.
     * It then hides all created fragments and shows the chosen one in one committed transaction.
     */
    private void show(int index) {
        // A fresh transaction for this switch; hideAll relies on it already being set.
        mTransaction = getSupportFragmentManager().beginTransaction();
        if (index == 1) {
            mTvMenu1.setTextColor(getResources().getColor(R.color.app_color));
            mTvMenu2.setTextColor(Color.parseColor("#929292"));
            mTvMenu3.setTextColor(Color.parseColor("#929292"));
            mTvMenu4.setTextColor(Color.parseColor("#929292"));
            mIvMenu1.setImageResource(R.drawable.menu01on);
            mIvMenu2.setImageResource(R.drawable.menu02);
            mIvMenu3.setImageResource(R.drawable.menu05);
            mIvMenu4.setImageResource(R.drawable.menu04);
            // Added only once; later switches reuse the same instance, so its state survives tab
            // changes.
            if (mHomeFragment == null) {
                mHomeFragment = new HomeFragment();
                mTransaction.add(R.id.llContent_home_page, mHomeFragment);
                
            }
            mCurFragment = mHomeFragment;
        } else if (index == 2) {
            mTvMenu1.setTextColor(Color.parseColor("#929292"));
            mTvMenu2.setTextColor(getResources().getColor(R.color.app_color));
            mTvMenu3.setTextColor(Color.parseColor("#929292"));
            mTvMenu4.setTextColor(Color.parseColor("#929292"));
            mIvMenu1.setImageResource(R.drawable.menu01);
            mIvMenu2.setImageResource(R.drawable.menu02on);
            mIvMenu3.setImageResource(R.drawable.menu05);
            mIvMenu4.setImageResource(R.drawable.menu04);

            if (mSpeacialFragment == null) {
                mSpeacialFragment = new SpeacialtyFragment();
                mTransaction.add(R.id.llContent_home_page, mSpeacialFragment);
            }
            mCurFragment = mSpeacialFragment;
        } else if (index == 3) {
            mTvMenu1.setTextColor(Color.parseColor("#929292"));
            mTvMenu2.setTextColor(Color.parseColor("#929292"));
            mTvMenu3.setTextColor(getResources().getColor(R.color.app_color));
            mTvMenu4.setTextColor(Color.parseColor("#929292"));
            mIvMenu1.setImageResource(R.drawable.menu01);
            mIvMenu2.setImageResource(R.drawable.menu02);
            mIvMenu3.setImageResource(R.drawable.menu05on);
            mIvMenu4.setImageResource(R.drawable.menu04);
            // An existing cart fragment gets onResume called directly so its contents refresh when
            // the tab is reselected, since hide and show alone do not run that callback.
            if (mCartFragment != null) {
                mCartFragment.onResume();
            }
            if (mCartFragment == null) {
                mCartFragment = new CartFragment();
                mTransaction.add(R.id.llContent_home_page, mCartFragment);
            }
            mCurFragment = mCartFragment;
        } else if (index == 4) {
            mTvMenu1.setTextColor(Color.parseColor("#929292"));
            mTvMenu2.setTextColor(Color.parseColor("#929292"));
            mTvMenu3.setTextColor(Color.parseColor("#929292"));
            mTvMenu4.setTextColor(getResources().getColor(R.color.app_color));
            mIvMenu1.setImageResource(R.drawable.menu01);
            mIvMenu2.setImageResource(R.drawable.menu02);
            mIvMenu3.setImageResource(R.drawable.menu05);
            mIvMenu4.setImageResource(R.drawable.menu04on);
            // Only the user tab sets the title here; the specialty tab sets its own through
            // setTitle below.
            setTitleTxt("我");
            if (mUserFragment == null) {
                mUserFragment = new UserFragment();
                mTransaction.add(R.id.llContent_home_page, mUserFragment);

            }
            mCurFragment = mUserFragment;
        }
        // Hides every created fragment, including the chosen one; the show queued after it in the
        // same transaction leaves only the chosen fragment visible.
        hideAll();

        mTransaction.show(mCurFragment);
        if(mCurFragment instanceof SpeacialtyFragment){
            mSpeacialFragment.setTitle();
        }
        mTransaction.commit();
    }

    /**
     * Works only on the transaction show has already begun; it neither begins nor commits one.
     */
    private void hideAll() {
        if (mHomeFragment != null)
            mTransaction.hide(mHomeFragment);
        if (mCartFragment != null)
            mTransaction.hide(mCartFragment);
        if (mSpeacialFragment != null)
            mTransaction.hide(mSpeacialFragment);
        if (mUserFragment != null)
            mTransaction.hide(mUserFragment);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a first press at 10000 ms stores exitTime and shows the toast. A second
            // press at 11500 gives 1500 < 2000 and exits, while a press at 12500 gives 2500, which
            // resets exitTime and shows the toast again.
            if (System.currentTimeMillis() - exitTime < 2000) {
                BaseAppManager.getInstance().exit();
            } else {
                exitTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            }
            // true is returned for back, so its default handling never runs for this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes lead to WebActivity with the buy URL that the fragment stored
        // statically; every result also goes on to super.
        if (resultCode == RESULT_OK) { // 登陆
            if (requestCode == HF_BUY_LOGIN) {
                startWebActivity(HomeFragment.buyUrl);
            } else if (requestCode == SF_BUY_LOGIN) {
                startWebActivity(SpeacialtyFragment.buyUrl);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * WebActivity receives the address in the "url" extra.
     */
    public void startWebActivity(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Public entry that lets other code switch back to the home tab.
     */
    public void setCurrentToHome() {
        show(1);
    }

    /**
     * 检查更新信息
     */
    private void checkUpdateInfo() {
        // Posts to the VersionCheck endpoint; the reply arrives in the callback below, which
        // ignores a null response.
        HttpRequest request = new HttpRequest();
        CheckUpdateInfoParser.MyRequestBody body = new CheckUpdateInfoParser.MyRequestBody();
        AQueryUtil mAq = new AQueryUtil(this);
        request.excuteJson(
                CommonData.SERVER_URL + "api/App/VersionCheck", body,
                mAq, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject response,
                            AjaxStatus status) {
                        if (response != null) {
                            System.out.println(response.toString());
                            CheckUpdateInfoParser paser = new CheckUpdateInfoParser(
                                    response);
                            // A respCode of "0" marks success; any other code opens no dialog.
                            if ("0"
                                    .equals(paser.getResponse().mHeader.respCode)) {
                                // Example: installed version 5 with a server verCode of 7 offers
                                // an update, while a verCode of 5 or a missing lastVerInfo sets
                                // isNewV to false.
                                final int curVersion = AppUtil
                                        .getVersionCode(HomePageActivity.this);
                                final LastVerInfo updateInfo;
                                if (paser.getResponse().mHeader.lastVerInfo != null
                                        && paser.getResponse().mHeader.lastVerInfo.verCode > curVersion) {
                                    updateInfo = paser.getResponse().mHeader.lastVerInfo;

                                    // Forced when the installed version is below forceMiniver, for
                                    // example 5 below 6. The dialog cannot be closed or cancelled,
                                    // and both buttons finish this activity, the left one after
                                    // starting DownloadAppActivity.
                                    if (curVersion < updateInfo.forceMiniver) {// 强制升级
                                        AppStatic.isNewV = true;
                                        // Both dialog branches save the offered version as
                                        // releaseVersionNum and set isNewV to true.
                                        mPreferUtil
                                                .putInt("releaseVersionNum",
                                                        updateInfo.verCode);
                                        new CustomAlertDialog(
                                                HomePageActivity.this,
                                                2)
                                                .setTitleId(
                                                        R.string.newVersion)
                                                .setMessageText(
                                                        Html.fromHtml(updateInfo.profile))
                                                .setCloseable(false)
                                                .setLeftButton(
                                                        getString(R.string.btn_thisTime),
                                                        new CustomAlertDialog.OnClickListener() {
                                                            @Override
                                                            public void onClick() {
                                                                // DownloadAppActivity receives the download address
                                                                // and the offered version code as extras.
                                                                Intent intent = new Intent();
                                                                intent.setClass(
                                                                        HomePageActivity.this,
                                                                        DownloadAppActivity.class);
                                                                intent.putExtra(
                                                                        "downloadUrl",
                                                                        updateInfo.downloadUrl);
                                                                intent.putExtra(
                                                                        "versionCode",
                                                                        updateInfo.verCode);
                                                                startActivity(intent);
                                                                // This activity finishes right after the download
                                                                // screen starts.
                                                                finish();
                                                            }
                                                        }).setRightButton(
                                                        "退出",
                                                        new CustomAlertDialog.OnClickListener() {
                                                            @Override
                                                            public void onClick() {
                                                                HomePageActivity.this
                                                                        .finish();
                                                            }
                                                        })
                                                .setIsCancelable(false).show();
                                    }else if (curVersion < updateInfo.verCode) {
                                        // Given the outer check, this else-if always holds, so
                                        // every non-forced newer version reaches it, for example 5
                                        // to 7 with a forceMiniver of 4. It gets a cancelable
                                        // dialog whose download button leaves this activity
                                        // running.
                                        mPreferUtil
                                                .putInt("releaseVersionNum",
                                                        updateInfo.verCode);
                                        AppStatic.isNewV = true;
                                        new CustomAlertDialog(
                                                HomePageActivity.this,
                                                2)
                                                .setTitleId(R.string.newVersion)
                                                .setMessageText(Html.fromHtml(updateInfo.profile))
                                                .setCloseable(false)
                                                .setLeftButton(getString(R.string.btn_thisTime),
                                                        new CustomAlertDialog.OnClickListener() {
                                                            @Override
                                                            public void onClick() {
                                                                Intent intent = new Intent();
                                                                intent.setClass(HomePageActivity.this,
                                                                        DownloadAppActivity.class);
                                                                intent.putExtra("downloadUrl",
                                                                        updateInfo.downloadUrl);
                                                                intent.putExtra("versionCode",
                                                                        updateInfo.verCode);
                                                                startActivity(intent);
                                                            }
                                                        })
                                                .setRightButton(getString(R.string.btn_nextTime),
                                                        new CustomAlertDialog.OnClickListener() {
                                                            @Override
                                                            public void onClick() {
                                                                // Declining stores the installed version, not the
                                                                // offered one, under neglectVersionNum; closing the
                                                                // dialog below does the same.
                                                                mPreferUtil.putInt(
                                                                        ("neglectVersionNum"),
                                                                        curVersion);
                                                            }
                                                        })
                                                .setCloseListener(new CustomAlertDialog.OnClickListener() {
                                                    @Override
                                                    public void onClick() {
                                                        mPreferUtil.putInt("neglectVersionNum",
                                                                curVersion);
                                                    }
                                                }).setIsCancelable(true).show();
                                    }
                                } else {
                                    // Cleared whenever no newer version is offered.
                                    AppStatic.isNewV = false;
                                }
                            } else {
                                if (!TextUtils.isEmpty(paser.getResponse().mHeader.respDesc)) {
                                }
                            }
                        }
                    }
                });
    }
}

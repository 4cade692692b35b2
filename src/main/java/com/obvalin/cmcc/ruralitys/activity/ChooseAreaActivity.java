/*
 * Drives three linked region wheels and returns the picked area to the page that started it.
 * initData loads the first-level regions for parent id "100" from AreaDao. A change on wheel 1
 * runs updateCities, which reloads wheel 2 and may then refresh wheel 3 through updateAreas. A
 * change on wheel 2 runs updateAreas directly. Each of the three loaders puts a placeholder entry
 * with an empty id at index 0, so index 0 on any wheel means nothing is picked. Save checks how
 * deep the pick must go and returns "code" and "name" extras with RESULT_OK; cancel returns
 * RESULT_CANCELED.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.db.AreaDao;
import com.obvalin.cmcc.ruralitys.model.RegionInfo;
import com.obvalin.cmcc.ruralitys.view.CustomAlertDialog;
import com.obvalin.cmcc.ruralitys.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * ChooseAreaActivity This page is choose area address.
 */
public class ChooseAreaActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Each wheel shows the list of the same level, so a wheel's current index is used directly as
	 * an index into that list; a wheel and its list must always be replaced together.
	 */
	private WheelView<RegionInfo> mWvLevel2;
	private WheelView<RegionInfo> mWvLevel1;
	private WheelView<RegionInfo> mWvLevel3;

	private AreaDao mAreaDao;
	private CustomAlertDialog mAlertDialog;
    /**
     * Current wheel items, each with the placeholder at index 0. mLevel2s and mLevel3s stay null
     * until their wheel is first loaded, which onClick tests for.
     */
    private List<RegionInfo> mLevel1s;
    private List<RegionInfo> mLevel2s;
    private List<RegionInfo> mLevel3s;
	/**
	 * Passes the layout to BaseActivity's two-argument onCreate instead of the one-argument super
	 * call, hence the lint suppression.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_choose_area);
	}

	@Override
	protected void initView() {
		mWvLevel1 = (WheelView<RegionInfo>) findViewById(R.id.wvLevel1_choose_area);
		mWvLevel2 = (WheelView<RegionInfo>) findViewById(R.id.wvLevel2_choose_area);
		mWvLevel3 = (WheelView<RegionInfo>) findViewById(R.id.wvLevel3_choose_area);
		// A change on wheel 1 cascades: wheel 2 is reloaded for the new parent and, when it has
		// real entries, wheel 3 is reloaded too.
		mWvLevel1
				.setOnItemChangeListener(new WheelView.OnItemChangeListener() {

					@Override
					public void onItemChange(View view, int position) {
						updateCities();
					}
				});

		mWvLevel2
				.setOnItemChangeListener(new WheelView.OnItemChangeListener() {

					@Override
					public void onItemChange(View view, int position) {
						updateAreas();
					}
				});

		mAlertDialog = new CustomAlertDialog(this);
		findViewById(R.id.tv_save_area).setOnClickListener(this);
		findViewById(R.id.tv_cancel_area).setOnClickListener(this);
		setTitleTxt("修改配送区域");

	}

	@Override
	protected void initData() {
		mAreaDao = new AreaDao(this);
		mLevel1s = mAreaDao.getOrderAreaRegions("100");
        RegionInfo info = new RegionInfo();
        info.setId("");
        info.setName("————");
        // The placeholder is inserted into the list the DAO returned, shifting real regions to
        // index 1 and up.
        mLevel1s.add(0,info);
		mWvLevel1.setItems(mLevel1s);
	}


	/**
	 * Loads the children of the selected second-level region into wheel 3. If the placeholder is
	 * selected, its empty id is what gets passed to the DAO.
	 */
	private void updateAreas() {
		int pCurrent = mWvLevel2.getCurrentItemIndex();
		String pid = mLevel2s.get(pCurrent).getId();
        mLevel3s = mAreaDao.getOrderAreaRegions(pid);
        RegionInfo info = new RegionInfo();
        info.setId("");
        info.setName("————");
		// A null DAO result becomes an empty list, so wheel 3 still receives the placeholder and
		// onClick can index it.
		if(mLevel3s == null){
			mLevel3s = new ArrayList<RegionInfo>();
		}
        mLevel3s.add(0, info);
		mWvLevel3.setItems(mLevel3s);
	}

	/**
	 * Reloads the second-level wheel for the selected first-level region.
	 */
	private void updateCities() {
		int pCurrent = mWvLevel1.getCurrentItemIndex();
		String pid = mLevel1s.get(pCurrent).getId();
		mLevel2s = mAreaDao.getOrderAreaRegions(pid);
        RegionInfo info = new RegionInfo();
        info.setId("");
        info.setName("————");
		if(mLevel2s == null){
			mLevel2s = new ArrayList<RegionInfo>();
		}

        mLevel2s.add(0,info);
		mWvLevel2.setItems(mLevel2s);
		// Wheel 3 is reloaded only when wheel 2 holds at least one real entry besides the
		// placeholder; otherwise wheel 3 keeps the items it had before.
		if(mLevel2s.size()>1){
			updateAreas();
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.tv_save_area) {
            Intent intent = new Intent();
            String name = mLevel1s.get(mWvLevel1.getCurrentItemIndex()).getName();
            // Index 0 on wheel 1 is the placeholder, so saving without a first-level region shows
            // a prompt and keeps the page open.
            if (mWvLevel1.getCurrentItemIndex() == 0) {
                mAlertDialog.setMsg("请选择区域！").isShowConfirm(false).isShowSure(true)
                        .show();
                return;
            } else if (name.contains("重庆") || name.contains("北京")
                    || name.contains("天津") || name.contains("上海")
                    || name.contains("上海")) {
                // For first-level names containing one of the first group of fragments, two levels
                // are enough. The result name is "level1 level2" and the code is the second-level
                // id.
                if (mWvLevel2.getCurrentItemIndex() == 0) {
                    mAlertDialog.setMsg("请选择二级区域！").isShowConfirm(false)
                            .isShowSure(true).show();
                    return;
                } else {
                    name += " "
                            + mLevel2s.get(mWvLevel2.getCurrentItemIndex()).getName();
                    intent.putExtra(
                            "code",
                            mLevel2s.get(mWvLevel2.getCurrentItemIndex())
                                    .getId());
                }
            } else if (name.contains("香港") || name.contains("澳门") || name.contains("台湾")){
                // For the second group of fragments, the first level alone is used as both name
                // and code.
                name = mLevel1s.get(mWvLevel1.getCurrentItemIndex()).getName();
                intent.putExtra("code",mLevel1s.get(mWvLevel1.getCurrentItemIndex()).getId());

            }else {
                // Every other region needs all three levels. The name joins the three names with
                // spaces and adds a trailing space, so A, B, C gives "A B C ". The code is the
                // third-level id.
                if(mLevel2s == null || mWvLevel2.getCurrentItemIndex() == 0){
                    mAlertDialog.setMsg("请选择二级区域！").isShowConfirm(false)
                            .isShowSure(true).show();
                    return;

                }else if(mLevel3s == null || mWvLevel3.getCurrentItemIndex() == 0){
                    mAlertDialog.setMsg("请选择三级区域！").isShowConfirm(false)
                            .isShowSure(true).show();
                    return;
                }
                name = mLevel1s.get(mWvLevel1.getCurrentItemIndex()).getName()
                        + " "
                        + mLevel2s.get(mWvLevel2.getCurrentItemIndex()).getName()
                        + " "
                        + mLevel3s.get(mWvLevel3.getCurrentItemIndex()).getName() + " ";
                intent.putExtra("code",mLevel3s.get(mWvLevel3.getCurrentItemIndex()).getId());
            }

            // Each path that reaches this line has already put a "code" extra in one of the
            // branches above.
            intent.putExtra("name",name);
            setResult(RESULT_OK, intent);
            finish();
		} else if (i == R.id.tv_cancel_area) {
			setResult(RESULT_CANCELED);
			finish();

		}
	}

	@Override
	public int getPageType() {
		return 30;
	}

}

/*
 * Shows the loading layout for changeTime milliseconds, then opens either the home page or the
 * guide. On the first run it stores a generated user UUID under "clientname". jump compares the
 * stored "firststartversion" with the app's current version code, so the guide appears on a first
 * install and again after every version change, and the new version code is saved before the guide
 * starts.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.animation.Animation;

import com.obvalin.aic.util.AppUtil;
import com.obvalin.cmcc.ruralitys.R;

public class SplashActivity extends BaseActivity {
	private static int changeTime = 2500;
	private Handler HandlerUI = new Handler();
	Animation mAnimation = null;
	private SharedPreferences sp;
	private SharedPreferences.Editor spEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_loading);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		HandlerThread ht = new HandlerThread("lgoinThread");
		ht.start();
		ht.quit();
		/* 将用户名写入首选项 */
		sp = this.getSharedPreferences("com.obvalin.cmcc.ruralitys", MODE_PRIVATE);
		spEditor = sp.edit();
		
		if (sp.getString("clientname", "").equals("")) {
			SharedPreferences.Editor spEditor = sp.edit();
			spEditor.putString("clientname",
					AppUtil.getUserUUID(SplashActivity.this));
			spEditor.commit();
		}
		delayed();
	}

	private void delayed() {
		HandlerUI.postDelayed(new Runnable() {
			@Override
			public void run() {
				jump();
			}
		}, changeTime);
	}

	private void jump() {
		// A missing key reads as 0, so a first launch normally takes the guide branch.
		int firstVersion = sp.getInt("firststartversion", 0);
		if (AppUtil.getVersionCode(SplashActivity.this) == firstVersion) {
			Intent i = new Intent(this, HomePageActivity.class);
			startActivity(i);
		} else {
			SharedPreferences.Editor spEditor = sp.edit();
			spEditor.putInt("firststartversion",
					AppUtil.getVersionCode(SplashActivity.this)).commit();
			Intent i = new Intent(SplashActivity.this, GuideActivity.class);
			startActivity(i);
		}
		// Finishing the splash screen keeps Back on the next screen from returning to it.
		this.finish();
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

}

/*
 * Reacts to login and logout broadcasts by syncing or clearing the shopping cart, then refreshing
 * whichever screens are alive through their static instance fields. On login, the local cart items
 * are sent through queryCart; on success, the cart lists and home template are refreshed. On
 * logout, the cart is deleted, the count and red dot are reset, and the home template is
 * refreshed.
 */
package com.obvalin.cmcc.ruralitys.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvalin.cmcc.ruralitys.activity.CartActivity;
import com.obvalin.cmcc.ruralitys.activity.HomePageActivity;
import com.obvalin.cmcc.ruralitys.fragment.HomeoneFragment;
import com.obvalin.cmcc.ruralitys.utils.ShoppingCartUtil;

/**
 * 监听登录/注销的广播
 */
public class LoginReceicer extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		
		if (intent.getAction().equals("LOGIN_STATE_LOGIN_ACTION")){
			
			final ShoppingCartUtil shoppingCartUtil = new ShoppingCartUtil(HomePageActivity.mInstance);
			// 同步购物车
			shoppingCartUtil.queryCart(shoppingCartUtil.queryLocalCommodity(), 2);
			
			// 同步成功后，刷新购物车列表
			shoppingCartUtil.setOnReturnListener(new ShoppingCartUtil.OnReturnListener() {
				
				@Override
				public void onReturnSuc() {
					// Each screen is refreshed only if its static instance is set, so a screen
					// that is not open is skipped.
					if (CartActivity.mInstance!=null) {
						CartActivity.mInstance.refreshCart();
					}
					if(HomePageActivity.mInstance!=null){
						HomePageActivity.mInstance.refreshCart();
						HomePageActivity.mInstance.refreshTemplete();
					}
				}
				
				@Override
				public void onReturnErr() {
				}
			});
			
		} else if (intent.getAction()
				.equals("LOGIN_STATE_LOGOUT_ACTION")) {
			
			// 清空购物车
			
			final ShoppingCartUtil shoppingCartUtil = new ShoppingCartUtil(HomePageActivity.mInstance);
			
			shoppingCartUtil.delete(null);
			
			if (HomePageActivity.mInstance!=null) {
				HomePageActivity.mInstance.setShopCartCount();
			}
			if (HomeoneFragment.instance!=null) {
				HomeoneFragment.instance.setRedPointGone();
			}
			// 刷新首页
			if (HomePageActivity.mInstance!=null) {
				HomePageActivity.mInstance.refreshTemplete();
			}
		}

	}

}

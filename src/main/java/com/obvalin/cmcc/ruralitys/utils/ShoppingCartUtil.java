/*
 * Keeps a local SQLite table named shoppingcart in step with the server's cart. The network
 * methods show a progress dialog and post a JSON body through HttpRequest and AQueryUtil. Their
 * callbacks, which run later, dismiss the dialog and report through optional listeners, and a
 * successful query replaces the whole local table through saveCartList. A SharedPreferences flag,
 * IS_CART_SYN_SUC, records whether the last sync worked, so a later default query can resend the
 * local rows instead. The remaining methods read, group, delete, increment or count local rows
 * directly.
 */
package com.obvalin.cmcc.ruralitys.utils;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obvalin.aic.common.HttpRequest;
import com.obvalin.aic.util.AQueryUtil;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.BaseActivity;
import com.obvalin.cmcc.ruralitys.activity.HomePageActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.db.DBHelper;
import com.obvalin.cmcc.ruralitys.model.CartCommodity;
import com.obvalin.cmcc.ruralitys.model.Commodity;
import com.obvalin.cmcc.ruralitys.model.Commodity2;
import com.obvalin.cmcc.ruralitys.model.QueryCartModel;
import com.obvalin.cmcc.ruralitys.model.ShoppingCart;
import com.obvalin.cmcc.ruralitys.parser.ShopCartParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShoppingCartUtil {

	private BaseActivity context;
	/**
	 * The last cart list returned by the server, overwritten by each successful queryCart or
	 * insertToShopCart.
	 */
	private List<Commodity2> commoditys;
	/**
	 * Listeners may stay null; every callback checks before calling them, and they are read when
	 * the response arrives, so set them before that.
	 */
	private OnReturnListener onReturnListener;
	private OnInsertListener onInsertListener;
	private OnDeleteListener onDeleteListener;

	public ShoppingCartUtil(BaseActivity context) {
		this.context = context;
	}

	public void setOnReturnListener(OnReturnListener onReturnListener) {
		this.onReturnListener = onReturnListener;
	}

	public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
		this.onDeleteListener = onDeleteListener;
	}

	/**
	 * The tag picks the request body: 1 sends only the item list, 2 sends the list with the user
	 * id, and any other value sends either the user id alone or the local rows when the last sync
	 * failed.
	 */
	public void queryCart(List<QueryCartModel> mmList, int mmtag) {
		context.showProgressDialog();

		final int tag = mmtag;
		final SharedPreferences sp = context.getSharedPreferences("com.obvalin.cmcc.ruralitys", 0);
		// Defaults to true, so with no saved flag the server is asked for the cart by user id
		// only.
		boolean isSynSuc = sp.getBoolean("IS_CART_SYN_SUC", true);

		AQueryUtil aq = new AQueryUtil(context);
		HttpRequest request = new HttpRequest();
		ShopCartParser.MyRequestBody body = new ShopCartParser.MyRequestBody();
		if (1 == tag) {
			body.setParameterCodeList(mmList);
		} else if (tag == 2) {
			body.setParameter(mmList, AppStatic.userInfo.getId());
		} else {
			// Example: a tag 2 call fails, which clears the flag, so the next default call resends
			// every local row from queryLocalCommodity.
			if (isSynSuc) {
				body.setParameterUserId(AppStatic.userInfo.getId());
			} else {
				body.setParameter(queryLocalCommodity(), AppStatic.userInfo.getId());
			}
		}
		request.excuteJson(CommonData.SERVER_URL + "api/Order/QueryShopCart", body, aq, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				context.dismissProgressDialog();
				if (json != null) {
					ShopCartParser response = new ShopCartParser(json);
					// Only respCode "0" counts as success; any other code is handled like a
					// missing response.
					if (!"0".equals(response.mResponse.mHeader.respCode)) {
						if (tag == 2) {
							// Only a failed tag 2 call clears the flag; failures with other tags
							// leave it as it was.
							sp.edit().putBoolean("IS_CART_SYN_SUC", false).commit();
						}
						context.showShortToast("网络异常，购物车数据同步失败");
						if (onReturnListener != null) {
							onReturnListener.onReturnErr();
						}
						return;
					}
					// The server list replaces the local table entirely; no rows are merged.
					commoditys = response.mResponse.mBody.list;
					saveCartList(commoditys);
					if (onReturnListener != null) {
						onReturnListener.onReturnSuc();
					}
					// Any successful call, whatever its tag, marks the sync as good.
					sp.edit().putBoolean("IS_CART_SYN_SUC", true).commit();
					// Refreshes the home page's cart count only when that activity's static
					// instance exists.
					if(HomePageActivity.mInstance != null){
						HomePageActivity.mInstance.setShopCartCount();
					}
				} else {
					if (tag == 2) {
						sp.edit().putBoolean("IS_CART_SYN_SUC", false).commit();
					}
					context.showShortToast("网络异常，购物车数据同步失败");
					if (onReturnListener != null) {
						onReturnListener.onReturnErr();
					}
				}
			}
		});
	}

	/**
	 * Sends the codes with the user id to the delete endpoint; this method never changes the local
	 * table, which delete handles.
	 */
	public void deleteShopCart(List<QueryCartModel> codes) {
		// When nobody is logged in, success is reported at once without a request or a progress
		// dialog.
		if (!AppStatic.isLogin()) {
			if (onDeleteListener != null) {
				onDeleteListener.onDeleteSuc();
			}
			return;
		}
		context.showProgressDialog();
		AQueryUtil aq = new AQueryUtil(context);
		HttpRequest request = new HttpRequest();
		ShopCartParser.MyRequestBody body = new ShopCartParser.MyRequestBody();
		body.setParameter(codes, AppStatic.userInfo.getId());
		request.excuteJson(CommonData.SERVER_URL + "api/Order/DelShopCart", body, aq, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				context.dismissProgressDialog();
				if (json != null) {
					ShopCartParser response = new ShopCartParser(json);
					if (!"0".equals(response.mResponse.mHeader.respCode)) {
						if (onDeleteListener != null) {
							onDeleteListener.onDeleteErr();
						}
						context.showShortToast(context.getString(R.string.net_work_error));
						return;
					}
					
					if (onDeleteListener != null) {
						onDeleteListener.onDeleteSuc();
					}
				} else {
					if (onDeleteListener != null) {
						onDeleteListener.onDeleteErr();
					}
					context.showShortToast(context.getString(R.string.net_work_error));
				}
			}
		});
	}

	/**
	 * 加入购物车
	 * 
	 * @param count
	 */
	public void insertToShopCart(int count, String code) {
		// Sends one item and its count to the same query endpoint that queryCart uses with tag 2,
		// and the returned full cart replaces the local table. Unlike queryCart, it does not touch
		// the sync flag or the home page count.
		QueryCartModel commodity = new QueryCartModel();
		commodity.code = code;
		commodity.num = count;

		List<QueryCartModel> mm = new ArrayList<QueryCartModel>();
		mm.add(commodity);
		context.showProgressDialog();
		AQueryUtil aq = new AQueryUtil(context);
		HttpRequest request = new HttpRequest();
		ShopCartParser.MyRequestBody body = new ShopCartParser.MyRequestBody();
		body.setParameter(mm, AppStatic.userInfo.getId());
		request.excuteJson(CommonData.SERVER_URL + "api/Order/QueryShopCart", body, aq, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				context.dismissProgressDialog();
				if (json != null) {
					ShopCartParser response = new ShopCartParser(json);
					if (!"0".equals(response.mResponse.mHeader.respCode)) {
						context.showShortToast("添加购物车失败");
						if (onInsertListener != null) {
							onInsertListener.onInsertErr();
						}
						return;
					}
					commoditys = response.mResponse.mBody.list;
					saveCartList(commoditys);
					if (onInsertListener != null) {
						onInsertListener.onInsertSuc();
					}
				} else {
					context.showShortToast("添加购物车失败");
					if (onInsertListener != null) {
						onInsertListener.onInsertErr();
					}
				}
			}
		});
	}

	/**
	 * Returns the code and count of every local row, or an empty list when the table is empty.
	 */
	public List<QueryCartModel> queryLocalCommodity() {
		List<QueryCartModel> commodities = new ArrayList<QueryCartModel>();
		DBHelper dbhelper = new DBHelper(context);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		Cursor c = db.rawQuery("select code, count from shoppingcart", null);
		while (c.moveToNext()) {
			QueryCartModel commodity = new QueryCartModel();
			commodity.code = c.getString(c.getColumnIndex("code"));
			commodity.num = c.getInt(c.getColumnIndex("count"));
			commodities.add(commodity);
		}
		c.close();
		db.close();
		return commodities;
	}

	/**
	 * Rewrites the local table from a server list: it clears every row first, so a null or empty
	 * list leaves the cart empty.
	 */
	public void saveCartList(List<Commodity2> list) {
		DBHelper dbhelper = new DBHelper(context);
		dbhelper.delete("shoppingcart", null, null);
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("code", list.get(i).getCommodity().getCode());
			values.put("name", list.get(i).getCommodity().getName());
			values.put("price", list.get(i).getCommodity().getPrice());
			values.put("marketprice", list.get(i).getCommodity().getMarketPrice());
			// The item URL is COM_URL followed by Store/Best/ and the item code.
			values.put("url", CommonData.COM_URL+"Store/Best/"+list.get(i).getCommodity().getCode());
			values.put("shop", list.get(i).getCommodity().getShopName());
			values.put("shopcode", list.get(i).getCommodity().getShopCode());
			values.put("desc", list.get(i).getDescription());
			String img = "";
			// Stores only the first image, or an empty string when there is none.
			if (list.get(i).getCommodity().getImage() != null && list.get(i).getCommodity().getImage().size() > 0) {
				img = list.get(i).getCommodity().getImage().get(0);
			}
			values.put("image", img);
			// The stock text is parsed as a number; with stock "3" and num 5 the stored count is
			// 3.0, and with num 2 it is 2.0. Stock text that is not a number makes parseFloat
			// throw, leaving with earlier rows already written.
			float stroe = Float.parseFloat(list.get(i).getCommodity().getStock());
			// the stored count never exceeds the stock
			float cnt = list.get(i).getNum() > stroe ? stroe : list.get(i).getNum();
			values.put("count", cnt);
			values.put("store", list.get(i).getCommodity().getStock());
			values.put("typeCode", list.get(i).getCommodity().getTypeCode());
			dbhelper.insert("shoppingcart", values);
		}
		dbhelper.close();
	}

	/**
	 * Groups local rows by shop: each distinct shopcode and shop pair, newest _id first, becomes a
	 * ShoppingCart. A second query per shopcode then loads that shop's items.
	 */
	public List<ShoppingCart> queryLocalShopCart() {
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = db.rawQuery("select distinct shopcode,shop from shoppingcart order by _id desc", null);
		List<ShoppingCart> mShops = new ArrayList<ShoppingCart>();
		while (c.moveToNext()) {
			String shop = c.getString(c.getColumnIndex("shop"));
			String shopcode = c.getString(c.getColumnIndex("shopcode"));
			// Runs on the same open database while the outer cursor is still in use, so both
			// cursors are closed before db.
			Cursor cursor = db.rawQuery("select * from shoppingcart where shopcode=?", new String[] { shopcode });
			List<CartCommodity> commodities = new ArrayList<CartCommodity>();
			while (cursor.moveToNext()) {
				CartCommodity commodity = new CartCommodity();
				commodity.id = cursor.getInt(cursor.getColumnIndex("_id"));
				commodity.name = cursor.getString(cursor.getColumnIndex("name"));
				commodity.price = cursor.getString(cursor.getColumnIndex("price"));
				commodity.marketprice = cursor.getString(cursor.getColumnIndex("marketprice"));
				commodity.code = cursor.getString(cursor.getColumnIndex("code"));
				commodity.desc = cursor.getString(cursor.getColumnIndex("desc"));
				commodity.image = cursor.getString(cursor.getColumnIndex("image"));
				commodity.url = cursor.getString(cursor.getColumnIndex("url"));
				commodity.typecode = cursor.getString(cursor.getColumnIndex("typeCode"));
				// The count written as a float by saveCartList is read back here as an int.
				commodity.count = cursor.getInt(cursor.getColumnIndex("count"));
				commodity.shop = cursor.getString(cursor.getColumnIndex("shop"));
				commodity.shopcode = cursor.getString(cursor.getColumnIndex("shopcode"));
				commodity.store = cursor.getString(cursor.getColumnIndex("store"));
				commodities.add(commodity);
			}
			cursor.close();

			ShoppingCart shop_cart = new ShoppingCart();
			shop_cart.shop = shop;
			shop_cart.commodities = commodities;
			mShops.add(shop_cart);
		}
		c.close();
		db.close();
		dbHelper.close();
		return mShops;
	}

	/**
	 * A null list clears the whole table; otherwise each code's rows are deleted one by one, and
	 * an empty list deletes nothing.
	 */
	public void delete(List<QueryCartModel> codes) {
		DBHelper dbHelper = new DBHelper(context);
		if (codes == null) {
			dbHelper.delete("shoppingcart", null, null);
		} else {
			for (QueryCartModel m : codes) {
				dbHelper.delete("shoppingcart", "code=?", new String[] { m.code });
			}
		}
		dbHelper.close();
	}

	/**
	 * When a row with this code exists, only its count goes up by one (2 becomes 3) and its other
	 * fields stay as stored. Otherwise a new row is added with count 1.
	 */
	public boolean insert(Commodity commodity) {
		boolean flag = true;
		DBHelper dbhelper = new DBHelper(context);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from shoppingcart where code=?", new String[] { commodity.getCode() });
		ContentValues values = new ContentValues();
		// The update path always returns true; false comes only from an exception while building
		// or inserting a new row.
		if (cursor.moveToFirst()) {
			values.put("count", cursor.getInt(cursor.getColumnIndex("count")) + 1);
			cursor.close();
			dbhelper.update("shoppingcart", values, "code=?", new String[] { commodity.getCode() });
			dbhelper.close();
		} else {
			cursor.close();
			try {
				values.put("code", commodity.getCode());
				values.put("name", commodity.getName());
				values.put("price", commodity.getPrice());
				values.put("marketprice", commodity.getMarketPrice());
				values.put("url", CommonData.COM_URL+"Store/Best/"+commodity.getCode());
				values.put("shop", commodity.getShopName());
				values.put("shopcode", commodity.getShopCode());
				values.put("desc", commodity.getDescription());
				String img = "";
				if (commodity.getImage() != null && commodity.getImage().size() > 0) {
					img = commodity.getImage().get(0);
				}
				values.put("image", img);
				values.put("store", commodity.getStock());
				values.put("typeCode", commodity.getTypeCode());
				values.put("count", 1);
				dbhelper.insert("shoppingcart", values);
				dbhelper.close();
			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Counts rows, that is distinct items, not quantities: two rows with counts 3 and 1 give 2.
	 */
	public int getCommodityCount() {
		DBHelper dbhelper = new DBHelper(context);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		Cursor c = db.rawQuery("select * from shoppingcart", null);
		int count = c.getCount();
		c.close();
		db.close();
		dbhelper.close();
		return count;
	}

	public OnInsertListener getOnInsertListener() {
		return onInsertListener;
	}

	public void setOnInsertListener(OnInsertListener onInsertListener) {
		this.onInsertListener = onInsertListener;
	}

	/**
	 * Result of insertToShopCart: success after the server cart is saved locally, error on a
	 * missing response or a nonzero code.
	 */
	public interface OnInsertListener {
		public void onInsertSuc();

		public void onInsertErr();
	}

	/**
	 * Result of deleteShopCart; success is also reported when nobody is logged in.
	 */
	public interface OnDeleteListener {
		public void onDeleteSuc();

		public void onDeleteErr();
	}

	/**
	 * Result of queryCart; success fires after the local table is rewritten and before the sync
	 * flag is set.
	 */
	public interface OnReturnListener {
		public void onReturnSuc();

		public void onReturnErr();
	}

}

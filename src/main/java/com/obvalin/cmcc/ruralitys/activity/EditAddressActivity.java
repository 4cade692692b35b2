/*
 * Adds a delivery address or edits an existing one, then syncs it to the server. initData reads an
 * optional serializable "addr" extra. With one, the form is filled and the delete button is shown;
 * without one, an empty FreightAddress is created. The area is set only through ChooseAreaActivity
 * and onActivityResult, while the text fields are copied into mFreightAddress by syncAddress after
 * validation. Save posts to "Address/syncFreightAddress", and delete posts to
 * "Address/deleteFreightAddress" after a confirmation. Both show their result in the shared
 * CustomAlertDialog and then close the page.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.http.request.NoHttpRequest;
import com.obvalin.cmcc.ruralitys.model.FreightAddress;
import com.obvalin.cmcc.ruralitys.parser.DeleteFreightAddressParser;
import com.obvalin.cmcc.ruralitys.parser.SyncFreightAddressParser;
import com.obvalin.cmcc.ruralitys.view.CustomAlertDialog;

import org.json.JSONObject;

/**
 * EditAddressActivity This page is add new address.
 */
public class EditAddressActivity extends BaseActivity implements View.OnClickListener{

	private TextView mTvArea;
	private ImageView mIvDefaulAddr;
	private EditText mEtName;
	private EditText mEtPhone;
	private EditText mEtPostNo;
	private EditText mEtDetailAddr;

	/**
	 * isDefault tracks the default-address icon and is written to the address as 1 or 0 on save.
	 * isEdit only chooses the title and the failure text.
	 */
	private boolean isDefault = false;
	private boolean isEdit = false;

	/**
	 * Non-null after initData. areaCode and areaName are written only by onActivityResult; the
	 * other fields are written only by syncAddress.
	 */
	private FreightAddress mFreightAddress;

	private static final int REQ_CHOOSE_AREA = 1;

	/**
	 * Attached as the sure-button handler only after a successful sync, so pressing that button
	 * closes the page as well as the dialog.
	 */
	private View.OnClickListener mDialogSureListenner = new View.OnClickListener() {
		public void onClick(View v) {
			mAlertDialog.dismiss();
			EditAddressActivity.this.finish();
		}

	};
	/**
	 * One dialog is shared by validation prompts, the delete confirmation and the results. Each
	 * use sets its own message and button flags through the chained setters.
	 */
	private CustomAlertDialog mAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_add_address);
	}

	@Override
	protected void initView() {
		mTvArea = (TextView) findViewById(R.id.tv_area_add_addr);
		mIvDefaulAddr = (ImageView) findViewById(R.id.iv_default_add_addr);
		mEtName = (EditText) findViewById(R.id.et_name_add_addr);
		mEtDetailAddr = (EditText) findViewById(R.id.et_detail_add_addr);
		mEtPhone = (EditText) findViewById(R.id.et_phoneno_add_addr);
		mEtPostNo = (EditText) findViewById(R.id.et_postno_add_addr);
		mTvArea.setOnClickListener(this);
		mIvDefaulAddr.setOnClickListener(this);
		findViewById(R.id.tv_save_add_addr).setOnClickListener(this);
		findViewById(R.id.tv_del_add_addr).setOnClickListener(this);

		mAlertDialog = new CustomAlertDialog(this);
	}

	@Override
	protected void initData() {
		mFreightAddress = (FreightAddress) getIntent().getSerializableExtra(
				"addr");
		if (mFreightAddress != null) {
			isEdit = true;
			mEtName.setText(mFreightAddress.getReceiverName());
			mEtPhone.setText(mFreightAddress.getReceiverMobile());
			mEtPostNo.setText(mFreightAddress.getPostCode());
			mEtDetailAddr.setText(mFreightAddress.getDetailedAddress());
			mTvArea.setText(mFreightAddress.getAreaName());
			// An address that is already the default hides its toggle row (INVISIBLE), so it
			// cannot be unset here; isDefault stays true and is sent back as 1.
			if (mFreightAddress.getIsDefault() == 1) {
				mIvDefaulAddr.setImageResource(R.drawable.ico_selected_addr);
				isDefault = true;
				findViewById(R.id.rl_default_layout).setVisibility(View.INVISIBLE);
			} else {
				mIvDefaulAddr.setImageResource(R.drawable.ico_unselect_addr);
				isDefault = false;
				findViewById(R.id.rl_default_layout).setVisibility(View.VISIBLE);
			}

			findViewById(R.id.tv_del_add_addr).setVisibility(View.VISIBLE);
		} else {
			isEdit = false;
			mFreightAddress = new FreightAddress();
			// Delete is hidden for a new address, so deleteAddress runs only with an address
			// loaded from the "addr" extra.
			findViewById(R.id.tv_del_add_addr).setVisibility(View.GONE);
		}
		setTitleTxt(isEdit ? "编辑收货地址" : "新增收货地址");
	}

	@Override
	public void onClick(View v) {
		boolean isSelect = false;
		switch (v.getId()) {
			case R.id.tv_area_add_addr:
				startActivityForResult(new Intent(this, ChooseAreaActivity.class), REQ_CHOOSE_AREA);
				break;
			case R.id.iv_default_add_addr:
				// Flips the flag and swaps the icon to match, so the icon always shows the value
				// that will be saved.
				isSelect = !isDefault;
				isDefault = isSelect;
				if (isDefault) {
					mIvDefaulAddr
							.setImageResource(R.drawable.ico_selected_addr);
				} else {
					mIvDefaulAddr
							.setImageResource(R.drawable.ico_unselect_addr);
				}
				break;
			case R.id.tv_save_add_addr:
				syncAddress();
				break;
			case R.id.tv_del_add_addr:
				// Only the confirm button calls deleteAddress; cancel just closes the dialog.
				mAlertDialog.isShowConfirm(true)
						.setTitle("您确定要删除吗？")
						.setCancelClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mAlertDialog.dismiss();

							}
						}).setConfirmClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mAlertDialog.dismiss();
								deleteAddress();
							}
						}).show();
				break;
			default:
				break;
		}


	}

	/**
	 * Posts the user id and freight code. The callback starts from the network-error string and,
	 * when a response arrives, replaces it with the success text, the server's body data when
	 * non-empty, or a generic failure text.
	 */
	private void deleteAddress() {
		NoHttpRequest request = new NoHttpRequest(this,
				"Address/deleteFreightAddress");
		request.putParameter("userId", AppStatic.userInfo.getId());
		request.putParameter("freightCode", mFreightAddress.getFreightCode());
		request.isEsbSystem(false);
		request.isShowPrgressbar(true);
		request.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL,
				new NoHttpRequest.SuccessCallBack() {

					@Override
					public void callBack(JSONObject response) {
						String msg = getString(R.string.net_work_error);
						if (response != null) {
							DeleteFreightAddressParser parser = new DeleteFreightAddressParser(
									response);
							if (parser.isSuccess()) {
								msg = "删除成功！";
							} else {
								if (parser.mResponse.mBody != null
										&& !TextUtils.isEmpty(parser.mResponse.mBody.data)) {
									msg = parser.mResponse.mBody.data;
								} else {
									msg = "删除失败！";
								}
							}
						}
						mAlertDialog.setMsg(msg).isShowConfirm(false).isShowSure(true)
								.show();
						// Whatever the outcome, the dialog is dismissed and the page finishes 500
						// ms after the message appears.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								mAlertDialog.dismiss();
								EditAddressActivity.this.finish();
							}
						}, 500);

					}
				});
	}

	/**
	 * Validation is a single else-if chain, so only the first failing rule is shown and nothing is
	 * sent. The order is name present, name's first character, phone present, phone format, detail
	 * present, detail's first character, area chosen, then postcode.
	 */
	private void syncAddress() {

		if (TextUtils.isEmpty(mEtName.getText())) {
			mAlertDialog.setMsg("请填写收货人姓名").isShowConfirm(false).isShowSure(true).show();
		} else if (!AppStatic.isChar(mEtName.getText().toString().substring(0, 1))) {
			mAlertDialog.setMsg("收货人仅支持中文和英文字符开头").isShowConfirm(false).isShowSure(true).show();
		} else if (TextUtils.isEmpty(mEtPhone.getText())) {
			mAlertDialog.setMsg("请填写手机号码").isShowConfirm(false).isShowSure(true).show();
		} else if (!AppStatic.isMobileNO(mEtPhone.getText().toString())) {
			mAlertDialog.setMsg("手机号格式不正确!").isShowConfirm(false).isShowSure(true).show();
		} else if (TextUtils.isEmpty(mEtDetailAddr.getText())) {
			mAlertDialog.setMsg("请填写详细地址").isShowConfirm(false).isShowSure(true).show();
        } else if (!TextUtils.isEmpty(mEtDetailAddr.getText()) && !AppStatic.isChar(mEtDetailAddr.getText().toString().substring(0, 1))) {
            mAlertDialog.setMsg("街道地址仅支持中文和英文字符开头").isShowConfirm(false).isShowSure(true).show();
		} else if (TextUtils.isEmpty(mFreightAddress.getAreaCode())) {
			mAlertDialog.setMsg("请选择所在地区").isShowConfirm(false).isShowSure(true).show();
		} else if (!TextUtils.isEmpty(mEtPostNo.getText().toString()) && !mEtPostNo.getText().toString().matches("[1-9]\\d{5}(?!\\d)")) {
			mAlertDialog.setMsg("不是有效的邮政编码").isShowConfirm(false).isShowSure(true).show();
		}else {
			// Form values reach mFreightAddress only after every check has passed.
			mFreightAddress.setReceiverName(mEtName.getText().toString());
			mFreightAddress.setReceiverMobile(mEtPhone.getText().toString());
			mFreightAddress.setPostCode(mEtPostNo.getText().toString());
			mFreightAddress.setDetailedAddress(mEtDetailAddr.getText()
					.toString());
			mFreightAddress.setIsDefault(isDefault ? 1 : 0);
			NoHttpRequest request = new NoHttpRequest(this,
					"Address/syncFreightAddress");
			request.putParameter("userId", AppStatic.userInfo.getId());
			// In edit mode the freight code comes from the loaded address. For a new address it is
			// whatever a fresh FreightAddress holds.
			request.putParameter("freightCode", mFreightAddress.getFreightCode());
			request.putParameter("receiverMobile", mFreightAddress.getReceiverMobile());
			request.putParameter("receiverName", mFreightAddress.getReceiverName());
			request.putParameter("areaCode",	mFreightAddress.getAreaCode());
			request.putParameter("areaName", 	mFreightAddress.getAreaName());
			request.putParameter("detailedAddress", mFreightAddress.getDetailedAddress());
			request.putParameter("postCode", 	mFreightAddress.getPostCode());
			// Sent as the string "1" or "0".
			request.putParameter("isDefault", 	mFreightAddress.getIsDefault() + "");
			request.isEsbSystem(false);
			request.isShowPrgressbar(true);
			request.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL,
					new NoHttpRequest.SuccessCallBack() {
                        @Override
                        public void callBack(JSONObject response) {
                            if (response != null) {
                                SyncFreightAddressParser parser = new SyncFreightAddressParser(
                                        response);
                                // On success, pressing the sure button closes the page through
                                // mDialogSureListenner. A parsed failure uses the edit-specific or
                                // add-specific text instead.
                                if (parser.isSuccess()) {
                                    mAlertDialog.setMsg("操作成功！").isShowConfirm(false)
                                            .setSureClickListener(mDialogSureListenner).isShowSure(true)
                                            .show();
                                } else {
                                    mAlertDialog.setMsg(isEdit ? "修改失败！" : "添加失败！")
                                            .isShowConfirm(false).isShowSure(true).show();
                                }


                            } else {
                                showShortToast(getString(R.string.net_work_error));
                            }
                            // In every case, including a null response, the page finishes 5000 ms
                            // later, dismissing the dialog first if it is still showing.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mAlertDialog.isShowing()) {
                                        mAlertDialog.dismiss();
                                    }
                                    finish();
                                }
                            }, 5000);
                        }
                    });
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled area pick leaves the previous area unchanged. The "code" and "name" keys
		// match the extras that ChooseAreaActivity puts on save.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_CHOOSE_AREA:
				mFreightAddress.setAreaCode(data.getStringExtra("code"));
				mFreightAddress.setAreaName(data.getStringExtra("name"));
				mTvArea.setText(data.getStringExtra("name"));
				break;

			default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int getPageType() {
		return 26;
	}

}

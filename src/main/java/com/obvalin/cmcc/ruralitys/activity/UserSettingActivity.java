/*
 * Lets the signed-in user change their avatar, nickname, gender and password, reading from and
 * writing back to the shared AppStatic.userInfo object. Taps on the four rows open either a list
 * dialog for the avatar or one inflated dialog whose fields are shown per mode; confirmed edits go
 * through changeInfo, which picks an endpoint by tag and posts through HttpRequest. Avatar changes
 * run the camera or gallery, then the system crop intent, and onActivityResult hands the cropped
 * bitmap to changeIcon for a Base64 upload. On a success code, both paths update the in-memory
 * user, save it through UserInfoStoreUtil and refresh the visible text or image.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obvalin.aic.common.HttpRequest;
import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.util.AQueryUtil;
import com.obvalin.aic.util.Base64Util;
import com.obvalin.aic.util.MD5Encode;
import com.obvalin.aic.util.StringUtil;
import com.obvalin.aic.view.CircleAsyncImageView;
import com.obvalin.aic.view.Dialog;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.model.UserInfo;
import com.obvalin.cmcc.ruralitys.parser.ChangeAvatarParser;
import com.obvalin.cmcc.ruralitys.parser.ChangeNickNameByIdParser;
import com.obvalin.cmcc.ruralitys.parser.ChangePasswordParser;
import com.obvalin.cmcc.ruralitys.utils.ImageUtil;
import com.obvalin.cmcc.ruralitys.utils.UserInfoStoreUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;

import org.json.JSONObject;

/**
 * 用户设置界面
 */
public class UserSettingActivity extends BaseActivity implements View.OnClickListener {

	private CircleAsyncImageView mIvAvatar;
	private TextView mTvNickName;
	private TextView mTvUpdPsw;
	private TextView mTvGender;

	private LinearLayout mLlAvatar;
	private LinearLayout mLlNickName;
	private LinearLayout mLlUpdPsw;
	private LinearLayout mLlGender;

	/**
	 * Rebuilt on every initDialog call; the click listeners read this field only when clicked, so
	 * they close the most recently shown dialog.
	 */
	private AlertDialog dialog;

	/**
	 * Same object as AppStatic.userInfo after initData, so the setters called on success change
	 * the app-wide user as well as the saved copy.
	 */
	private UserInfo userInfo;

	/**
	 * Hashed form of the last value passed to changeInfo; the password callback reads it when the
	 * response arrives, so it holds whatever the latest call set at that moment.
	 */
	private String secPassword;

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult: gallery pick, camera
	 * capture, then crop.
	 */
	private static final int CAMERA_SELECT = 0;
	private static final int CAMERA_TAKE = 1;
	private static final int CROP_OK = 2;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0, R.layout.activity_user_setting);
	}

	@Override
	protected void initView() {
		mTvNickName = (TextView) findViewById(R.id.tvNickName_user_setting);
		mTvUpdPsw = (TextView) findViewById(R.id.tvUpdPsw_user_setting);
		mTvGender = (TextView) findViewById(R.id.tvGender_user_setting);

		mIvAvatar = (CircleAsyncImageView) findViewById(R.id.ivAvatar_user_setting);

		mLlUpdPsw = (LinearLayout) findViewById(R.id.llUpdPsw_user_setting);
		mLlNickName = (LinearLayout) findViewById(R.id.llNickName_user_setting);
		mLlGender = (LinearLayout) findViewById(R.id.llGender_user_setting);
		mLlAvatar = (LinearLayout) findViewById(R.id.llAvatar_user_setting);

		mLlGender.setOnClickListener(this);
		mLlAvatar.setOnClickListener(this);
		mLlNickName.setOnClickListener(this);
		mLlUpdPsw.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		setTitleTxt("账号管理");
		userInfo = AppStatic.userInfo;
		// A null or empty nickname shows the placeholder 无.
		mTvNickName.setText(TextUtils.isEmpty(AppStatic.userInfo.getNickName()) ? "无" : AppStatic.userInfo.getNickName());
		// Only sex 1 is shown as male; 0 and any other value show female.
		mTvGender.setText(AppStatic.userInfo.getSex()==1?"男":"女");
		mIvAvatar.setUrl(AppStatic.userInfo.getAvatar());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.llAvatar_user_setting:

			showHeadDialog();

			break;
		case R.id.llNickName_user_setting:// 更新昵称

			// Dialog modes: 0 nickname, 1 gender, 2 password; initDialog treats any tag other than
			// 0 and 1 as password mode.
			initDialog(0);

			break;
		case R.id.llGender_user_setting:// 更换性别

			initDialog(1);

			break;
		case R.id.llUpdPsw_user_setting:// 修改密码

			initDialog(2);

			break;

		default:
			break;
		}
	}

	/**
	 * 弹出修改昵称、性别、密码的自定义对话框
	 * 
	 * @param tag
	 */
	@SuppressWarnings("unused")
	private void initDialog(int tag) {
		// One layout serves all three modes; the branches below hide whatever the current mode
		// does not use.
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_gender_select, null);

		RelativeLayout nan_container = (RelativeLayout) view
				.findViewById(R.id.nan_container);
		RelativeLayout nv_container = (RelativeLayout) view
				.findViewById(R.id.nv_container);

		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle_dialog);
		TextView cancle = (TextView) view.findViewById(R.id.cancle);
		TextView ok = (TextView) view.findViewById(R.id.ok);
		final EditText etInput1 = (EditText) view
				.findViewById(R.id.etInput1_dialog);
		final EditText etInput2 = (EditText) view
				.findViewById(R.id.etInput2_dialog);

		//根据tag初始化不同样式的布局
		if (tag == 0) {
			tvTitle.setText("请输入新昵称");
			etInput1.setVisibility(View.VISIBLE);
			etInput2.setVisibility(View.GONE);
			nan_container.setVisibility(View.GONE);
			nv_container.setVisibility(View.GONE);
			ok.setVisibility(View.VISIBLE);
		} else if (tag == 1) {
			tvTitle.setText("请选择性别");
			etInput1.setVisibility(View.GONE);
			etInput2.setVisibility(View.GONE);
			nan_container.setVisibility(View.VISIBLE);
			nv_container.setVisibility(View.VISIBLE);
			// Gender mode has no confirm button, because tapping a gender row acts at once.
			ok.setVisibility(View.GONE);
		} else {
			tvTitle.setText("修改密码");
			etInput1.setVisibility(View.VISIBLE);
			etInput2.setVisibility(View.VISIBLE);
			nan_container.setVisibility(View.GONE);
			nv_container.setVisibility(View.GONE);
			ok.setVisibility(View.VISIBLE);

			etInput1.setHint("请输入密码");

			etInput1.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		nan_container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends a request only when switching from 0 to 1: with current sex 0 it sends "1"
				// with tag 3; with current sex 1, or any other value, it just closes the dialog.
				if(userInfo.getSex()==0)
					changeInfo("1", 3);
				dialog.dismiss();
			}
		});

		nv_container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of the male row: only a current sex of 1 sends "0".
				if(userInfo.getSex()==1)
					changeInfo("0", 3);
				dialog.dismiss();
			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Any tag other than 0 lands in the password branch; gender mode never reaches it
				// because its ok button is hidden.
				if (tag == 0) {

					String newName = etInput1.getText().toString();
					// Rejects both empty input and a name equal to the current one, with the same
					// prompt.
					if (!TextUtils.isEmpty(newName)
							&& !newName.equals(userInfo.getNickName())) {
						dialog.dismiss();
						changeInfo(newName, 2);
					} else {
						showShortToast("请输入新昵称");
					}
				} else {
					String psw = etInput1.getText().toString();
					// Checks the CommonData.YANZHENG pattern first, then a minimum of 6
					// characters, then that both fields match; only then is the plain password
					// handed to changeInfo, which hashes it. A 5-character string that passes the
					// pattern still gets the length prompt.
					if (!TextUtils.isEmpty(psw) && StringUtil.regExpVerify( psw, CommonData.YANZHENG)) {
						if (psw.length() < 6) {
							showShortToast("密码由英文字母、数字、符号至少两种组成，最短6位，最长16位");
						}else {
							if (!etInput1.getText().toString()
									.equals(etInput2.getText().toString())) {
								showShortToast("对不起，输入密码不一致");
							} else {
								dialog.dismiss();
								changeInfo(psw, 1);
							}
						}
					}else {
						showShortToast("密码由英文字母、数字、符号至少两种组成，最短6位，最长16位");
					}
				}
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Created after the listeners are attached; they read the field only on click, by which
		// time it is set.
		dialog = builder.create();

		dialog.setView(view, 0, 0, 0, 0);

		dialog.show();

		// Window attributes are changed after show(), stretching the dialog to the full screen
		// width.
		WindowManager.LayoutParams layoutParams = dialog.getWindow()
				.getAttributes();

		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(layoutParams);
	}

	/**
	 * 修改昵称、密码、性别
	 * 
	 * @param info
	 * @param tag
	 */
	private void changeInfo(final String info, final int tag) {
		// Tag 1 posts a hashed password, tag 2 a nickname, and any other tag a sex value of "0" or
		// "1"; the progress dialog opened here is closed first thing in the callback.
		showProgressDialog();

		HttpRequest request = new HttpRequest();
		AQueryUtil aquery = new AQueryUtil(this);
		RequestBody body = new ChangePasswordParser.MyRequestBody();

		String url = CommonData.SERVER_URL;
		secPassword = MD5Encode.generatePassword(info);

		if (tag == 1) {
			secPassword = MD5Encode.generatePassword(info);
			body = new ChangePasswordParser.MyRequestBody();
			((ChangePasswordParser.MyRequestBody) body).setParameter(
					tag == 1 ? secPassword : info, userInfo.getId());
			url = url + "api/User/ChangePassword";
		} else if (tag == 2) {
			// Nickname and sex share one request type: the nickname goes in the first slot and sex
			// in the second, with the other slot left empty.
			body = new ChangeNickNameByIdParser.MyRequestBody();
			((ChangeNickNameByIdParser.MyRequestBody) body).setParameter(info, "",
					userInfo.getId());
			url = url + "api/User/ChangeNickNameById";
		}else{
			body = new ChangeNickNameByIdParser.MyRequestBody();
			((ChangeNickNameByIdParser.MyRequestBody) body).setParameter("",info,
					userInfo.getId());
			url = url + "api/User/ChangeSex";
		}

		request.excuteJson(url, body, aquery,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object, AjaxStatus status) {
						super.callback(url, object, status);
						dismissProgressDialog();
						if (object != null) {
							// Every tag's response is read with ChangePasswordParser, and only its
							// header respCode is used.
							ChangePasswordParser parser = new ChangePasswordParser(
									object);
							String resCode = parser.mResponse.mHeader.respCode;
							// Codes: 0 success, -1 bad format, -2 nickname taken (tag 2) or bad
							// parameter, -3 failure; any other code shows no message.
							if ("0".equals(resCode)) {
								showShortToast("修改成功");
								try {
									if (tag == 1) {
										// Stores the hash, not the typed password.
										userInfo.setPassword(secPassword);
									} else if  (tag == 2){
										userInfo.setNickName(info);
										mTvNickName.setText(info);
									}else{
										// Sex "0" is recorded as female; any other value is
										// recorded as male 1.
										if("0".equals(info)){
											mTvGender.setText("女");
											userInfo.setSex(0);
										}else{
											mTvGender.setText("男");
											userInfo.setSex(1);
										}
										
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Persisted only on success code 0, after the in-memory update.
								UserInfoStoreUtil.saveUserInfo(userInfo,
										UserSettingActivity.this);
							} else if ("-1".equals(resCode)) {
								showShortToast("参数格式不正确");
							} else if ("-2".equals(resCode)) {
								if (tag == 2) {
									showShortToast("该昵称已被占用，请更换");
								} else {
									showShortToast("参数不正确");
								}
							} else if ("-3".equals(resCode)) {
								showShortToast("修改失败");
							}
						} else {
							// A null body means the request failed: network errors get a fixed
							// message, and other failures show the status message.
							showShortToast(status.getCode() == AjaxStatus.NETWORK_ERROR ?
									"网络异常，请检查网络是否链接"
									: status.getMessage());
						}
					}
				});
	}

	/**
	 * 用base64位编码上传头像
	 * 
	 * @param bmap
	 */
	private void changeIcon(Bitmap bmap) {
		// Encodes the cropped bitmap as lossless PNG bytes, then as Base64 text, and posts it with
		// the user id.
		showProgressDialog();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		byte[] result = output.toByteArray();
		String ssString = Base64Util.encode(result);
		if (result != null) {
			HttpRequest request = new HttpRequest();
			AQueryUtil aUtil = new AQueryUtil(this);
			RequestBody body = new ChangeAvatarParser.MyRequestBody();
			((ChangeAvatarParser.MyRequestBody) body).setParameter(ssString,
					userInfo.getId());

			request.excuteJson(CommonData.SERVER_URL
							+ "api/User/ChangeAvatar", body, aUtil,
					new AjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject object,
								AjaxStatus status) {
							super.callback(url, object, status);
							dismissProgressDialog();
							if (object != null) {
								Log.v("user---", "user---" + object.toString());
								ChangeAvatarParser aParser = new ChangeAvatarParser(
										object);
								String resCode = aParser.mResponse.mHeader.respCode;
								// On success the avatar is updated and saved only when the server
								// returns a non-empty URL, but the success toast appears either
								// way.
								if ("0".equals(resCode)) {
									UserInfo info =aParser.mResponse.mBody.info;
									if (info != null
											&& info.getAvatar() != null
											&& !info.getAvatar().equals("")) {
										userInfo.setAvatar(info.getAvatar());
										UserInfoStoreUtil.saveUserInfo(userInfo,
												UserSettingActivity.this);
										mIvAvatar.setUrl(info.getAvatar(), R.drawable.top_head);
									}
									showShortToast("头像修改成功");
								}else {
									showShortToast("头像修改失败");
								}
							} else {
								showShortToast(status.getCode() == AjaxStatus.NETWORK_ERROR ?
										"网络异常，请检查网络是否链接"
										: status.getMessage());
							}

						}
					});
		}
	}

	private void showHeadDialog(){
		Dialog.showListDialog(this, "选择头像", new String[]{"从相册选择","拍照"}, new Dialog.DialogItemClickListener() {
			@Override
			public void confirm(String result) {
				// Branches on the chosen label text, so only the exact "拍照" item opens the camera
				// and every other choice opens the gallery.
				if(result.equals("拍照")){
					// The directory must exist before the camera app is told to write 123.jpg into
					// it.
					File file = new File(ImageUtil.filePath);
					if (!file.exists()) {
						file.mkdirs();
					}
					Intent intent4 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT makes the camera write the image to this file, so the
					// CAMERA_TAKE result is read from disk rather than from the returned intent.
					intent4.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageUtil.filePath, "123.jpg")));
					startActivityForResult(intent4, CAMERA_TAKE);
				}else{
					Intent intent5 = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent5.setType("image/*");
					startActivityForResult(intent5, CAMERA_SELECT);

				}
			}
		});
	}

	
	/**
	 * 启动系统裁剪，裁剪结果以数据形式返回
	 * @param uri
	 * @param size
	 */
	private void startPhotoZoom(Uri uri, int size) { 
        // With size 100, this asks the crop activity for a 100x100 square bitmap returned inline
        // under the "data" extra, which the CROP_OK case reads.
        Intent intent = new Intent("com.android.camera.action.CROP"); 
        intent.setDataAndType(uri, "image/*"); 
        // 设置裁剪 
        intent.putExtra("crop", "true"); 
        // aspectX aspectY 是宽高的比例 
        intent.putExtra("aspectX", 1); 
        intent.putExtra("aspectY", 1); 
        // outputX outputY 是裁剪图片宽高 
        intent.putExtra("outputX", size); 
        intent.putExtra("outputY", size); 
        intent.putExtra("return-data", true); 
        startActivityForResult(intent, CROP_OK); 
    } 
	
	/**
	 * Path of the camera-derived file; the CROP_OK case deletes it if it still holds a non-empty
	 * path.
	 */
	private String choosedPath;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; a cancelled or failed pick, capture or crop stops here.
		if (resultCode != -1) {
			return;
		}
		// Every image step also stops when external storage is not mounted.
		if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)){
        	return;
        }
		switch (requestCode) {
		case CAMERA_SELECT: {// 相册选择图片
			// The gallery returns a content Uri, which goes straight to cropping at 100 pixels.
			Uri imgUri_2 = data.getData();
			
			startPhotoZoom(imgUri_2, 100);
			break;
		}
		case CAMERA_TAKE: {// 选择拍照的图片
			 choosedPath = ImageUtil.filePath+"123.jpg";
			 // bitmap2File takes the captured file's path and a name built from the current time
			 // in milliseconds, and returns the path used from here on.
			 choosedPath = ImageUtil.bitmap2File(choosedPath, ""+new Date().getTime()+".jpg");

			 File file=new File(choosedPath);  
			    // If no file is there, an empty one is created and any exception is ignored, so
			    // cropping still starts.
			    if (!file.exists()) {
							try {
							file.createNewFile();
						} catch (Exception e) {
							// 创建失败时忽略，仍交给裁剪处理
						}
			    }
			    Uri imageUri=Uri.fromFile(file);    
			startPhotoZoom(imageUri, 100);
			choosedPath = "";
			break;
		}
		case CROP_OK:
			// Only the inline bitmap from return-data is used; it is rounded by
			// ImageUtil.toRoundBitmap before upload, and nothing is sent if either step yields
			// null.
			Bundle bundle = data.getExtras();
            if(bundle != null){
            	Bitmap bitmap = bundle.getParcelable("data"); 
            	if (bitmap != null) {
            		bitmap = ImageUtil.toRoundBitmap(bitmap);
            		if(bitmap != null)
            			changeIcon(bitmap);
				}
            }
            // Deletes the file named by choosedPath when that field holds a path and the file
            // exists.
            if (choosedPath != null && !TextUtils.isEmpty(choosedPath)) {
				File ddFile = new File(choosedPath);
				if (ddFile.exists()) {
					ddFile.delete();
				}
			}
            break; 
		}
	}

}

/*
 * Shows a user's saved delivery addresses as list rows that slide to reveal delete and edit
 * buttons, and works in one of two modes set at construction. In choose mode, tapping a row hands
 * the address back to the calling screen as the activity result. Otherwise, tapping a row opens
 * the edit screen. Deleting asks for confirmation, posts a request to the server, and removes the
 * row only after the server reports success. Every prompt and result message goes through one
 * shared dialog, which a delayed runnable on the main-thread handler dismisses automatically.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.aic.adapter.BaseListAdapter;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.BaseActivity;
import com.obvalin.cmcc.ruralitys.activity.EditAddressActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.http.request.NoHttpRequest;
import com.obvalin.cmcc.ruralitys.model.FreightAddress;
import com.obvalin.cmcc.ruralitys.parser.DeleteFreightAddressParser;
import com.obvalin.cmcc.ruralitys.view.CustomAlertDialog;
import com.obvalin.cmcc.ruralitys.view.SlideLeftView;
import com.google.gson.Gson;

import org.json.JSONObject;

public class AddressManageAdapter extends BaseListAdapter<FreightAddress> {

    /**
     * True when the screen was opened to pick an address, so a row tap returns the address instead
     * of opening the editor.
     */
    private boolean isChoose;

    private int showRightIndex = -1;
    private CustomAlertDialog mDeleteDialog;
    private Handler mHandler;
    /**
     * This handler posts mDismissRunnable 5000 ms after a status message is shown, so the shared
     * dialog closes without user action.
     */
    private final Handler mDismissHandler = new Handler();
    private final Runnable mDismissRunnable = new Runnable() {

        @Override
        public void run() {
            mDeleteDialog.dismiss();
        }
    };

    /**
     * The dialog is built once here and reused by every row. The given handler gets message 0
     * after each successful delete, so the owner can react to the shortened list.
     */
    public AddressManageAdapter(Context context, boolean isChoose, Handler ha) {
        this.context = context;
        this.isChoose = isChoose;
        mDeleteDialog = new CustomAlertDialog(context);
        mHandler = ha;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address_manage, null);
            holder.ivChosen = (ImageView) convertView.findViewById(R.id.iv_chosen_address_item);
            holder.ivDefault = (ImageView) convertView.findViewById(R.id.iv_default_address_item);
            holder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del_silde_left);
            holder.ivEdit = (ImageView) convertView.findViewById(R.id.iv_edit_silde_left);
            holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area_address_item);
            holder.tvDetail = (TextView) convertView.findViewById(R.id.tv_detail_address_item);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name_address_item);
            holder.slideLeftView = (SlideLeftView) convertView.findViewById(R.id.slv_slide_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FreightAddress item = getItem(position);

        holder.tvName.setText(item.getReceiverName());
        holder.tvDetail.setText(item.getDetailedAddress());
        holder.tvArea.setText(item.getAreaName());

        if (holder.slideLeftView.isRightViewVisiable())
            holder.slideLeftView.showRight();
        else
            holder.slideLeftView.hideRight();

        if (item.isSelected()) {
            holder.ivChosen.setVisibility(View.VISIBLE);
        } else {
            holder.ivChosen.setVisibility(View.GONE);
        }
        // Appending "" turns the value into a string whatever type getIsDefault returns. A value
        // of 1 gives "1" and shows the default badge, while 0 or null gives "0" or "null" and
        // hides it.
        if ("1".equals(item.getIsDefault() + "")) {
            holder.ivDefault.setVisibility(View.VISIBLE);
        }
        else {
            holder.ivDefault.setVisibility(View.GONE);
        }
        holder.ivDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancels any pending auto-dismiss first, so a timer left over from an earlier
                // message cannot close this new confirmation prompt while the user is reading it.
                mDismissHandler.removeCallbacks(mDismissRunnable);
                mDeleteDialog
                        .isShowConfirm(true)
                        .isShowSure(false)
                        .setTitle("您确定要删除吗？")
                        .setCancelClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mDeleteDialog.dismiss();
                            }
                        }).setConfirmClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mDeleteDialog.dismiss();
                                // The item is read again by position when confirmed, and its
                                // freight code and that same position are passed on so the row can
                                // be removed after the server replies.
                                deleteAddress(getItem(position).getFreightCode(), position);
                            }
                        }).show();
            }
        });
        holder.ivEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EditAddressActivity.class);
                intent.putExtra("addr", getItem(position));
                context.startActivity(intent);
            }
        });
        holder.slideLeftView.hideRight();

        holder.slideLeftView.setOnViewClickListenner(new SlideLeftView.OnViewClickListenner() {

            @Override
            public void onClick(View v) {
                final FreightAddress addr = getItem(position);
                // In choose mode, only addresses whose isAlloewd flag is set can be picked. Any
                // other address shows a message that the area does not support delivery.
                if (isChoose) {
                    if (addr.isAlloewd()) {
                        Intent intent = new Intent();
                        // The address travels as a Gson JSON string under "selectaddr". The casts
                        // need the context to be a BaseActivity, which then finishes with
                        // RESULT_OK.
                        intent.putExtra("selectaddr", new Gson().toJson(addr));
                        ((BaseActivity)context).setResult(Activity.RESULT_OK, intent);
                        ((BaseActivity)context).finish();
                    }
                    else {
                        mDeleteDialog.setMsg("该区域不支持配送")
                        .isShowConfirm(false)
                        .isShowSure(true).show();
                        // Auto-closes the out-of-area message after 5 seconds unless the dialog is
                        // reused before then.
                        mDismissHandler.postDelayed(mDismissRunnable, 5000);
                    }
                } else {
                    Intent intent = new Intent(context, EditAddressActivity.class);
                    intent.putExtra("addr", addr);
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Posts a delete for one address to the "Address/deleteFreightAddress" action on the common
     * server URL. The result arrives asynchronously in the callback below, where pos is used to
     * drop the local row.
     */
    private void deleteAddress(String code, final int pos) {
        NoHttpRequest request = new NoHttpRequest(context, "Address/deleteFreightAddress");
        // Reads the id of the logged-in user, so this runs only once AppStatic.userInfo has been
        // set.
        request.putParameter("userId", AppStatic.userInfo.getId());
        request.putParameter("freightCode", code);
        request.isEsbSystem(false);
        request.isShowPrgressbar(true);
        int sign = NoHttpRequest.createSign();
        request.postJson(sign, CommonData.SERVER_URL, new NoHttpRequest.SuccessCallBack() {

            @Override
            public void callBack(JSONObject response) {
                // Starts from the network error text, which stays in place only when the response
                // is null.
                String msg = context.getString(R.string.net_work_error);
                if (response != null) {
                    DeleteFreightAddressParser deleteFreightAddressParser = new DeleteFreightAddressParser(response);
                    if (deleteFreightAddressParser.isSuccess()) {
                        msg = "删除成功！";
                        // Removes the row only after the server confirms, then redraws the list
                        // and notifies the owner through message 0.
                        getItems().remove(pos);
                        notifyDataSetChanged();
                        mHandler.sendEmptyMessage(0);
                    }
                    else {
                        // On failure, shows the server's data text when it has one, and otherwise
                        // a generic delete-failed message.
                        if (TextUtils.isEmpty(deleteFreightAddressParser.mResponse.mBody.data))
                            msg = "删除失败！";
                        else
                            msg = deleteFreightAddressParser.mResponse.mBody.data;
                    }

                }

                // The same dialog shows the outcome in every case, with the single-button setup,
                // and closes itself after 5 seconds.
                mDeleteDialog.setMsg(msg)
                        .isShowConfirm(false)
                        .isShowSure(true).show();
                mDismissHandler.postDelayed(mDismissRunnable, 5000);
            }
        });
    }

    class ViewHolder {

        public SlideLeftView slideLeftView;

        public TextView tvName;

        public TextView tvDetail;

        public ImageView ivEdit;

        public ImageView ivDel;

        public TextView tvArea;

        public ImageView ivChosen;

        public ImageView ivDefault;

    }
}

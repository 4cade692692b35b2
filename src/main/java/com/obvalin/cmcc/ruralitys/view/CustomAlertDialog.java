/*
 * A dialog with a title, message, one or two bottom buttons and an optional close icon, configured
 * through chainable setters. Each setter first checks whether its view exists. Before onCreate it
 * only stores the value in a field; onCreate then inflates the layout and replays those fields
 * through the same setters. After onCreate a setter writes straight to the view. Both buttons and
 * the close icon dismiss the dialog before calling their listener.
 */
package com.obvalin.cmcc.ruralitys.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.cmcc.ruralitys.R;

/**
 * 自定义弹出框，单/双按钮
 */
public class CustomAlertDialog extends AlertDialog {
    private TextView tvMsg;
    private TextView tvTitle;
    private TextView tvButton1;
    private TextView tvButton2;
    private View vDivider;
    private Spanned msgSpanned;
    private String leftBtnText;
    private String rightBtnText;
    private String message;
    private String title;
    private OnClickListener rightClickListener;
    private OnClickListener leftClickListener;
    private OnClickListener closeListener;
    private ImageView ivClose;
    /**
     * Defaults to showing the close icon unless setCloseable(false) is called.
     */
    private boolean closeable = true;
    /**
     * 1 shows only the left button; 2 shows both buttons and the divider.
     */
    private int btnCount;
    private View.OnClickListener sureClickListener;
    private View.OnClickListener confirmClickListener;
    private View.OnClickListener cancelClickListener;

    public CustomAlertDialog(Context context, int btnCount) {
        super(context, R.style.blackBgDialogStyle);
        this.btnCount = btnCount;
    }

    /**
     * 按钮由isShowSure(一个“确定”)或isShowConfirm(“确定”“取消”)决定，默认一个。
     * 左按钮在单按钮时回调sure监听，双按钮时回调confirm监听；右按钮回调cancel监听。
     */
    public CustomAlertDialog(Context context) {
        // Starts in single-button mode with default texts. The forwarding listeners stay in fields
        // until onCreate hands them to the button setters.
        this(context, 1);
        leftBtnText = "确定";
        rightBtnText = "取消";
        leftClickListener = new OnClickListener() {
            @Override
            public void onClick() {
                // btnCount is read at click time, so a later isShowConfirm or isShowSure still
                // changes which listener runs. For example, after isShowConfirm(true), btnCount is
                // 2 and confirmClickListener receives tvButton1.
                View.OnClickListener listener = btnCount == 1 ? sureClickListener : confirmClickListener;
                if (listener != null) {
                    listener.onClick(tvButton1);
                }
            }
        };
        rightClickListener = new OnClickListener() {
            @Override
            public void onClick() {
                // The right button always forwards to the cancel listener, whatever the button
                // count.
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(tvButton2);
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = getLayoutInflater().inflate(R.layout.dialog_closeable, null);
        setContentView(v);
        tvMsg = (TextView) v.findViewById(R.id.tvMsg_dialog_closeable);
        tvTitle = (TextView) v.findViewById(R.id.tvTitle_dialog_closeable);
        tvButton1 = (TextView) v.findViewById(R.id.tvButton1_dialog_closeable);
        tvButton2 = (TextView) v.findViewById(R.id.tvButton2_dialog_closeable);
        ivClose = (ImageView) v.findViewById(R.id.ivClose_dialog_closeable);
        vDivider = v.findViewById(R.id.vDivider_dialog_closeable);

        // 设置不可点击dialog外部shut down 此dialog
        this.setCanceledOnTouchOutside(false);
        // Any count other than 1 or 2 leaves the visibility defined in the layout.
        if (btnCount == 1) {

            tvButton1.setVisibility(View.VISIBLE);
            tvButton2.setVisibility(View.GONE);
            vDivider.setVisibility(View.GONE);
        } else if (btnCount == 2) {

            tvButton1.setVisibility(View.VISIBLE);
            tvButton2.setVisibility(View.VISIBLE);
            vDivider.setVisibility(View.VISIBLE);
        }
        // These calls replay the stored values now that the views exist, so each setter takes its
        // view branch. The button setters test tvTitle, so that view must be bound before these
        // calls.
        setLeftButton(leftBtnText, leftClickListener);
        setRightButton(rightBtnText, rightClickListener);
        setCloseable(closeable);
        setTitle(title);
        // When both a Spanned and a String message were stored, the String is applied last and is
        // the one shown.
        if (!TextUtils.isEmpty(msgSpanned)) {
            setMessageText(msgSpanned);
        }
        if (!TextUtils.isEmpty(message)) {
            setMessageText(message);
        }
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The dialog is dismissed before the close listener runs, so the listener sees it
                // already closed.
                dismiss();
                if (closeListener != null) {
                    closeListener.onClick();
                }
            }
        });
    }

    public CustomAlertDialog setMessageText(String text) {
        // After onCreate only the view is updated; the message field keeps its earlier value.
        if (tvMsg == null) {
            message = text;
        } else {
            tvMsg.setText(text);
        }
        return this;
    }

    public CustomAlertDialog setMsg(String text) {
        return setMessageText(text);
    }

    /** 显示“确定”“取消”两个按钮 */
    public CustomAlertDialog isShowConfirm(boolean isShow) {
        // isShowConfirm(false) switches back to the single button.
        return setBtnCount(isShow ? 2 : 1);
    }

    /** 只显示一个“确定”按钮 */
    public CustomAlertDialog isShowSure(boolean isShow) {
        // Inverse of isShowConfirm: isShowSure(false) means two buttons.
        return setBtnCount(isShow ? 1 : 2);
    }

    private CustomAlertDialog setBtnCount(int count) {
        btnCount = count;
        // Before onCreate the count is applied on creation.
        if (tvButton2 != null) {
            // Only the second button and the divider are toggled; tvButton1 stays visible in both
            // modes.
            tvButton2.setVisibility(count == 2 ? View.VISIBLE : View.GONE);
            vDivider.setVisibility(count == 2 ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public CustomAlertDialog setSureClickListener(View.OnClickListener listener) {
        sureClickListener = listener;
        return this;
    }

    public CustomAlertDialog setConfirmClickListener(View.OnClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public CustomAlertDialog setCancelClickListener(View.OnClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    public CustomAlertDialog setMessageText(Spanned spanned) {
        if (tvMsg == null) {
            msgSpanned = spanned;
        } else {
            tvMsg.setText(spanned);
        }
        return this;
    }

    public CustomAlertDialog setTitle(String text) {
        if (tvTitle == null) {
            title = text;
        } else {
            tvTitle.setText(text);
        }
        return this;
    }

    public CustomAlertDialog setTitleId(int id) {
        if (tvTitle == null) {
            // The string is resolved at once, so only the text is kept, not the resource id.
            title = getContext().getString(id);
        } else {
            tvTitle.setText(getContext().getString(id));
        }
        return this;
    }

    public CustomAlertDialog setLeftButton(String text, OnClickListener SubmitOnClick) {
        // tvTitle serves as the sign that onCreate has run, because tvButton1 and tvButton2 are
        // bound in the same pass.
        if (tvTitle == null) {
            leftClickListener = SubmitOnClick;
            leftBtnText = text;
        } else {
            leftClickListener = SubmitOnClick;
            tvButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dismiss();
                    // The listener field is read at click time, not captured when the click
                    // handler is installed.
                    if (leftClickListener != null) {
                        leftClickListener.onClick();
                    }
                }
            });
            tvButton1.setText(text);
        }
        return this;
    }

    public CustomAlertDialog setRightButton(String text, OnClickListener CancelOnClick) {
        if (tvTitle == null) {
            rightClickListener = CancelOnClick;
            rightBtnText = text;
        } else {
            rightClickListener = CancelOnClick;
            tvButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dismiss();
                    if (rightClickListener != null) {
                        rightClickListener.onClick();
                    }
                }
            });
            tvButton2.setText(text);
        }
        return this;
    }

    /**
     * false uses INVISIBLE, so the icon keeps its space in the layout.
     */
    public CustomAlertDialog setCloseable(boolean isCloseabable) {
        if (ivClose == null) {
            closeable = isCloseabable;
        } else {
            if (isCloseabable) {
                ivClose.setVisibility(View.VISIBLE);
            } else {
                ivClose.setVisibility(View.INVISIBLE);
            }
        }
        return this;
    }

    public CustomAlertDialog setCloseListener(OnClickListener clickListener) {
        // Takes effect at any time, because the close click reads this field when it fires.
        closeListener = clickListener;
        return this;
    }

    public CustomAlertDialog setIsCancelable(boolean iscanleable) {
        // Delegates to AlertDialog.setCancelable, which controls whether the back key cancels the
        // dialog. Outside touches are already disabled in onCreate.
        super.setCancelable(iscanleable);
        return this;
    }

    /**
     * A click callback with no arguments, used by both buttons and the close icon. It is separate
     * from View.OnClickListener.
     */
    public interface OnClickListener {
        void onClick();
    }
}

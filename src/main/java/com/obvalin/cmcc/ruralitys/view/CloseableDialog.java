/*
 * Builds an alert-style dialog with a title, a message, one or two buttons and an optional close
 * icon in the corner. Every setter returns the dialog for chaining and works in two modes: before
 * onCreate, while the views are still null, it only stores its argument in a field; afterwards it
 * writes straight to the view. onCreate inflates the layout and then replays the stored title,
 * message, buttons and closeable flag through the same setters. The buttons and the close icon
 * dismiss the dialog before calling their listener.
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
 * 右上角有关闭按钮的对话框
 */
public class CloseableDialog extends AlertDialog
{

	private TextView tvMsg;
	private ImageView ivClose;
	private TextView tvTitle;
	private TextView tvButton1;
	private TextView tvButton2;
	private View vDivider;
	/**
	 * Only the values 1 and 2 change button visibility in onCreate; any other value leaves the
	 * visibility the layout defines.
	 */
	private int btnCount;
	private OnClickListener leftClickListener;
	private OnClickListener rightClickListener;
	private OnClickListener closeListener;

	private String title;
	private String message;// 临时存放消息文本
	private Spanned msgSpanned;// 临时存放html文本
	private String leftBtnText;
	private String rightBtnText;
	/**
	 * Defaults to true, so the close icon is shown unless setCloseable(false) is called.
	 */
	private boolean closeable = true;

	public interface OnClickListener
	{
		public void onClick();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final View v = getLayoutInflater().inflate(R.layout.dialog_closeable, null);

		setContentView(v);

		this.tvMsg = (TextView) v.findViewById(R.id.tvMsg_dialog_closeable);
		this.tvTitle = (TextView) v.findViewById(R.id.tvTitle_dialog_closeable);
		this.tvButton1 = (TextView) v.findViewById(R.id.tvButton1_dialog_closeable);
		this.tvButton2 = (TextView) v.findViewById(R.id.tvButton2_dialog_closeable);
		this.ivClose = (ImageView) v.findViewById(R.id.ivClose_dialog_closeable);
		this.vDivider = v.findViewById(R.id.vDivider_dialog_closeable);

		// A touch outside the dialog does not dismiss it; back-key cancelling is set separately
		// through setIsCancelable.
		setCanceledOnTouchOutside(false);

		if (this.btnCount == 1)
		{
			tvButton1.setVisibility(View.VISIBLE);
			tvButton2.setVisibility(View.GONE);
			vDivider.setVisibility(View.GONE);
		}
		else if (btnCount == 2)
		{
			tvButton1.setVisibility(View.VISIBLE);
			tvButton2.setVisibility(View.VISIBLE);
			vDivider.setVisibility(View.VISIBLE);
		}

		// These calls run after the views are assigned, so each setter now takes the branch that
		// writes to its view.
		setLeftButton(leftBtnText, leftClickListener);
		setRightButton(rightBtnText, rightClickListener);
		setCloseable(closeable);
		setTitle(title);

		// If both forms were stored, both are applied; the plain text goes last, so it replaces
		// the HTML text.
		if (!TextUtils.isEmpty(msgSpanned))
		{
			setMessageText(msgSpanned);
		}

		if (!TextUtils.isEmpty(message))
		{
			setMessageText(message);
		}

		ivClose.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Dismisses first and then notifies, so the listener runs while the dialog is
				// already closing.
				dismiss();

				if (closeListener != null)
				{
					closeListener.onClick();
				}
			}
		});

	}

	public CloseableDialog(Context context, int btnCount)
	{
		// Always applies the blackBgDialogStyle theme; btnCount is only read later, in onCreate.
		super(context, R.style.blackBgDialogStyle);
		this.btnCount = btnCount;
	}

	public CloseableDialog setMessageText(String text)
	{
		if (tvMsg == null)
		{
			this.message = text;
		}
		else
		{
			tvMsg.setText(text);
		}

		return this;
	}

	public CloseableDialog setMessageText(Spanned text)
	{
		if (tvMsg == null)
		{
			this.msgSpanned = text;
		}
		else
		{
			tvMsg.setText(text);
		}

		return this;
	}

	/**
	 * Passing a String selects this overload rather than the inherited CharSequence setTitle, and
	 * it stores the title until the views exist.
	 */
	public CloseableDialog setTitle(String text)
	{
		if (tvTitle == null)
		{
			this.title = text;
		}
		else
		{
			tvTitle.setText(text);
		}

		return this;
	}

	/**
	 * 根据资源ID设置标题
	 * 
	 * @param textId
	 *            String资源ID
	 * @return
	 */
	public CloseableDialog setTitleId(int textId)
	{
		if (tvTitle == null)
		{
			this.title = getContext().getString(textId);
		}
		else
		{
			tvTitle.setText(getContext().getString(textId));
		}

		return this;
	}

	public CloseableDialog setLeftButton(String text, OnClickListener listener)
	{
		// Uses a null tvTitle to tell that onCreate has not run yet. The listener is kept in a
		// field because the click handler reads it only when the button is clicked.
		if (tvTitle == null)
		{
			this.leftClickListener = listener;
			this.leftBtnText = text;
		}
		else
		{
			this.leftClickListener = listener;
			tvButton1.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					dismiss();
					if (leftClickListener != null)
					{
						leftClickListener.onClick();
					}
				}
			});
			tvButton1.setText(text);
		}

		return this;
	}

	public CloseableDialog setRightButton(String text, OnClickListener listener)
	{
		if (tvTitle == null)
		{
			this.rightClickListener = listener;
			this.rightBtnText = text;
		}
		else
		{
			this.rightClickListener = listener;
			tvButton2.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// Same pattern as the left button: dismiss, then call the listener read from
					// the field at click time.
					dismiss();
					if (rightClickListener != null)
					{
						rightClickListener.onClick();
					}
				}
			});
			tvButton2.setText(text);
		}
		return this;
	}

	public CloseableDialog setCloseable(boolean isCloseabable)
	{
		if (ivClose == null)
		{
			this.closeable = isCloseabable;
		}
		else
		{
			if (isCloseabable)
			{
				ivClose.setVisibility(View.VISIBLE);
			}
			else
			{
				// INVISIBLE rather than GONE keeps the icon's space in the layout.
				ivClose.setVisibility(View.INVISIBLE);
			}
		}

		return this;
	}

	public CloseableDialog setCloseListener(OnClickListener clickListener)
	{
		this.closeListener = clickListener;
		return this;
	}

	/**
	 * Wraps setCancelable so that it can be chained like the other setters.
	 */
	public CloseableDialog setIsCancelable(boolean iscanleable)
	{
		super.setCancelable(iscanleable);

		return this;
	}
}

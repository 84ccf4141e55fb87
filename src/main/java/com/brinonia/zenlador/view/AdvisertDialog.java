/*
 * A confirmation dialog built entirely in code. The constructor lays out the message above a row
 * of cancel and submit buttons. Each button routes to onClick, which closes the dialog and then
 * calls the matching listener if one is set. Listeners are optional; without them a button only
 * closes the dialog.
 */
package com.brinonia.zenlador.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlador.zenlador.R;

/**
 * 提示对话框：一段提示文字，取消和确定两个按钮
 */
public class AdvisertDialog extends Dialog implements View.OnClickListener {

	private AdviserSureClickListener mSureListener;
	private AdviserCancalClickListener mCancalListener;

	public AdvisertDialog(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16dp converted to pixels, for example 48px at density 3. The bottom padding is half of
		// that.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad / 2);
		TextView tvMessage = new TextView(context);
		tvMessage.setText(message);
		// setTextSize with a bare number uses sp units.
		tvMessage.setTextSize(16);
		tvMessage.setPadding(0, 0, 0, pad);
		root.addView(tvMessage);
		// 按钮行：取消在左，确定在右
		LinearLayout buttons = new LinearLayout(context);
		root.addView(buttons);
		addButton(buttons, R.id.btn_cancel, R.string.cancal);
		addButton(buttons, R.id.btn_submit, R.string.ok);
		setContentView(root);
	}

	private void addButton(LinearLayout parent, int id, int text) {
		Button btn = new Button(getContext());
		btn.setId(id);
		btn.setText(text);
		btn.setOnClickListener(this);
		// A width of 0 with weight 1 gives both buttons equal halves of the row.
		parent.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Any view other than the submit button takes the cancel branch. Closing with the back key
		// cancels the dialog without reaching onClick, so the cancel listener is not called in
		// that case.
		if (v.getId() == R.id.btn_submit) {
			if (mSureListener != null) {
				mSureListener.onAdviserSureBtnClick();
			}
		} else if (mCancalListener != null) {
			mCancalListener.onAdviserCancalBtnClick();
		}
	}

	public void setAdviserSureClickListener(AdviserSureClickListener listener) {
		mSureListener = listener;
	}

	public void setAdviserCancalClickListener(AdviserCancalClickListener listener) {
		mCancalListener = listener;
	}

	/** 点击确定 */
	public interface AdviserSureClickListener {
		void onAdviserSureBtnClick();
	}

	/** 点击取消 */
	public interface AdviserCancalClickListener {
		void onAdviserCancalBtnClick();
	}
}

package com.brinonia.zenlador.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenlador.zenlador.R;

import java.util.List;

/**
 * 拒绝订单对话框：选择拒绝原因，或者填写其他原因
 */
public class RefuseReasonDialog extends Dialog implements View.OnClickListener {

	private Spinner spReason;
	private EditText etReason;
	private RefuseSureClickListener mSureListener;

	public RefuseReasonDialog(Context context, List<String> reasons) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.refuse_reason);
		spReason = (Spinner) findViewById(R.id.sp_reason);
		etReason = (EditText) findViewById(R.id.et_reason);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, reasons);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spReason.setAdapter(adapter);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_submit) {
			// 填写的原因优先，否则用选中的原因
			String reason = etReason.getText().toString().trim();
			if (reason.length() == 0 && spReason.getSelectedItem() != null) {
				reason = spReason.getSelectedItem().toString();
			}
			if (reason.length() == 0) {
				return;
			}
			dismiss();
			if (mSureListener != null) {
				mSureListener.onRefuseSureBtnClick(reason);
			}
		} else {
			dismiss();
		}
	}

	public void setRefuseSureClickListener(RefuseSureClickListener listener) {
		mSureListener = listener;
	}

	/** 确定拒绝，带上拒绝原因 */
	public interface RefuseSureClickListener {
		void onRefuseSureBtnClick(String reason);
	}
}

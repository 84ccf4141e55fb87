/*
 * Settings screen with two entries: one opens SetDelivertFreeActivity, the other asks for
 * confirmation in an AdvisertDialog and then logs out. On confirmation it clears the saved user,
 * stops JPush and finishes every tracked activity. It then starts FirstActivity with a "from"
 * extra, so the login form appears instead of the jump to home.
 */
package com.brinonia.zenlador.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.brinonia.zenlador.utils.UserUtil;
import com.brinonia.zenlador.view.AdvisertDialog;
import com.zenlador.zenlador.R;

/**
 * 更多：设置配送费、退出登录
 */
public class MoreActivity extends BaseActionBarActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		actionBar.setTitle("更多");
		findViewById(R.id.linear_delivery_free).setOnClickListener(this);
		findViewById(R.id.more_exit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_delivery_free:
			startActivity(new Intent(this, SetDelivertFreeActivity.class));
			break;
		case R.id.more_exit:
			exit();
			break;
		}
	}

	// 与BusinessCenterActivity相同的退出登录
	private void exit() {
		AdvisertDialog dialog = new AdvisertDialog(mContext, mContext.getString(R.string.exit_hint));
		dialog.setAdviserSureClickListener(new AdvisertDialog.AdviserSureClickListener() {

			@Override
			public void onAdviserSureBtnClick() {
				UserUtil.logOut(MoreActivity.this);
				JPushInterface.stopPush(getApplicationContext());
				// clearTask also finishes this activity, so the FirstActivity started next becomes
				// the only tracked screen.
				MoreActivity.clearTask();
				Intent intent = new Intent(MoreActivity.this, FirstActivity.class);
				// Any non-null value works here, because FirstActivity only checks whether the
				// extra is present.
				intent.putExtra("from", "MoreActivity");
				startActivity(intent);
			}
		});
		dialog.show();
	}
}

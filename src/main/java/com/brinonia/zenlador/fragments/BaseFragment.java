/*
 * Base for fragments that, once the view exists, saves the host activity in mContext and then runs
 * initData, initView and initListener in that order. Data is therefore ready before views are
 * built, and views exist before listeners are attached. onClick is empty here, and subclasses
 * override it.
 */
package com.brinonia.zenlador.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * Fragment基类：视图创建后依次调用initData、initView、initListener
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected Activity mContext;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mContext = getActivity();
		initData();
		initView();
		initListener();
	}

	protected abstract void initData();

	protected abstract void initView();

	protected abstract void initListener();

	@Override
	public void onClick(View v) {
	}

	/**
	 * 在UI线程显示提示
	 */
	public void showToastSafe(final int resId, final int duration) {
		// mContext is only set in onViewCreated, so calling this earlier fails with a
		// NullPointerException. runOnUiThread lets background callbacks show the toast.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, resId, duration).show();
			}
		});
	}
}

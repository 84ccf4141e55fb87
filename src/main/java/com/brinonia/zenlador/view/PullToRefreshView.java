/*
 * Wraps a list in a vertical LinearLayout with a hidden header above it and a footer below it.
 * onInterceptTouchEvent watches each gesture, and once the user drags down past the touch slop
 * while the list is at its top, onTouchEvent takes over. It moves the header by half the drag and
 * switches between the pull and release states. Releasing past the header height enters REFRESHING
 * and calls the listener, which must later call onHeaderRefreshComplete to hide the header and
 * accept drags again.
 */
package com.brinonia.zenlador.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlador.zenlador.R;

/**
 * 下拉刷新：包住一个列表，列表在顶部时向下拉出头部，拉过头部高度松开即刷新
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * PULL_TO_REFRESH doubles as the idle state; REFRESHING blocks all drags until
	 * onHeaderRefreshComplete runs.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	private View mHeaderView;
	private View mFooterView;
	private ImageView mHeaderImageView;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderTextView;
	private TextView mHeaderUpdateTextView;
	/**
	 * The header height is measured once in the constructor; its negative is the fully hidden top
	 * margin.
	 */
	private int mHeaderViewHeight;
	private int mHeaderState = PULL_TO_REFRESH;
	/**
	 * Holds the last raw screen Y. It is set on ACTION_DOWN in both touch methods and advanced on
	 * each move that onTouchEvent handles.
	 */
	private int mLastMotionY;
	private int mTouchSlop;
	// 被包住的列表
	private AdapterView<?> mAdapterView;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The touch slop is the platform's minimum distance before a move counts as a drag.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 头部放在最上面，用负的上边距藏起来
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.bx_refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.bx_pull_to_refresh_image);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.bx_pull_to_refresh_progress);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.bx_pull_to_refresh_text);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.bx_pull_to_refresh_updated_at);
		// Measuring with UNSPECIFIED gives the header its natural height before it is attached, so
		// it can be hidden from the start.
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A top margin of minus its height pushes the header fully out of view; the touch code
		// moves the header only by changing this margin.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 尾部放在列表之后
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.bx_refresh_footer, this, false);
		addView(mFooterView);
		// If there are several AdapterView children, the last one wins because the loop keeps
		// overwriting.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// 列表在顶部并且向下拉时由这里处理
			return mHeaderState != REFRESHING && y - mLastMotionY > mTouchSlop && isListAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Returning false while refreshing ignores the gesture, and the header stays at margin 0.
		if (mHeaderState == REFRESHING) {
			return false;
		}
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// 拉动距离减半，头部跟着露出
			int topMargin = getHeaderTopMargin() + (y - mLastMotionY) / 2;
			mLastMotionY = y;
			// The margin is clamped from below, so pushing up cannot hide the header further than
			// its height. There is no upper clamp, so the header can be pulled past 0.
			setHeaderTopMargin(Math.max(topMargin, -mHeaderViewHeight));
			// The state uses the unclamped margin. The text and arrow change only when the state
			// flips, not on every move.
			int state = topMargin >= 0 ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
			if (state != mHeaderState) {
				mHeaderState = state;
				mHeaderTextView.setText(state == RELEASE_TO_REFRESH ? R.string.bx_pull_to_refresh_release_label
						: R.string.bx_pull_to_refresh_pull_label);
				mHeaderImageView.setImageResource(state == RELEASE_TO_REFRESH ? R.drawable.bx_ic_pulltorefresh_arrow_up
						: R.drawable.bx_ic_pulltorefresh_arrow);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL is treated like UP, so an interrupted drag past the header height still
			// starts a refresh.
			if (mHeaderState == RELEASE_TO_REFRESH) {
				headerRefreshing();
			} else {
				setHeaderTopMargin(-mHeaderViewHeight);
			}
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	// 列表为空，或第一项完整显示
	private boolean isListAtTop() {
		if (mAdapterView == null) {
			return false;
		}
		View child = mAdapterView.getChildAt(0);
		// && binds tighter than ||, so a list with no children counts as being at the top.
		// Otherwise the first child must be position 0 with its top not above the list's top
		// padding.
		return child == null || mAdapterView.getFirstVisiblePosition() == 0
				&& child.getTop() >= mAdapterView.getPaddingTop();
	}

	// 显示刷新中，并通知刷新
	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// Margin 0 shows the whole header. The listener then runs at once, on the thread handling
		// the touch.
		setHeaderTopMargin(0);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.bx_pull_to_refresh_refreshing_label);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/**
	 * 刷新结束，收起头部并记下更新时间
	 */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderImageView.setImageResource(R.drawable.bx_ic_pulltorefresh_arrow);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText(R.string.bx_pull_to_refresh_pull_label);
		// The update time is written only here, so it always shows when the last refresh
		// completed.
		mHeaderUpdateTextView.setText(getContext().getString(R.string.bx_pull_to_refresh_update_at,
				DateFormat.format("MM-dd kk:mm", System.currentTimeMillis())));
		// Leaving REFRESHING lets onTouchEvent handle drags again.
		mHeaderState = PULL_TO_REFRESH;
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		// Reassigning the params requests a new layout, which is what moves the header on screen.
		mHeaderView.setLayoutParams(params);
	}

	/**
	 * This class only adds the footer; showing, hiding or filling it is up to callers.
	 */
	public View getFooterView() {
		return mFooterView;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	/** 下拉刷新的回调 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}
}

/*
 * Lays children out from left to right and starts a new row when the next child would pass the
 * available width. onMeasure measures the children and runs flow without placing them, to get the
 * content height and the widest row. onLayout runs flow again with the real width and places each
 * child. GONE children take no space.
 */
package com.brinonia.zenlador.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子视图从左到右排列，一行放不下时换行
 */
public class FlowLayout extends ViewGroup {

	private int mHorizontalSpacing;
	private int mVerticalSpacing;
	// 最宽一行的宽度
	private int mContentWidth;

	public FlowLayout(Context context) {
		super(context);
	}

	public void setHorizontalSpacing(int spacing) {
		mHorizontalSpacing = spacing;
		requestLayout();
	}

	public void setVerticalSpacing(int spacing) {
		mVerticalSpacing = spacing;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An UNSPECIFIED width means there is no wrapping limit, so every visible child lands on
		// one row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int height = flow(maxWidth, false);
		setMeasuredDimension(
				resolveSize(mContentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		flow(r - l - getPaddingLeft() - getPaddingRight(), true);
	}

	/**
	 * 按行排列子视图，place为true时放置它们；返回内容高度
	 */
	private int flow(int maxWidth, boolean place) {
		int x = 0, y = 0, rowHeight = 0;
		mContentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// The x > 0 test lets a child wider than maxWidth start its own row instead of first
			// leaving an empty row above it.
			if (x > 0 && x + w > maxWidth) {// 换行
				x = 0;
				y += rowHeight + mVerticalSpacing;
				rowHeight = 0;
			}
			if (place) {
				int left = getPaddingLeft() + x;
				int top = getPaddingTop() + y;
				child.layout(left, top, left + w, top + h);
			}
			// A trace with maxWidth 100, spacing 10 in both directions, and three 40x20 children:
			// the first two go at x=0 and x=50. The third would end at 140, so it wraps to y=30.
			// The result is a content width of 90 and a height of 50. Spacing follows each child
			// but is not counted in the width.
			mContentWidth = Math.max(mContentWidth, x + w);
			x += w + mHorizontalSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
		return y + rowHeight;
	}
}

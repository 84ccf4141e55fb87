/*
 * Shrinks images in two ways. decodeFile subsamples while reading a file, and changeBitmap resizes
 * an already decoded bitmap to fit the screen width.
 */
package com.brinonia.zenlador.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片缩放
 */
public class BitmapUtil {

	/**
	 * 按采样率读取图片，长边约不超过maxSide
	 */
	public static Bitmap decodeFile(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while halving again still leaves the long side at least maxSide. For
		// example, with 4000x3000 and maxSide 1080: 4000/2=2000 so the sample becomes 2, then
		// 4000/4=1000 stops the loop, giving about 2000x1500. The long side can therefore end up
		// just under twice maxSide.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 等比缩放到不超过屏幕宽度，用于显示
	 */
	public static Bitmap changeBitmap(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int maxSide = context.getResources().getDisplayMetrics().widthPixels;
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (side <= maxSide) {
			return bitmap;
		}
		// For example, 2000x1500 on a 1080-pixel-wide screen gives scale 0.54 and a 1080x810
		// result.
		float scale = (float) maxSide / side;
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}
}

/*
 * Gets one picture from the camera or the gallery into a fixed file. showGetPhotoDialog chooses
 * the file and starts the chosen app. The caller forwards its activity result to onActivityResult,
 * which copies a gallery pick into the file and decodes it, and getFilePath then gives the stored
 * path. Until the dialog has been shown, mFile is null and both of those methods return null.
 * mType is only stored for the caller.
 */
package com.brinonia.zenlador.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选取图片
 */
public class PhotoManager {
	private static final int REQUEST_CAMERA = 101;
	private static final int REQUEST_GALLERY = 102;

	// 调用方用来区分是哪张图片
	private int mType;
	private File mFile;

	/**
	 * The activity argument is not kept; each later call takes its own Activity.
	 */
	public PhotoManager(Activity activity) {
		// 结果由传入showGetPhotoDialog的Activity接收
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	/**
	 * 选择拍照或相册，图片存为缓存目录下的fileName
	 */
	public void showGetPhotoDialog(final Activity activity, String fileName) {
		File dir = activity.getExternalCacheDir();
		// Falls back to the internal cache when no external cache dir is available. A file of the
		// same name is reused and overwritten by the next picture.
		mFile = new File(dir != null ? dir : activity.getCacheDir(), fileName);
		new AlertDialog.Builder(activity)
				.setItems(new String[] { "拍照", "从相册选择" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									// EXTRA_OUTPUT makes the camera app write the full picture
									// straight to mFile. This class never reads image data from
									// the result Intent.
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
									activity.startActivityForResult(intent, REQUEST_CAMERA);
								} else {
									Intent intent = new Intent(Intent.ACTION_PICK,
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									activity.startActivityForResult(intent, REQUEST_GALLERY);
								}
							}
						}).show();
	}

	/**
	 * 返回所取图片，相册图片先复制到文件；没有图片时返回null
	 */
	public Bitmap onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) throws Exception {
		if (mFile == null) {
			return null;
		}
		// Only the gallery branch checks resultCode and data. For a camera result, or any other
		// request code, the method just decodes whatever file mFile already holds.
		if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK
				&& data != null && data.getData() != null) {
			InputStream in = activity.getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(mFile);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		}
		if (!mFile.exists()) {
			return null;
		}
		// Decodes with the screen width as maxSide, so the long side of the bitmap stays under
		// twice that width.
		return BitmapUtil.decodeFile(mFile.getPath(),
				activity.getResources().getDisplayMetrics().widthPixels);
	}

	/**
	 * 图片文件路径，还没有图片时为null
	 */
	public String getFilePath() {
		return mFile != null && mFile.exists() ? mFile.getPath() : null;
	}
}

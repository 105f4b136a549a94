package com.dorribex.weixin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * 分享图片的转换：缩略图、图片转字节
 */
final class BitmapUtil {

	private static final int THUMB_MAX_BYTES = 32 * 1024;

	private BitmapUtil() {
	}

	/** 读取本地图片并缩放为指定大小 */
	static Bitmap createThumb(String path, int width, int height, boolean filter) {
		Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
		return source == null ? null : Bitmap.createScaledBitmap(source, width, height, filter);
	}

	/** 图片转为 JPEG 字节 */
	static byte[] toBytes(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		if (recycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}

	static byte[] toBytes(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return toBytes(((BitmapDrawable) drawable).getBitmap(), false);
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return toBytes(bitmap, true);
	}

	/** thumb 为 true 时压缩到微信缩略图的大小以内 */
	static byte[] compress(byte[] data, boolean thumb) {
		return thumb ? ImageCompressor.compress(data, THUMB_MAX_BYTES) : data;
	}
}

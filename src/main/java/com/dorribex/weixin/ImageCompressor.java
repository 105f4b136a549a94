package com.dorribex.weixin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 按 JPEG 质量逐步压缩图片（每次降 10），直到小于上限或质量降到 0
 */
final class ImageCompressor {

	private ImageCompressor() {
	}

	static byte[] compress(byte[] image, int maxBytes) {
		if (image == null || image.length < maxBytes) {
			return image;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
		if (bitmap == null) {
			return image;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		do {
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			quality -= 10;
		} while (out.size() >= maxBytes && quality >= 0);
		bitmap.recycle();
		return out.toByteArray();
	}
}

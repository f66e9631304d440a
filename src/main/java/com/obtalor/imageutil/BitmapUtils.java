/*
 * Encodes an Android bitmap as PNG into an in-memory byte array and can recycle the bitmap
 * afterwards.
 */
package com.obtalor.imageutil;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

	public static byte[] toPngBytes(Bitmap bmp, boolean autoRecycle) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		// Recycling comes only after compress has written the pixels out, and the caller must not
		// draw this bitmap again when autoRecycle is true.
		if (autoRecycle) {
			bmp.recycle();
		}
		byte[] buffer = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}

}

/*
 * Reads the file twice. The first pass gets only its size, and the second gets the pixels at a
 * power-of-two subsampling. The bitmap is then scaled exactly to the width and encoded.
 */
package wa.android.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shrinks a photo for upload.
 */
public class PicCompressUtil {
	/**
	 * The picture at the path scaled down to the width (never up), as a JPEG (PNG for a .png
	 * name) in Base64.
	 */
	public static String getCompressBitmap(String path, String fileName, int width) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		// Doubles the sample size while the sampled width stays at least the target. For 4000 px
		// and a width of 800 this gives 2, then 4 (1000 px), and stops before 8 (500 px); the 1000
		// px bitmap is then scaled to 800.
		while (opts.outWidth / (opts.inSampleSize * 2) >= width) {
			opts.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap.getWidth() > width) {
			bitmap = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean png = fileName.toLowerCase().endsWith(".png");
		// Quality 80 applies to JPEG; PNG is lossless and ignores it.
		bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, out);
		return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.DEFAULT);
	}
}

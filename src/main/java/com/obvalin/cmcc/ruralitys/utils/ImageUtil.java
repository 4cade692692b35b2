/*
 * Avatar image helpers: one shrinks an image file and saves the copy under the app's image folder,
 * and the other crops a Bitmap to a circle.
 */
package com.obvalin.cmcc.ruralitys.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Environment;

import java.io.File;

/**
 * 头像图片处理
 */
public class ImageUtil {

	/** 拍照图片的存放目录 */
	public static String filePath = Environment.getExternalStorageDirectory() + "/ruralitys/image/";

	/**
	 * 将图片缩小后另存为 filePath 下的 newName，返回新文件路径
	 */
	public static String bitmap2File(String srcPath, String newName) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at a quarter of each side, so a 4000x3000 photo loads as about 1000x750, one
		// sixteenth of the pixels.
		options.inSampleSize = 4;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		File file = new File(filePath, newName);
		// decodeFile gives null for a missing or unreadable file; nothing is written then, yet the
		// path is still returned, so the result alone does not show whether the save happened.
		if (bitmap != null) {
			LoadImageUtil.storeImageBitmap(bitmap, file);
		}
		return file.getPath();
	}

	/** 裁成圆形 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shader draws the source from its top-left corner, so for a 300x200 bitmap the
		// 200-wide circle shows columns 0 to 199, not the centre.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}
}

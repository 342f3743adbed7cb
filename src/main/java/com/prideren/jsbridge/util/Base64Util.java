/*
 * Converts between files, Base64 text and bitmaps using Android's Base64 with DEFAULT flags, so
 * encoded output contains line breaks and decoding accepts them.
 */
package com.prideren.jsbridge.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Base64Util {
	public static String encodeFileToBase64(File file) {
		String base64Str = null;
		try {
			FileInputStream inputStream = new FileInputStream(file);
			// The buffer is sized from file.length() cast to int and filled by one read call; on
			// any exception the stack trace is printed and null is returned.
			byte[] bytes = new byte[(int) file.length()];
			inputStream.read(bytes);
			base64Str = Base64.encodeToString(bytes, Base64.DEFAULT);
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return base64Str;
	}

	/**
	 * 解码
	 *
	 * @param edata
	 * @return
	 */
	public static Bitmap base64ToBitmap(String edata) {
		byte[] decode = Base64.decode(edata, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(decode, 0, decode.length);
	}
}

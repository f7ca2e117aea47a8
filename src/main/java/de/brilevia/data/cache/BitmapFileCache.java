/*
 * Stores bitmaps as lossless PNG files in one folder and reads them back, each key naming the file
 * through the hex MD5 of its UTF-8 bytes. Both public methods are synchronized on the instance, so
 * a read cannot overlap a write by the same instance. A null key or value is ignored, and a
 * missing or undecodable file reads as null.
 */
package de.brilevia.data.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps bitmaps as PNG files in a folder, one file per URL (named by the URL's MD5 hash).
 */
public class BitmapFileCache implements FileCache<String, Bitmap> {

	final File directory;

	public BitmapFileCache(File directory) {
		this.directory = directory;
	}

	@Override
	public synchronized void addToCache(String key, Bitmap value) {
		if (key == null || value == null) {
			return;
		}
		// The folder is created on the first write; if that fails, the bitmap is simply not
		// cached.
		if (!directory.exists() && !directory.mkdirs()) {
			Log.w("BitmapFileCache", "cannot create " + directory);
			return;
		}
		File file = getFile(key);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			value.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public synchronized Bitmap tryGetFromCache(String key) {
		if (key == null) {
			return null;
		}
		File file = getFile(key);
		if (!file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	File getFile(String key) {
		return new File(directory, hash(key) + ".png");
	}

	static String hash(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes("UTF-8"));
			StringBuilder result = new StringBuilder();
			for (byte b : bytes) {
				// The mask turns each byte into 0 to 255, so every byte gives exactly two hex
				// digits and a 16-byte digest gives a 32-character name.
				result.append(String.format("%02x", b & 0xff));
			}
			return result.toString();
		} catch (NoSuchAlgorithmException e) {
			return Integer.toHexString(key.hashCode());
		} catch (IOException e) {
			return Integer.toHexString(key.hashCode());
		}
	}
}

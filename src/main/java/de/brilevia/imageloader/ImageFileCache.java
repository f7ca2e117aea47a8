/*
 * Writes a Bitmap or raw bytes to a file, printing and swallowing any IOException, so callers get
 * no failure signal. Both methods are static synchronized, so saves from different threads run one
 * at a time.
 */
package de.brilevia.imageloader;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileCache {

	private static final int COMPRESSION = 80;

	// save image to file.
	static public synchronized void saveToFile(Bitmap bm, File newFile, String extension) {

		FileOutputStream out = null;

		try {
			out = new FileOutputStream(newFile);
			// A null, jpg or jpeg extension selects JPEG at quality 80. Any other extension writes
			// PNG, for which Android ignores the quality value.
			if (extension == null || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg"))
				bm.compress(Bitmap.CompressFormat.JPEG, COMPRESSION, out);
			else
				bm.compress(Bitmap.CompressFormat.PNG, COMPRESSION, out);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// save bytearray to new file.
	static public synchronized void saveToFile(byte[] data, File newFile) {

		FileOutputStream out = null;

		try {
			out = new FileOutputStream(newFile);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

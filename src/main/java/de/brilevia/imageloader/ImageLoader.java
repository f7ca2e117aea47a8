package de.brilevia.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import de.brilevia.data.downloaders.ImageDownloader;
import de.brilevia.data.task.MethodCallback;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads bitmaps into ImageViews by trying the memory cache, then a file under the external cache
 * folder, then the network, and shows a loading image while it works and a default image when the
 * result is null.
 */
public class ImageLoader {

	// === static fields ===
	public static final int IMAGE_TAG_ID = 33563433;
	public static final int IMG_WIDTH_SIZE = 512;
	public static final int IMG_HEIGH_SIZE = 512;

	// === static protected fields === ===
	protected final static String IMG_FOLD = "images";
	/**
	 * Used to join folder and file names in every path built here.
	 */
	protected final static String SEPARATOR = File.separator;

	// === static methods === ===
	public static boolean cancelPotentialWork(String pathLocation, ImageView imageView) {
		// Returns false only when the view already runs a task for this same key, so the caller
		// starts nothing new. Otherwise any other task is cancelled and true is returned, which
		// includes the case of no task at all.
		final ImageLoaderAsyncInterface bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final String dataLoc = bitmapWorkerTask.getFileNameLocKey();
			// If bitmapData is not yet set or it differs from the new data
			if (dataLoc.equals(pathLocation)) {
				// The same work is already in progress
				return false;
			} else {
				// cancel previous task
				bitmapWorkerTask.cancel(true);
			}
		}
		return true;
	}

	/**
	 * The reverse of cancelPotentialWork: this cancels only a task whose key matches.
	 */
	public static void forceCancelTask(String pathLocation, ImageView imageView) {
		final ImageLoaderAsyncInterface bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final String dataLoc = bitmapWorkerTask.getFileNameLocKey();

			if (dataLoc != null && dataLoc.equals(pathLocation)) {
				bitmapWorkerTask.cancel(true);
			}
		}
	}

	/**
	 * The task is reached through the AsyncDrawable set on the view. The result is null for a null
	 * view, for any other drawable, or once the weak reference is cleared. The cast is unchecked,
	 * so a wrong T fails only at the caller's assignment.
	 */
	@SuppressWarnings(value = "unchecked")
	protected static <T> T getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable<?> downloadedDrawable = (AsyncDrawable<?>) drawable;
				return (T) downloadedDrawable.getBitmapWorkerTask();
			}
		}

		return null;
	}

	/**
	 * The parent "images" folder is created first because mkdir makes one level only. The returned
	 * folder holds both image files and their ".checksum" siblings.
	 */
	protected static File setFoldLocation(Context context, String folderName) {
		// create folder

		// == First folder ==
		File file = new File(context.getExternalCacheDir() + SEPARATOR + IMG_FOLD);
		if (!file.exists()) {
			file.mkdir();
		}

		// == Second folder ==
		File file2 = new File(context.getExternalCacheDir() + SEPARATOR + IMG_FOLD + SEPARATOR + folderName);
		if (!file2.exists()) {
			file2.mkdir();
		}
		return file2;
	}

	/**
	 * This is not a plain getter: it creates the folders too.
	 */
	public static File getFolderLocation(Context context, String folderName) {
		return setFoldLocation(context, folderName);
	}

	/**
	 * Decode a Bitmap from a file System
	 * 
	 * @param req_width
	 *            Bitmap type based requested width
	 * @param req_height
	 *            Bitmap type based requested height
	 */
	public static Bitmap decodeSampledBitmapFromFile(String pathFile, int req_width, int req_height) {
		// First pass: with inJustDecodeBounds set, only outWidth and outHeight are filled and no
		// pixels are allocated.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathFile, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, req_width, req_height);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathFile, options);
	}

	/**
	 * Decode a Bitmap from an byte array
	 * 
	 * @param req_width Bitmap type based requested width
	 * @param req_height Bitmap type based requested height
	 *            
	 */
	public static Bitmap decodeSampledBitmapFromArray(byte[] byteArray, int req_width, int req_height) {
		// Any exception returns null, including a null byteArray.
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// Only read the bounds first, without allocating the bitmap
			options.inJustDecodeBounds = Boolean.TRUE;
			BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, req_width, req_height);

			options.inPurgeable = true;
			options.inInputShareable = true;

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			// ARGB_8888 takes 4 bytes per pixel.
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return null;
	}

	/**
	 * Example: a 2048x1536 image at 512x512 gives round(1536/512)=3 and round(2048/512)=4, and the
	 * smaller, 3, is used. A requested size of 0 on one axis gives Integer.MAX_VALUE there, so
	 * only the other axis counts. Images within both limits get 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int req_width, int req_height) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int scalingfactor = 1;
		if (height > req_height || width > req_width) {
			// Calculate ratios of height and width to requested
			final int heightScaleRatio = Math.round((float) height / (float) req_height);
			final int widthScaleRatio = Math.round((float) width / (float) req_width);

			// Choose the smallest ratio as inSampleSize value
			scalingfactor = heightScaleRatio < widthScaleRatio ? heightScaleRatio : widthScaleRatio;
		}

		return scalingfactor;

	}

	/**
	 * Full-size decode. The result is null for bytes that are not an image.
	 */
	public static Bitmap convertArray(byte[] byteArray) {
		return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
	}

	/**
	 * The group 3 match is the extension without its dot, in its original case: "a/b.JPG" gives
	 * "JPG". getExtension uses find, so the part after the last whitespace can still match, while
	 * validate needs the whole string. Null, empty or unmatched input gives "png".
	 */
	public class ImageUrlValidate {

		private final static String IMAGE_PATTERN = "([^\\s]+(\\.(?i)(jpeg|jpg|png|gif))$)";
		private static final String standar = "png";
		private final Pattern pattern;
		private Matcher matcher;

		public ImageUrlValidate() {
			pattern = Pattern.compile(IMAGE_PATTERN);
		}

		public boolean validate(final String image) {
			matcher = pattern.matcher(image);
			return matcher.matches();

		}

		public String getExtension(final String image) {

			if (TextUtils.isEmpty(image)) {
				return standar;
			}

			matcher = pattern.matcher(image);
			if (matcher.find()) {
				return matcher.group(3);
			}

			return standar;
		}
	}

	/**
	 * Shows the placeholder bitmap, which may be null, and holds the task only weakly. Through
	 * this drawable a later load on the same view finds its task and cancels it.
	 */
	public static class AsyncDrawable<T> extends BitmapDrawable {
		private final WeakReference<T> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap, T bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<T>(bitmapWorkerTask);
		}

		public T getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	/**
	 * Where both are called, onResponseLoad comes first. Either may receive a null bitmap, and
	 * onResponseLoad may receive a null view.
	 */
	public interface ImageLoaderCallback {

		void onResponseBitmap(final Bitmap bitmap);

		void onResponseLoad(final ImageView imageView, final Bitmap bitmap);
	}

	// === protected === ===
	protected abstract class ImageLoaderAsyncInterface extends AsyncTask<Void, Bitmap, Void> {
		/**
		 * The file-name key of this work, compared by cancelPotentialWork and forceCancelTask.
		 */
		public abstract String getFileNameLocKey();
	}

	// === fields === ===
	final Map<String, String> headers;

	// === protected fields === ===
	protected boolean decodeSampled;

	/**
	 * 0 means no limit on that axis.
	 */
	protected int reqWidth = 0;
	protected int reqHeight = 0;
	protected final Context context;
	protected Bitmap loadingBitmap;
	protected Bitmap defaultBitmap;
	/**
	 * Each loader owns its own memory cache, so loaders do not share cached bitmaps.
	 */
	protected ImageMemoryCache imageMemoryCache;
	protected File folderLocation;
	/**
	 * Bound to the looper of the thread that constructs the loader, and UpdateUi runs there.
	 */
	protected final Handler myHandler = new Handler();
	/**
	 * There is one callback per loader. Tasks read it when they deliver, so setting a new one also
	 * redirects loads already running.
	 */
	protected de.brilevia.imageloader.ImageLoader.ImageLoaderCallback callBack;

	/**
	 * Creates the cache folders on external storage during construction.
	 */
	public ImageLoader(final Context context, final String subFolder, Map<String, String> headers) {
		this.context = context;

		// create memory cache if not exists
		if (imageMemoryCache == null) {
			imageMemoryCache = new ImageMemoryCache();
			imageMemoryCache.initMemoryCache();
		}

		// create location if not exists
		if (folderLocation == null) {
			folderLocation = setFoldLocation(context, subFolder);
		}
		
		this.headers = headers;
	}

	/**
	 * Construct a new ImageLoader
	 * <p/>
	 * If a requested width or height is set, the bitmaps are decoded reduced.
	 * 
	 * @param context
	 * @param subFolder
	 *            Subfolder to store the images
	 * @param reqWidht
	 *            requested bitmap width
	 * @param reqHeight
	 *            requested bitmap height
	 */
	public ImageLoader(Context context, String subFolder, int reqWidht, int reqHeight,
			Map<String, String> headers) {

		this(context, subFolder, headers);
		
		// init requested width and height
		this.reqHeight = reqHeight;
		this.reqWidth = reqWidht;

		// Sampling is on if either size is non-zero; the zero axis is then ignored.
		if (reqHeight != 0 || reqWidht != 0) {
			decodeSampled = true;
		}

	}

	/**
	 * Set a callback a Interface
	 * <p/>
	 * the caller can then handle the loaded bitmap and use this object
	 */
	public void setCallback(ImageLoaderCallback callback) {
		this.callBack = callback;
	}

	/**
	 * set a bitmap loading image
	 */
	public void setLoadingImage(Bitmap bitmap) {
		loadingBitmap = bitmap;
	}

	/**
	 * set a resource(drawable) loading image
	 */
	public void setLoadingImage(int resourcesId) {
		loadingBitmap = BitmapFactory.decodeResource(context.getResources(), resourcesId);
	}

	/**
	 * set the loading Image location saved into flash or sdcard.
	 * <p/>
	 * make sure to provide a different key than the downloaded image stored. .
	 * <p/>
	 * if the path location is don't found set a drawable loading image.
	 * 
	 * @param keyFile
	 *            File name key
	 * @param drawId
	 *            default drawable image. if don't found
	 */
	public void setLoadingImage(String keyFile, int drawId) {

		// keyFile is used both as the memory-cache key and as the file path. A bitmap decoded from
		// the file is not added to the cache. A null from getFileFromDisk falls back to the
		// resource.
		Bitmap tempLoading = imageMemoryCache.getBitmapFromMemCache(keyFile);

		if (tempLoading != null) {
			loadingBitmap = tempLoading;
		} else {
			File file = ExternalMemUtils.getFileFromDisk(new File(keyFile));
			if (file != null) {
				loadingBitmap = BitmapFactory.decodeFile(keyFile);
			} else {
				setLoadingImage(drawId);
			}
		}
	}

	/**
	 * Set a bitmap default image
	 * <p/>
	 * This override any download images
	 */
	public void setDefaultImage(Bitmap bitmap) {
		defaultBitmap = bitmap;
	}

	/**
	 * Set a resource (drawable) default image
	 * <p/>
	 * This override any download images
	 */
	public void setDefaultImage(int resources) {
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(), resources);
	}

	/**
	 * set the default Image location file saved into flash or sdcard.
	 * <p/>
	 * The location file must be different from the download images to cache in memory
	 * <p/>
	 * if the path location is don't found set a drawable default image.
	 * 
	 * @param keyFile
	 *            File name key
	 * @param drawId
	 *            default drawable image if don't found
	 */
	public void setDefaultImage(String keyFile, int drawId) {
		Bitmap tempLoading = imageMemoryCache.getBitmapFromMemCache(keyFile);

		if (tempLoading != null) {
			defaultBitmap = tempLoading;
		} else {
			File file = ExternalMemUtils.getFileFromDisk(new File(keyFile));
			if (file != null) {
				defaultBitmap = BitmapFactory.decodeFile(keyFile);
			} else {
				setDefaultImage(drawId);
			}
		}
	}

	/**
	 * Load image netwotk
	 * 
	 * @param networkPath
	 *            Url network Image
	 * @param keyFileName
	 *            File name key. use to store in the memory Cache TIP: this key
	 *            must be random
	 * @param imageView
	 *            Imageview to set the bitmap
	 */
	public void loadImage(String networkPath, String keyFileName, ImageView imageView) {
		// Unlike the other overloads, null input returns without any callback.
		if (networkPath == null || keyFileName == null || imageView == null) {
			return;
		}

		loaderImage(networkPath, keyFileName, imageView);

	}

	/**
	 * Load image network and set a callback listener to this object
	 * 
	 * @param networkPath
	 *            Image type Network
	 * @param keyFileName
	 *            File name key. use to store in the memory Cache TIP: this key
	 *            must be random
	 * @param imageView
	 *            Set the bitmap
	 * @param callback
	 *            callback a interface
	 */
	public void loadImage(String networkPath, String keyFileName, ImageView imageView,
			ImageLoaderCallback callback) {
		if (networkPath == null || keyFileName == null || imageView == null) {
			if (callback != null) {
				callback.onResponseLoad(imageView, null);
				callback.onResponseBitmap(null);
			}
			return;
		}

		// This replaces the shared callback for all loads of this loader.
		this.callBack = callback;

		loaderImage(networkPath, keyFileName, imageView);

	}

	/**
	 * Load image network and set callback listener to this object
	 * <p/>
	 * Load image into an imageview. the file name key is generated automatically.
	 * 
	 * @param networkPath
	 *            Image type Network
	 * @param imageView
	 *            Imageview to set the bitmap
	 * @param callback
	 *            a calback interface
	 */
	public void loadImage(String networkPath, ImageView imageView, ImageLoaderCallback callback) {
		if (networkPath == null || imageView == null) {
			if (callback != null) {
				callback.onResponseLoad(imageView, null);
				callback.onResponseBitmap(null);
			}
			return;
		}

		this.callBack = callback;

		// The key is the URL's hash code, possibly negative, such as "-12345". URLs with equal
		// hash codes share one cache entry and one file.
		loaderImage(networkPath, String.valueOf(networkPath.hashCode()), imageView);

	}

	/**
	 * Load image network to the imageview.
	 * <p/>
	 * This method autogenerate the filename key
	 */
	public void loadImage(String stringUrl, ImageView imageView) {
		if (stringUrl == null || imageView == null) {
			if (callBack != null) {
				callBack.onResponseLoad(imageView, null);
				callBack.onResponseBitmap(null);
			}
			return;
		}

		loaderImage(stringUrl, String.valueOf(stringUrl.hashCode()), imageView);

	}

	/**
	 * load image into an imageview. If the bitmap is into the Memory cache or flash or sdcard
	 * 
	 * @param keyFile
	 *            The key is used to retrieve the image from the Memory cache or flash or sdcard
	 * @param imageView
	 *            The key is used to set the HashCode into the ImageView view
	 */
	public void loadImageFromCache(String keyFile, ImageView imageView) {
		if (keyFile == null || imageView == null) {
			if (callBack != null) {
				callBack.onResponseLoad(imageView, null);
				callBack.onResponseBitmap(null);
			}
			return;
		}

		// A null network path limits the load to memory and disk. With no file, the default image
		// is shown.
		loaderImage(null, keyFile, imageView);
	}

	/**
	 * Start fetching the image in another thread and set the bitmap to the ImageView.
	 * 
	 * @param networkPath
	 *            The image type of the network if this is null, only get the image of the file system. <p/>in other
	 *            case is start a worker thread fetching the image from the network.
	 * @param keyFile
	 *            The key is used to retrieve the image from the hard disk <p/> In other case is used like TAG to ImageView
	 * @param imageView
	 *            ImageView to set the bitmap
	 */
	private void loaderImage(String networkPath, String keyFile, ImageView imageView) {

		ImageUrlValidate imgUrlValidate = new ImageUrlValidate();

		// A null path gives "png".
		String formatEx = imgUrlValidate.getExtension(networkPath);

		// Check if a download in progress cancel wiht a different file.
		// If it is reset the bitmap and cancel the thread.
		if (cancelPotentialWork(keyFile, imageView)) {
			// get memory bitmap
			final Bitmap bitmap = imageMemoryCache.getBitmapFromMemCache(keyFile);

			// The tag is set before any result arrives. UpdateUi then ignores results whose key no
			// longer matches, for example after the view was reused.
			imageView.setTag(IMAGE_TAG_ID, keyFile);

			// A cache hit is posted, not set directly, so that default handling, the nine-patch
			// check and the callback still apply.
			if (bitmap != null) {
				// Update the bitmap in the UI Thread
				myHandler.post(new UpdateUi(networkPath, keyFile, imageView, bitmap));

				// nothing else to do
				return;
			}

			if (loadingBitmap != null) {
				// Set the loading image
				imageView.setImageBitmap(loadingBitmap);
			}

			// Set the loader to new task
			final ImageLoaderAsync task = new ImageLoaderAsync(networkPath, imageView, keyFile, formatEx, headers);
			// This drawable, not the plain bitmap set above, links the view to the task, so that
			// cancelPotentialWork can find it.
			imageView.setImageDrawable(new AsyncDrawable<ImageLoaderAsync>(context.getResources(), loadingBitmap, task));
			task.execute();
		}
	}

	/**
	 * Get the full screen image as bitmap. in case this method the call back interface listener is needed.
	 * 
	 * @param networkPath
	 *            Url network image
	 * @param keyFile
	 *            Image key file
	 */
	public void getFullScreenImage(String networkPath, String keyFile) {

		if (networkPath == null && keyFile == null) {
			return;
		}

		ImageUrlValidate imgUrlValidate = new ImageUrlValidate();

		String formatEx = imgUrlValidate.getExtension(networkPath);

		final Bitmap bitmap = imageMemoryCache.getBitmapFromMemCache(keyFile);

		if (bitmap != null) {
			// A cache hit requires a callback; a network result with no callback is dropped in
			// onProgressUpdate.
			if (callBack != null) {
				callBack.onResponseBitmap(bitmap);
			} else {
				throw new IllegalArgumentException("Instantiate callback please!");
			}
		} else {
			new ImageLoaderAsync(networkPath, keyFile, formatEx, headers).execute();
		}
	}

	/**
	 * Get the full screen image as bitmap. in case this method the call back interface listener is needed.
	 * 
	 * @param networkPath
	 *            url network image
	 */
	public void getFullScreenImage(String networkPath) {
		if (networkPath == null)
			return;

		getFullScreenImage(networkPath, String.valueOf(networkPath.hashCode()));
	}

	/**
	 * Remove the bitmap from memory and recycle
	 */
	public synchronized void recycleBitmap(ImageView imageView, String filePath, String keyFile) {
		// An empty key is derived from the path's hash code, matching the keys made by the keyless
		// loadImage overloads. Runtime exceptions are swallowed.
		try {
			if (TextUtils.isEmpty(keyFile) && !TextUtils.isEmpty(filePath)) {
				keyFile = String.valueOf(filePath.hashCode());
			}

			if (imageView != null & keyFile != null) {

				// cance if threat is running
				forceCancelTask(keyFile, imageView);

				// remove from memory
				imageMemoryCache.removeBitmapFromMemCache(keyFile);

				// remove bitmap
				final Drawable drawable = imageView.getDrawable();
				// AsyncDrawable also matches, but the loading and default images are never recycled.
				// NinePatchDrawable does not match, so nine-patch images are left alone.
				if (drawable instanceof BitmapDrawable) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
					final Bitmap bitmap = bitmapDrawable.getBitmap();

					if (bitmap != null) {
						if (!bitmap.isRecycled() && bitmap != loadingBitmap && bitmap != defaultBitmap) {
							bitmap.recycle();
							imageView.setImageBitmap(null);
							imageView.destroyDrawingCache();
							System.gc();
						}
					}
				}
			}
		} catch (RuntimeException runtimeException) {
			// ignored
		}

	}

	/**
	 * filePath must not be null.
	 */
	public void recycleBitmap(ImageView imageView, String filePath) {
		recycleBitmap(imageView, filePath, String.valueOf(filePath.hashCode()));
	}

	/**
	 * Remove file from storage
	 */
	public synchronized boolean removeFile(String filePath) {
		// filePath is a name inside folderLocation, and its ".checksum" sibling is deleted too.
		// This returns true whenever storage is writable and no IOException occurs, even if
		// nothing existed.
		if (!TextUtils.isEmpty(filePath)) {
			// Check in storage
			final String pathFile = folderLocation.getPath() + SEPARATOR + filePath.toString();

			if (ExternalMemUtils.isExternalStorageWritable()) {
				File file = new File(pathFile);
				File fileChecksum = new File(pathFile + ".checksum");

				try {
					if (ExternalMemUtils.getFileFromDisk(file) != null) {
						file.getCanonicalFile().delete();
					}

					if (ExternalMemUtils.getFileFromDisk(fileChecksum) != null) {
						fileChecksum.getCanonicalFile().delete();
					}
					return true;
				} catch (IOException e) {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Implement asynctask to fetch a image from network in background
	 * <p/>
	 * Load image from the File System (Local Disk) or any other image Network
	 */
	private class ImageLoaderAsync extends ImageLoaderAsyncInterface {

		// == fields ===

		private final String formatExtension;
		private final String networkPath;
		private final File fileBitmap;
		private final File fileChecksum;
		private ImageView imageView;
		private final String fileNameHash;
		private ImageDownloader imgDw;
        Map<String, String> headers;

		public ImageLoaderAsync(String networkPtah, String keyFile, String format, Map<String, String> headers) {
			this.networkPath = networkPtah;
			fileNameHash = keyFile;
			formatExtension = format;

			// The image file is named by the key alone, and its checksum file sits beside it.
			final String defaultIMage = folderLocation.getPath() + SEPARATOR + fileNameHash;
			fileBitmap = new File(defaultIMage);
			fileChecksum = new File(defaultIMage + ".checksum");
			this.headers = headers;
		}

		public ImageLoaderAsync(String networkPtah, ImageView imageView, String fileNameHash, String suffix, Map<String, String> headers) {
			this(networkPtah, fileNameHash, suffix, headers);
			this.imageView = imageView;
		}

		@Override
		public String getFileNameLocKey() {
			return fileNameHash;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}

			final File file = ExternalMemUtils.getFileFromDisk(fileBitmap);

			if (file != null) {
				loadFile(file, null);

				// if the network path is null dont start downloading any image
				// return here
				if (TextUtils.isEmpty(networkPath)) {
					return null;
				}

				final CheckSum saveCheckSum = CheckSum.getObject(context, fileChecksum.getPath());

				// A file with no saved checksum is used as-is and never downloaded again.
				if (saveCheckSum != null) {
					startDownloader(networkPath, saveCheckSum.getCheckSum());
				}
			} else {
				// With no file and an empty path, startDownloader publishes null, which shows the
				// default image.
				startDownloader(networkPath, null);
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Bitmap... bitmapData) {
			if (isCancelled()) {
				return;
			}

			if (imageView != null) {
				// Update the bitmap in the UI Thread
				myHandler.post(new UpdateUi(networkPath, fileNameHash, imageView, bitmapData[0]));
			} else {
				if (callBack != null) {
					callBack.onResponseBitmap(bitmapData[0]);
				}
			}
		}

		/**
		 * A null result, whether from a decode failure or an OutOfMemoryError, is still published
		 * so the default image shows. The memory cache ignores null.
		 */
		private void loadFile(File file, Bitmap bitmap) {
			if (isCancelled()) {
				return;
			}

			Bitmap bitmapTemp = null;

			if (file != null) {

				try {

					if (decodeSampled) {
						bitmapTemp = decodeSampledBitmapFromFile(file.getPath(), reqWidth, reqHeight);
					} else {
						bitmapTemp = BitmapFactory.decodeFile(file.getPath());
					}

				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			} else if (bitmap != null) {
				bitmapTemp = bitmap;
			}

			// set bitmap in the onProgress update
			publishProgress(bitmapTemp);

			// save the bitmap into the memory cache
			imageMemoryCache.addBitmapToMemoryCache(fileNameHash, bitmapTemp);

		}

		/**
		 * The download is run from doInBackground's thread.
		 */
		private void startDownloader(String networkPatch, String hashCode) {
			if (!isCancelled() && !TextUtils.isEmpty(networkPatch)) {
				// if there is any file start downloading the file

				imgDw = new ImageDownloader(networkPatch, hashCode, headers, new MethodCallback() {

					@Override
					public void onResponse() {

						if (isCancelled()) {
							return;
						}

						byte[] responseBytes = imgDw.getResponse();

						// A null response publishes nothing, so the view keeps its disk or loading
						// image.
						if (responseBytes == null) {
							return;
						}

						String checkSumResponse = imgDw.getResponseChecksum();

						Bitmap bitmap = null;

						try {
							if (decodeSampled) {
								bitmap = decodeSampledBitmapFromArray(responseBytes, reqWidth, reqHeight);
							} else {
								bitmap = convertArray(responseBytes);
							}
						} catch (OutOfMemoryError outOfMemoryError) {
							// handler ex
							outOfMemoryError.printStackTrace();
						}

						// The bitmap is shown and cached before the bytes are written. When
						// storage is unwritable or memory is low, nothing is saved and the next
						// load downloads again.
						loadFile(null, bitmap);

						if (ExternalMemUtils.isExternalStorageWritable()) {
							// if there are not enough memory dont try save the
							// file in SDcard
							if (ExternalMemUtils.isLowMemory()) {
								return;
							}

							if (networkPatch.endsWith(".9.png") || networkPatch.contains(".9.png")) {
								ImageFileCache.saveToFile(responseBytes, fileBitmap);
							} else {
								ImageFileCache.saveToFile(responseBytes, fileBitmap);
							}

							// Without a checksum, a later load that finds this file does not
							// download it again.
							if (checkSumResponse != null) {
								// save the checksum
								CheckSum.saveObject(new CheckSum(checkSumResponse), fileChecksum.getPath());
							}
						}

					}

					@Override
					public void onError(int errorCode) {
						// A failure shows the default image even if a disk copy was already shown.
						publishProgress((Bitmap) null);
					}
				});
				// start method download
				imgDw.run();
			} else {
				// cancelled or no network path: return a blank bitmap
				publishProgress((Bitmap) null);
			}
		}

	}

	/**
	 * Sets the loaded bitmap on the ImageView and notifies the callback
	 */
	protected class UpdateUi implements Runnable {

		private final String url;
		private final String fileNameKey;
		private final ImageView imageView;
		private Bitmap bitmap;

		public UpdateUi(final String pathNetwork, final String fileNameKey, final ImageView imageView,
				final Bitmap btm) {
			url = pathNetwork;
			this.fileNameKey = fileNameKey;
			this.imageView = imageView;
			bitmap = btm;
		}

		/**
		 * A null bitmap becomes defaultBitmap. The view changes only while its tag still equals
		 * fileNameKey, but the callback fires either way, possibly with null.
		 */
		@Override
		public void run() {
			// if bitmap is empty get the default image
			if (bitmap == null) {
				bitmap = defaultBitmap;
			}
			
			// Update the ImageView img
			if (bitmap != null && imageView != null && fileNameKey.equals(imageView.getTag(IMAGE_TAG_ID))) {
				
				 //use NinePatchDrawable drawable
				final byte [] chunk = bitmap.getNinePatchChunk();
  
				// A chunk is present only for bitmaps decoded from compiled nine-patch PNGs.
				if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
					NinePatchDrawable patchy = new NinePatchDrawable(context.getResources(), bitmap, chunk, null, null);
					imageView.setImageDrawable(patchy);
				}else{
					imageView.setImageDrawable(new BitmapDrawable(bitmap));
				}
				
			}

			// set callback if it exist
			if (callBack != null) {
				callBack.onResponseLoad(imageView, bitmap);
				callBack.onResponseBitmap(bitmap);
			}
		}
	}
}

/*
 * Loads a URL into an ImageView with Glide, sends the caller's HTTP headers, and reports the
 * resulting bitmap through a callback. loaderImage tags the view with the URL, shows the loading
 * bitmap and starts the request. The listener turns the Drawable into a Bitmap and posts an
 * UpdateUi to the Handler, which sets the image only if the view's tag still holds that URL,
 * falling back to defaultBitmap. The callBack field is shared by all requests and replaced by each
 * three-argument loadImage, so results reach the most recently set callback.
 */
package de.brilevia.imageloader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.Map;

public class GlideLoader
{
	protected Context				context;
	protected Bitmap				loadingBitmap;
	protected Bitmap				defaultBitmap;
	/**
	 * new Handler() binds to the Looper of the thread that constructs this object. The object must
	 * therefore be built on the main thread so that UpdateUi touches views there.
	 */
	protected final Handler			myHandler	= new Handler();
	protected ImageLoaderCallback	callBack;
	Map<String,String> headers;
	/**
	 * Key under which loaderImage stores each view's current URL and against which UpdateUi
	 * compares it.
	 */
	public static final int IMAGE_TAG_ID = 0x02002329;
	
	
	public static interface ImageLoaderCallback
	{
		void onResponseLoad(ImageView imageView, Bitmap bitmap);

		void onResponseBitmap(Bitmap bitmap);
	}

	public GlideLoader(Context context, Map<String,String> headers)
	{
		this.context = context.getApplicationContext();
		this.headers = headers;
	}

	public void setCallback(final ImageLoaderCallback callBack)
	{
		// Wrap the caller's callback so it is skipped once the context is gone
		this.callBack = new ImageLoaderCallback()
		{
			@Override
			public void onResponseLoad(ImageView imageView, Bitmap bitmap)
			{
				if (assertNotDestroyed(context))
				{
					return;
				}

				if (callBack != null)
				{
					callBack.onResponseLoad(imageView, bitmap);
				}
			}

			@Override
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
			public void onResponseBitmap(Bitmap bitmap)
			{
				if (assertNotDestroyed(context))
				{
					return;
				}

				if (callBack != null)
				{
					callBack.onResponseBitmap(bitmap);
				}
			}
		};
	}

	public void setLoadingImage(Bitmap bitmap)
	{
		loadingBitmap = bitmap;
	}

	public void setLoadingImage(int resourceId)
	{
		loadingBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
	}

	/**
	 * Uses the file only when external storage is readable and the file exists; otherwise it
	 * decodes the resource.
	 */
	public void setLoadingImage(String yourFilePath, int resourceId)
	{
		File yourFile = new File(yourFilePath);
		if (ExternalMemUtils.getFileFromDisk(yourFile) != null)
		{
			loadingBitmap = BitmapFactory.decodeFile(yourFilePath);
		} else
		{
			setLoadingImage(resourceId);
		}
	}

	public void setDefaultImage(Bitmap bitmap)
	{
		defaultBitmap = bitmap;
	}

	public Bitmap getDefaultBitmap()
	{
		return defaultBitmap;
	}

	public void setDefaultImage(int resourceId)
	{
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
	}

	public void setDefaultImage(String yourFilePath, int resourceId)
	{
		File yourFile = new File(yourFilePath);
		if (ExternalMemUtils.getFileFromDisk(yourFile) != null)
		{
			defaultBitmap = BitmapFactory.decodeFile(yourFilePath);
		} else
		{
			setDefaultImage(resourceId);
		}
	}

	public void loadImage(String url, ImageView imageView, ImageLoaderCallback callback)
	{
		// On a null url or view, the given callback receives both calls with null directly. This
		// bypasses the destroyed check and does not replace the stored callBack.
		if (url == null || imageView == null)
		{
			if (callback != null)
			{
				callback.onResponseLoad(imageView, null);
				callback.onResponseBitmap(null);
			}
			return;
		}

		setCallback(callback);
		loaderImage(url, imageView);
	}

	public void loadImage(String url, ImageView imageView)
	{
		if (url == null || imageView == null)
		{
			if (callBack != null)
			{
				callBack.onResponseLoad(imageView, null);
				callBack.onResponseBitmap(null);
			}
			return;
		}

		loaderImage(url, imageView);
	}

	/**
	 * Returns true when the context is null, or, on API 17 and later, when it is a destroyed
	 * Activity. Below API 17 only null counts, and callers return early on true.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private static boolean assertNotDestroyed(Context context)
	{
		boolean result = false;
		if (context == null)
		{
			result = true;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			if (context instanceof Activity)
			{
				Activity act = (Activity) context;
				if (act.isDestroyed())
				{
					result = true;
				}
			}
		}
		return result;
	}

	private void loaderImage(String url, ImageView imageView)
	{
		if (context == null || TextUtils.isEmpty(url) || imageView == null)
		{
			return;
		}

		if (assertNotDestroyed(context))
		{
			return;
		}

		// Set before the request starts, so a later load into the same view overwrites the tag and
		// the earlier result is dropped in UpdateUi.
		imageView.setTag(IMAGE_TAG_ID, url);
		if (loadingBitmap != null)
		{
			imageView.setImageBitmap(loadingBitmap);
		}

		LazyHeaders.Builder builder = new LazyHeaders.Builder();

		if (headers != null)
		{
			for (String key : headers.keySet())
			{
				builder.addHeader(key, headers.get(key));
			}
		}

		GlideUrl glideUrl = new GlideUrl(url, builder.build());
		
		if (assertNotDestroyed(context))
		{
			return;
		}
		
		try {
		Glide.with(context).load(glideUrl).listener(new RequestListener<Drawable>()
		{
			@Override
			public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
					boolean isFirstResource)
			{
				ImageView imageView = ((DrawableImageViewTarget)target).getView();
				postImageUI(imageView, model.toString(), null);
				// Returning true stops Glide from updating the target itself; UpdateUi shows
				// defaultBitmap instead.
				return true;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
					DataSource dataSource, boolean isFirstResource)
			{
				// Intrinsic sizes are -1 for drawables without one, and createBitmap rejects sizes
				// below 1. Math.max therefore turns a -1 by -1 drawable into a 1 by 1 bitmap.
				Bitmap bitmap;
				if (resource instanceof BitmapDrawable)
					bitmap = ((BitmapDrawable)resource).getBitmap();
				else
				{
					// Any other Drawable, such as a GIF's, is drawn into a bitmap.
					bitmap = Bitmap.createBitmap(Math.max(1, resource.getIntrinsicWidth()), Math.max(1, resource.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
					resource.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
					resource.draw(new Canvas(bitmap));
				}
				ImageView imageView = ((DrawableImageViewTarget)target).getView();
				postImageUI(imageView, model.toString(), bitmap);
				// Returning true leaves setting the image to UpdateUi, which first checks the
				// view's tag.
				return true;
			}
		}).into(imageView);
		}catch (java.lang.IllegalStateException e) {
			
			e.printStackTrace();
			// When starting the request throws IllegalStateException, the view goes through the
			// same fallback path as a failed load.
			postImageUI(imageView, glideUrl.toStringUrl(), null);
		}
	}

	/**
	 * With a view, the work is posted to the Handler's thread. Without one, onResponseBitmap runs
	 * directly on the calling thread with the bitmap as given, with no defaultBitmap fallback.
	 */
	private void postImageUI(ImageView imageView, String url, Bitmap bitmap)
	{
		if (imageView != null)
		{
			myHandler.post(new UpdateUi(url, imageView, bitmap));
		} else
		{
			if (callBack != null)
			{
				callBack.onResponseBitmap(bitmap);
			}
		}
	}

	protected class UpdateUi implements Runnable
	{
		private final String imageUrl;
		private final ImageView imageView;
		private Bitmap bitmap;

		public UpdateUi(String imageUrl, ImageView imageView, Bitmap bitmap)
		{
			this.imageUrl = imageUrl;
			this.imageView = imageView;
			this.bitmap = bitmap;
		}

		@Override
		public void run()
		{
			if (bitmap == null)
			{
				// A null result means failure, so defaultBitmap is shown instead. If that is also
				// null, nothing is set and the callbacks receive null.
				bitmap = defaultBitmap;
			}

			// Assuming that the view hasn't been reused for another image if
			// its
			// tag
			// is the same as the imageUrl
			if (bitmap != null && imageView != null && imageUrl.equals(imageView.getTag(IMAGE_TAG_ID)))
			{
				boolean isNinePatch = false;
				final byte[] np = bitmap.getNinePatchChunk();

				// A bitmap carrying a valid nine-patch chunk is wrapped in a NinePatchDrawable, so
				// it stretches by its chunk instead of scaling whole.
				if (np != null)
				{
					if (np != null && NinePatch.isNinePatchChunk(np))
					{
						isNinePatch = true;
					}
				}

				if (isNinePatch)
				{
					NinePatchDrawable d = new NinePatchDrawable(context.getResources(), bitmap, np, null, null);
					imageView.setImageDrawable(d);
				} else
				{
					imageView.setImageDrawable(new BitmapDrawable(bitmap));
				}
			}

			// The callback runs even when the tag check failed, so a caller may receive a result
			// for a view that now shows another URL.
			if (callBack != null)
			{
				callBack.onResponseLoad(imageView, bitmap);
				callBack.onResponseBitmap(bitmap);
			}
		}
	}
}

/*
 * Loads bitmaps by URL through CacheDataLoader, backed by the given memory cache and, when a
 * directory is given, by a file cache. An empty URL is answered at once with a null bitmap and no
 * lookup. Otherwise the parent class drives the load and calls download, which fetches the image
 * over HTTP with the stored headers and decodes it.
 */
package de.brilevia.repository.loaders;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import de.brilevia.core.DebugTimer;
import de.brilevia.core.F;
import de.brilevia.data.cache.BitmapFileCache;
import de.brilevia.data.cache.MemoryCache;
import de.brilevia.dataservice.http.OkHttp;
import de.brilevia.repository.CacheDataLoader;
import de.brilevia.repository.LoaderCallback;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

public class BitmapDataLoader extends CacheDataLoader<String, Bitmap> {

	//region constructor
	public BitmapDataLoader( File filecacheDir, MemoryCache<String,Bitmap> memoryCache, Map<String,String> headervars) {
		// These headers are sent with every download.
		this.headers	= headervars;
		this.memoryCache= memoryCache;

		// Without a directory no file cache is created, so only the memory cache is set.
		if( filecacheDir != null ){
			this.fileCache  = new BitmapFileCache( filecacheDir );
		}
	}
	//endregion

	Map<String,String> headers;

    @Override
    public void load(final String remoteUrl, LoaderCallback<Bitmap> callback, F.Action<String> handleError ) {
		// The callback gets a null bitmap directly and handleError is not called, so callers must
		// treat null as no image.
		if( TextUtils.isEmpty(remoteUrl) ) {
			callback.perform(new F.AsyncResult<>(remoteUrl, (Bitmap) null));
			return;
		}

        super.load( remoteUrl, callback, handleError );
    }

	@Override
	protected Bitmap run(Handler handler, String remoteUrl) throws Exception {
		// Repeats the empty check for calls that reach run without going through load.
		if( TextUtils.isEmpty(remoteUrl) )
			return null;
		return super.run(handler, remoteUrl);
	}

	//region DownloadDataLoader
    @Override
	protected Bitmap download( String remoteUrl ) throws Exception {
		if( remoteUrl == null )
			return null;
		
		// BitmapFactory.decodeStream returns null for data it cannot decode, so a null result can
		// also mean an unreadable image, while download errors propagate as exceptions.
		Bitmap bitmap	= null;
		
		DebugTimer timer = DebugTimer.startTopic( String.format( "%s (%s)", "BitmapDataLoader", remoteUrl.hashCode() ) );

		InputStream data	= null;
		try {
			data    = OkHttp.getInstance().download( remoteUrl, headers);

			timer.trace( "bitmap received" );
			bitmap = BitmapFactory.decodeStream(data);
			timer.trace("bitmap decoded");
		} 
		finally {
			if( data != null ){
				data.close();
			}
			timer.endTopic(true, remoteUrl);
		}
		
		return bitmap;
	}
	//endregion
}

/*
 * Shows one image full screen in a zoomable view. It loads the image from the URL in the intent
 * extras with a GlideLoader that sends the app's download headers. The loader is created once; the
 * load is requested in onCreate and again in onResume. Its callback hides the progress bar, then
 * shows the bitmap, or shows a not-found toast and closes the activity when no bitmap comes back.
 */
package de.brilevia.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import de.brilevia.app.TeccatApp;
import de.brilevia.imageloader.GlideLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.zoom.TouchImageView;

public class ImageFullscreen extends Activity {

    private String url;
    private TouchImageView zoomImageView;

    private Context context;
    private ProgressBar progressBar;
    private GlideLoader imgLoad;

    private String fileNameKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_fullscreen);
        context = getApplicationContext();

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            url = extras.getString("IMAGE_URL_KEY");
            fileNameKey = extras.getString("IMAGE_UNIQUE_NAME_KEY");
        }

        zoomImageView = (TouchImageView) findViewById(R.id.zoomImageView);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        // onResume also follows onCreate, so a fresh start asks for the image twice; the null
        // check in initImgLoader keeps it to one loader.
        initImgLoader();
    }

    @Override
    public void onResume() {
        super.onResume();

        initImgLoader();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initImgLoader() {
        // The loader is created only once; without a context there is neither a loader nor a load.
        if (imgLoad == null) {
            if (context != null) {
                imgLoad = new GlideLoader(context, TeccatApp.getImageDownloadHeaders());
                imgLoad.setCallback(new GlideLoader.ImageLoaderCallback() {
                    @Override
                    public void onResponseBitmap(Bitmap responseBitmap) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }

                        if (responseBitmap != null) {
                            zoomImageView.setImageBitmap(responseBitmap);
                        }
                        else {
                            // runOnUiThread runs the toast at once when already on the UI thread,
                            // and posts it otherwise.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ImageFullscreen.this, R.string.textNichtsGefunden, Toast.LENGTH_LONG).show();
                                }
                            });

                            // The activity closes at once; the long toast stays visible after it
                            // is gone.
                            finish();
                        }
                    }

                    @Override
                    public void onResponseLoad(ImageView view, Bitmap responseBitmap) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        // Without a URL extra no load starts, and the progress bar stays visible.
        if (imgLoad != null && zoomImageView != null && url != null) {
            imgLoad.loadImage(url, zoomImageView);
        }
    }
}

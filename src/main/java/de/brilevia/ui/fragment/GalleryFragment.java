/*
 * Shows one remote image in a zoomable view and opens it in the ImageFullscreen activity when
 * tapped. newInstance stores the url and file key straight into fields. onSaveInstanceState writes
 * them to the state bundle, and onCreate reads them back after the fragment is recreated. onCreate
 * keeps the application context and onCreateView finds the image and progress views; only then
 * does onViewCreated call initImgLoader, which needs both. The GlideLoader callback hides the
 * progress bar, then sets the bitmap or shows a long toast when none came back, and drops the
 * result when the activity is gone or finishing.
 */
package de.brilevia.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import de.brilevia.app.TeccatApp;
import de.brilevia.imageloader.GlideLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.ImageFullscreen;
import de.brilevia.zoom.TouchImageView;

public final class GalleryFragment extends Fragment implements View.OnClickListener
{
    /**
     * Bundle keys for this fragment's own state save and restore; the Intent in onClick uses
     * separate literal keys.
     */
    public final static String KEY_URL = "url";
    public final static String KEY_KEY = "key";

    private Context context;
    private TouchImageView imageView;
    private ProgressBar progressBar;

    // Glide
    private GlideLoader imgLoad;

    private String url = "?";

    /**
     * Handed to ImageFullscreen as its unique-name extra; it plays no part in loading the image
     * here.
     */
    private String fileKey;

    /**
     * Sets the fields directly instead of through setArguments, so after the system recreates the
     * fragment the values survive only through onSaveInstanceState.
     */
    public static GalleryFragment newInstance(final String url,
                                              final String fileKey)
    {
        final GalleryFragment myFragment = new GalleryFragment();
        myFragment.url = url;
        myFragment.fileKey = fileKey;

        return myFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The application context outlives the activity and backs both the loader and the Intent;
        // initImgLoader does nothing while it is unset.
        this.context = this.getActivity().getApplicationContext();

        // savedInstanceState is null on first creation, so the values set by newInstance are kept.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(KEY_URL))
        {
            this.url = savedInstanceState.getString(KEY_URL);
        }

        if (savedInstanceState != null
                && savedInstanceState.containsKey(KEY_URL))
        {
            this.fileKey = savedInstanceState.getString(KEY_KEY);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.image_fullscreen, container,
                        false);
        // The layout must hold a TouchImageView under this id, or the cast throws
        // ClassCastException.
        this.imageView = (TouchImageView) view.findViewById(R.id.zoomImageView);

        this.imageView.setMaxZoom(10f); // 1000%
        // A tap anywhere on the image reaches onClick and opens the fullscreen activity.
        this.imageView.setOnClickListener(this);

        this.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so imageView and progressBar are already set when the loader
        // and its callback use them.
        this.initImgLoader();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        // These two entries are what onCreate restores; without them a recreated fragment falls
        // back to the field defaults.
        outState.putString(KEY_URL, this.url);
        outState.putString(KEY_KEY, this.fileKey);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(final View v)
    {
        // The extras use literal keys, not KEY_URL and KEY_KEY, and carry the url and file key
        // unchanged.
        final Intent intent = new Intent(this.context, ImageFullscreen.class);

        intent.putExtra("IMAGE_URL_KEY", this.url);
        intent.putExtra("IMAGE_UNIQUE_NAME_KEY", this.fileKey);
        this.startActivity(intent);
    }

    private void initImgLoader()
    {
        // Creates the loader and its callback once; a later call reuses them and only starts a new
        // load.
        if (this.imgLoad == null && this.context != null)
        {
            this.imgLoad = new GlideLoader(this.context,
                            TeccatApp.getImageDownloadHeaders());
            this.imgLoad
                    .setCallback(new de.brilevia.imageloader.GlideLoader.ImageLoaderCallback()
                    {
                        @Override
                        public void onResponseBitmap(final Bitmap bitmap)
                        {
                            // Hidden on every response and before the check below, so the bar
                            // disappears even when the result is dropped.
                            if (GalleryFragment.this.progressBar != null)
                            {
                                GalleryFragment.this.progressBar
                                .setVisibility(View.GONE);
                            }

                            // With no live activity or image view there is nothing to show the
                            // result in, so the bitmap is dropped.
                            if (GalleryFragment.this.getActivity() == null
                                            || GalleryFragment.this.getActivity()
                                                    .isFinishing()
                                            || GalleryFragment.this.imageView == null)
                            {
                                return;
                            }
                            if (bitmap != null)
                            {
                                GalleryFragment.this.imageView
                                .setImageBitmap(bitmap);
                            }
                            else
                            {
                                // A null bitmap leads to a long toast; it is posted with
                                // runOnUiThread so it runs on the main thread whichever thread
                                // delivered the callback.
                                GalleryFragment.this.getActivity().runOnUiThread(
                                                new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        Toast.makeText(
                                                                        GalleryFragment.this.getActivity(),
                                                                        R.string.textNichtsGefunden,
                                                                        Toast.LENGTH_LONG)
                                                                .show();
                                                    }
                                                });
                            }
                        }

                        @Override
                        public void onResponseLoad(final ImageView image,
                                                   final Bitmap bitmap)
                        {
                            // Only hides the progress bar; this callback does not touch imageView.
                            if (GalleryFragment.this.progressBar != null)
                            {
                                GalleryFragment.this.progressBar
                                .setVisibility(View.GONE);
                            }
                        }
                    });
        }

        // Skipped while the loader, the view or the url is missing; url starts as "?", so it is
        // null only when newInstance or the restored state set it to null.
        if (this.imgLoad != null && this.imageView != null && this.url != null)
        {
            this.imgLoad.loadImage(this.url, this.imageView);
        }
    }
}

/*
 * Loads remote images with Glide into ImageViews or as compound drawables of TextViews. Every load
 * turns the url into a GlideUrl carrying the app context's image download headers. A
 * RequestListener then decides what happens: ErrorListener shows one error image,
 * FallbackErrorListener retries the next url of a list before showing the error image, and
 * TextViewListener resizes the result and places it on one side of the TextView. Requests are
 * bound to the application context rather than to an activity.
 */
package de.brilevia.tools;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ImageLoader {

    /**
     * Load image from url and place it on the TextView as a compound drawable
     * on the side given by gravity.
     */
    public static void load(String url, TextView textView, int gravity, Integer errorImgResId, int widthDp, int heightDp, Integer paddingDp) {
        // Glide is given only a size here, not the view, so nothing is drawn automatically.
        // TextViewListener places the result or the error image itself, and SIZE_ORIGINAL asks for
        // the full-size image before the listener resizes it.
        Glide.with(textView.getContext().getApplicationContext())
                .load(createUrl(url))
                .listener(new TextViewListener(textView, gravity, errorImgResId, widthDp, heightDp, paddingDp))
                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    /**
     * Load image from url to an ImageView
     *
     * @param url       url to image
     * @param imageView Imageview widget to load an image in
     */
    public static void load(String url, ImageView imageView) {
        // Without a listener, a failed load is handled by Glide alone.
        Glide.with(imageView.getContext().getApplicationContext())
                .load(createUrl(url))
                .into(imageView);
    }

    public static void load(String url, ImageView imageView, int errorImgResId) {
        Glide.with(imageView.getContext().getApplicationContext())
                .load(createUrl(url))
                .listener(new ErrorListener(errorImgResId))
                .into(imageView);
    }

    /**
     * Load image from url to an ImageView
     *
     * @param url            url to image
     * @param imageView      Imageview widget to load an image in
     * @param errorImgResId  resourceId of image if handling request is failed
     * @param loadingImgResId resourceId of image while loading
     */
    public static void load(String url, ImageView imageView, Integer errorImgResId, Integer loadingImgResId) {

        if (loadingImgResId != null)
            imageView.setImageResource(loadingImgResId);

        Glide.with(imageView.getContext().getApplicationContext())
                .load(createUrl(url))
                .listener(new ErrorListener(errorImgResId))
                .into(imageView);
    }

    /**
     * Load image from url to an ImageView
     *
     * @param url            url to image
     * @param imageView      Imageview widget to load an image in
     * @param errorImgResId  resourceId of image if handling request is failed
     * @param loadingImgResId resourceId of image while loading
     */
    public static void load(String url, ImageView imageView, Integer errorImgResId, Integer loadingImgResId, List<String> fallbackUrls) {

        if (loadingImgResId != null)
            imageView.setImageResource(loadingImgResId);

        // The fallback list is handed to the listener as is and is consumed by it. Each failed
        // attempt removes entries from this same list, so a caller's list empties as fallbacks are
        // tried.
        Glide.with(imageView.getContext().getApplicationContext())
                .load(createUrl(url))
                .listener(new FallbackErrorListener(errorImgResId, loadingImgResId, fallbackUrls))
                .into(imageView);
    }

    static GlideUrl createUrl(String url) {
        return createUrl(url, TeccatApp.getAppContext());
    }

    static GlideUrl createUrl(String url, AppContext appContext) {
        return createUrl(url, appContext.getImageDownloadHeaders());
    }

    /**
     * An empty or null url yields a null model, which Glide treats as a failed load, so the
     * listeners still show the error image or try fallbacks. Each header pair is copied into
     * LazyHeaders; a null map sends none.
     */
    static GlideUrl createUrl(String url, Map<String, String> headers) {
        if (TextUtils.isEmpty(url))
            return null;

        LazyHeaders.Builder builder = new LazyHeaders.Builder();

        if (headers != null) {
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        }

        return new GlideUrl(url, builder.build());
    }

    /**
     * Copies the varargs into an ArrayList because the fixed-size list from Arrays.asList would
     * reject the remove(0) calls that FallbackErrorListener makes.
     */
    public static void load(String url, ImageView imageView, Integer errorImgResId, Integer loadingImgResId, String ...fallbackarray) {
        load(url, imageView, errorImgResId, loadingImgResId, new ArrayList<String>(Arrays.asList(fallbackarray)));
    }

    /**
     * Holds the remaining fallback urls for one chain of attempts. Each retry creates a new
     * listener, but all of them share the same list.
     */
    static class FallbackErrorListener implements RequestListener<Drawable> {

        Integer errorImgResId;
        Integer loadingImgResId;
        List<String> fallbacks;

        public FallbackErrorListener(Integer errorImgResId, Integer loadingImgResId, List<String> fallbacks) {
            this.errorImgResId = errorImgResId;
            this.loadingImgResId = loadingImgResId;
            this.fallbacks = fallbacks;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

            // Only ImageView targets are handled; for any other target, the failure is left to
            // Glide by returning false.
            if ((target != null) && (target instanceof DrawableImageViewTarget)) {

                final DrawableImageViewTarget drawableImageViewTarget = (DrawableImageViewTarget) target;
                final ImageView imageView = drawableImageViewTarget.getView();

                if (F.count(fallbacks) > 0) {
                    String nextFallbackUrl = null;

                    // Null entries are discarded, so with fallbacks [null, u2] the next attempt
                    // goes to u2 and the list is left empty. If only nulls remain, the error image
                    // is shown instead.
                    while (nextFallbackUrl == null && fallbacks.size() > 0) {
                        nextFallbackUrl = fallbacks.remove(0);
                    }

                    if (nextFallbackUrl != null) {
                        // The retry is posted to the view's message queue, so the new request
                        // starts outside this Glide callback. The url, view and remaining list
                        // travel in an ArrayKey and are read back by positions 0, 1 and 2.
                        drawableImageViewTarget.getView().post(new F.RunnableParam<ArrayKey>(ArrayKey.create(nextFallbackUrl, imageView, fallbacks)) {
                            @Override
                            protected void run(ArrayKey arrayKey) {
                                String url = ArrayKey.get(arrayKey, 0);
                                ImageView imageView = ArrayKey.get(arrayKey, 1);
                                List<String> fallbacks = ArrayKey.get(arrayKey, 2);

                                load(url, imageView, errorImgResId, loadingImgResId, fallbacks);
                            }
                        });
                    } else if (errorImgResId != null)
                        imageView.setImageResource(errorImgResId);

                    // Returning true tells Glide the failure was handled, so its own failure
                    // handling for the target does not run.
                    return true;
                }

                if (errorImgResId != null)
                    imageView.setImageResource(errorImgResId);

                return true;
            }

            return false;
        }

        @Override
        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
            // Returning false lets Glide place the loaded image into the view as usual.
            return false;
        }
    }

    /**
     * Shows a fixed error image on failure for ImageView targets. With no error image, or another
     * target type, Glide handles the failure itself.
     */
    static class ErrorListener implements RequestListener<Drawable> {

        Integer errorImgResId;

        public ErrorListener(Integer errorImgResId) {
            this.errorImgResId = errorImgResId;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            if (errorImgResId != null && (target != null) && (target instanceof DrawableImageViewTarget)) {

                ((DrawableImageViewTarget) target).getView().setImageResource(errorImgResId);
                return true;
            }

            return false;
        }

        @Override
        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
            return false;
        }
    }

    /**
     * Places the loaded image, scaled to a fixed size, on one side of a TextView. Sizes and
     * padding are converted from dp to pixels once, in the constructor.
     */
    static class TextViewListener implements RequestListener<Drawable> {

        int gravity;
        TextView textView;
        Integer padding;
        Integer errorImgResId;

        int width;
        int height;

        public TextViewListener(TextView textView, int gravity, Integer errorImgResId, int widthDp, int heightDp, Integer paddingDp) {
            this.textView = textView;
            this.gravity = gravity;
            this.errorImgResId = errorImgResId;

            width = (int) Utils.convertDpToPixel(widthDp, textView.getContext());
            height = (int) Utils.convertDpToPixel(heightDp, textView.getContext());

            if (paddingDp != null)
                padding = (int) Utils.convertDpToPixel(paddingDp, textView.getContext());
        }

        /**
         * The error drawable is resized to the same width and height as a loaded image, so both
         * take the same space. Without one, Glide handles the failure.
         */
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            if (errorImgResId != null) {
                setCompoundDrawable(textView,
                        Utils.resize(textView.getContext(),
                                textView.getContext().getResources().getDrawable(errorImgResId),
                                width, height),
                        gravity, padding);

                return true;
            }

            return false;
        }

        @Override
        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // Drawables that are not bitmaps are placed at their intrinsic size, without resizing.
            if (!(drawable instanceof BitmapDrawable)) {
                setCompoundDrawable(textView, drawable, gravity, padding);
                return true;
            }

            BitmapDrawable bd = (BitmapDrawable) drawable;

            setCompoundDrawable(textView,
                    Utils.resizeBitmap(bd.getBitmap(), width, height),
                    gravity, padding);

            // Returning true keeps Glide from also delivering the resource to its size-only
            // target, since the listener has already placed it.
            return true;
        }

        /**
         * getCompoundDrawables returns left, top, right and bottom, so only the slot for gravity
         * is replaced and the other three are kept. START and END fill the left and right slots.
         * Any other gravity leaves the drawables unchanged and only updates the padding.
         */
        static void setCompoundDrawable(TextView textView, Drawable image, int gravity, Integer padding) {

            Drawable[] drawables = textView.getCompoundDrawables();

            switch (gravity) {
                case Gravity.LEFT:
                    textView.setCompoundDrawablesWithIntrinsicBounds(image, drawables[1], drawables[2], drawables[3]);
                    break;

                case Gravity.TOP:
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], image, drawables[2], drawables[3]);
                    break;

                case Gravity.RIGHT:
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], image, drawables[3]);
                    break;

                case Gravity.BOTTOM:
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], image);
                    break;

                case Gravity.START:
                    textView.setCompoundDrawablesWithIntrinsicBounds(image, drawables[1], drawables[2], drawables[3]);
                    break;

                case Gravity.END:
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], image, drawables[3]);
                    break;
            }

            // A null padding resets the drawable padding to 0.
            textView.setCompoundDrawablePadding(F.defaultIfNull(padding, 0));
        }
    }
}

/*
 * Converts an HTML string into styled text with Html.fromHtml. img sources are resolved as
 * drawable resource ids, and strike tags are rendered as strikethrough through a custom tag
 * handler.
 */
package de.brilevia.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import de.brilevia.core.F;
import de.brilevia.util.Utils;

import org.xml.sax.XMLReader;

public class HTML {

    static class CustomImageGetter implements Html.ImageGetter {

        Context context;
        int imgSize;

        public CustomImageGetter(Context context, int imgSize) {
            this.context = context;
            this.imgSize = imgSize;
        }

        @Override
        public Drawable getDrawable(String src) {

            // The src attribute is expected to hold a resource id number. When it yields no
            // integer, null is returned and no drawable is loaded.
            Integer drawableResId = F.toInteger(src);

            if (drawableResId != null) {
                Drawable drawable = context.getResources().getDrawable(drawableResId);

                drawable.setBounds(0, 0, imgSize, imgSize);
                return drawable;
            }

            return null;
        }
    }

    public static CharSequence getFormattedHTML(Context context, String html) {
        return getFormattedHTML(context, html, null);
    }

    /**
     * Without an explicit size, images are drawn as 20 dp squares converted to pixels for this
     * context.
     */
    public static CharSequence getFormattedHTML(Context context, String html, Integer imgSize) {
        if (imgSize == null)
            imgSize = (int) Utils.convertDpToPixel(20, context);
        return Html.fromHtml(html, new CustomImageGetter(context, imgSize), tagHandler);
    }


    static Html.TagHandler tagHandler = new Html.TagHandler() {

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

            if (tag.equalsIgnoreCase("strike")) {
                processStrike(opening, output);
            }
        }
    };


    static void processStrike(boolean opening, Editable output) {

        int len = output.length();

        // An opening tag only drops a zero-length marker at the current end. The real span is
        // placed once the closing tag shows where the text ends.
        if (opening) {
            output.setSpan(new StrikethroughSpan(), len, len, Spanned.SPAN_MARK_MARK);

        } else {

            Object obj = getLast(output, StrikethroughSpan.class);

            int where = output.getSpanStart(obj);

            output.removeSpan(obj);

            // Example: for ab<strike>cd</strike> the marker sits at 2 and the close comes at 4,
            // giving a strikethrough over 2..4. An empty strike element adds no span.
            if (where != len) {
                output.setSpan(new StrikethroughSpan(), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Walks the spans from the end and returns the newest one still flagged SPAN_MARK_MARK.
     * Finished strikethroughs are skipped, and nested tags close the innermost marker first.
     */
    static Object getLast(Editable text, Class kind) {
        Object[] objs = text.getSpans(0, text.length(), kind);

        if (objs.length == 0)
            return null;

        for (int i = objs.length; i > 0; i--) {
            if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK)
                return objs[i - 1];
        }

        return null;
    }
}

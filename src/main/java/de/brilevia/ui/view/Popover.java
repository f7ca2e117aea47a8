/*
 * Shows one fragment inside a popup anchored to a view, with size given in dp and converted to
 * pixels at construction. getInstance first dismisses the popover stored in the static field, then
 * stores and returns a new one. show builds and shows the PopoverView with the fragment_frame
 * layout, then places the fragment into R.id.FragmentContainer under a fixed tag. Whether closed
 * through dismissPopover or by the popup itself, the tagged fragment is removed and the keyboard
 * hidden; the popup's own dismiss clears the static field only while it still points at this
 * popover.
 */
package de.brilevia.ui.view;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;
import de.brilevia.view.popup.PopoverView;

public class Popover {
    /**
     * The popover from the latest getInstance; cleared by dismiss or by the popup's dismiss
     * callback.
     */
    static Popover instance;

    public static Popover getInstance(Context context, FragmentManager fm, int SizeWidth, int SizeHeight) {
        Popover.dismiss();
        instance = new Popover(context, fm, SizeWidth, SizeHeight);
        return instance;
    }

    public static boolean dismiss() {
        // Returns true only when there was a popover to dismiss, false when none was stored.
        boolean ret = false;
        if (instance != null) {
            instance.dismissPopover();
            instance = null;
            ret = true;
        }
        return ret;
    }

    Popover(Context context, FragmentManager fm, int SizeWidth, int SizeHeight) {
        // Both sizes are converted from dp to pixels once here and reused for every show.
        this.sizeHeight = (int) Utils.convertDpToPixel(SizeHeight, context);
        this.sizeWidth = (int) Utils.convertDpToPixel(SizeWidth, context);
        this.fm = fm;
    }

    /**
     * One tag for all popovers, so removal finds the shown fragment without holding a reference to
     * it.
     */
    final static String FRAGMENT_TAG_NAME = "Popover_FRAGMENT_TAG_NAME";
    private PopoverView popoverView;
    private FragmentManager fm;

    private int sizeHeight;
    private int sizeWidth;

    public void show(Fragment f, Context c, ViewGroup viewGroup, View view) {
        show(f, c, viewGroup, view, 15);
    }

    public void show(Fragment f, Context c, ViewGroup viewGroup, View view, int direction) {
        // The popup is built and shown before the transaction that puts f into
        // R.id.FragmentContainer.
        setPopup(c, viewGroup, R.layout.fragment_frame, view, direction);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.FragmentContainer, f, FRAGMENT_TAG_NAME);

        ft.commit();
    }

    private void setPopup(Context context, ViewGroup root, int contentViewId, View view) {
        setPopup(context, root, contentViewId, view, 15);
    }

    private void setPopup(Context context, ViewGroup root, int contentViewId, View view, int direction) {
        popoverView = new PopoverView(context, contentViewId);
        popoverView.setContentSizeForViewInPopover(new Point(sizeWidth, sizeHeight));
        popoverView.setDelegate(new PopoverView.PopoverViewDelegate() {

            @Override
            public void popoverViewWillShow(PopoverView view) {
            }

            @Override
            public void popoverViewDidShow(PopoverView view) {
            }

            @Override
            public void popoverViewWillDismiss(PopoverView view) {
                Popover.hideKeyboard(fm);
            }

            @Override
            public void popoverViewDidDismiss(PopoverView view) {
                Popover.removeFragmentFromMemory(fm);
                // A newer getInstance may already have replaced this popover; only a field still
                // pointing here is cleared.
                if (instance == Popover.this) instance = null;
            }
        });
        popoverView.showPopoverFromRectInViewGroup(root, PopoverView.getFrameForView(view), direction, true);
    }

    public void dismissPopover() {
        if (popoverView != null) {
            // The fragment is removed before the view is dismissed without animation.
            Popover.removeFragmentFromMemory(fm);
            popoverView.dissmissPopover(false); // ToDo:Animated soll übergeben
            // werden, als Parameter der Funktion
        }
    }

    static void removeFragmentFromMemory(FragmentManager fm) {
        if (fm != null) {
            Fragment f = fm.findFragmentByTag(FRAGMENT_TAG_NAME);
            Utils.hideKeyboard(f);
            FragmentTransaction ft = fm.beginTransaction();
            // The transaction is begun even when no tagged fragment exists, but is only committed
            // when there is one to remove.
            if (f != null) {
                ft.remove(f);
                // commitAllowingStateLoss does not throw if the activity state has already been
                // saved.
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Runs when the popup is about to close, so the keyboard is hidden while the fragment is still
     * attached.
     */
    static void hideKeyboard(FragmentManager fm) {
        if (fm != null) {
            Fragment f = fm.findFragmentByTag(FRAGMENT_TAG_NAME);
            Utils.hideKeyboard(f);
        }
    }

}

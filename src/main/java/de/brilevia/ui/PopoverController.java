/*
 * Base fragment for controller content shown inside a popover. onCreateView inflates a popover
 * wrapper layout, adds the view built by ControllerFragment into it, and then sets up the title
 * bar and close button. The static helper builds the fragment from a tag and hands it to a Popover
 * instance for display.
 */
package de.brilevia.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.Popover;
import de.brilevia.ui.view.generic.Controller;

public abstract class PopoverController<T extends Controller> extends ControllerFragment<T>
{
    /**
     * Shared close handler that dismisses the popover through the static Popover call, not through
     * this fragment.
     */
    View.OnClickListener onCloseClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Popover.dismiss();
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false, so the wrapper comes back unattached and the container only
        // supplies layout params.
        ViewGroup root = (ViewGroup)inflater.inflate(R.layout.popover_controller, container, false);
        View fragment = super.onCreateView(inflater, container, savedInstanceState);
        root.addView(fragment);
        // Runs after the child view is added and only looks up views inside the inflated wrapper.
        setTitleBar(root);

        return root;
    }

    void setTitleBar(View root)
    {
        String title = this.getTitle();

        TextView titleTextView = (TextView)root.findViewById(R.id.popover_title_bar).findViewById(R.id.title);
        titleTextView.setText(title);
        // The bar is hidden when showTitleBar returns false, but the title text and close listener
        // are still set either way.
        F.setViewVisibility(root.findViewById(R.id.popover_title_bar), showTitleBar());
        root.findViewById(R.id.close).setOnClickListener(onCloseClick);
    }

    /**
     * By default the bar shows only for a non-empty title; both null and "" hide it.
     */
    protected boolean showTitleBar()
    {
        return !TextUtils.isEmpty(getTitle());
    }

    /**
     * The factory receives the tag and returns the controller to show. Width and height go to
     * Popover.getInstance, and appContext is not read here.
     */
    protected static <TTag>void showInPopover(AppContext appContext, Context context, int width, int height, ViewGroup container, View anchor, TTag tag, F.Function<TTag, PopoverController > fragmentFunction)
    {
        Popover popover = Popover.getInstance(context, getFragmentManager(context), width, height);
        PopoverController editFragment = fragmentFunction.perform(tag);
        popover.show(editFragment, context, container, anchor);
    }
}

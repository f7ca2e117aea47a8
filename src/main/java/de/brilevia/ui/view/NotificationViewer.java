/*
 * Turns a push message's data into a dialog. postShow reads the title and message on the calling
 * thread and posts show to the main thread, which builds the dialog's arguments with
 * getWrapperBundle. The viewer inside the dialog keeps title and message in State, which is
 * written to and read from a Bundle under its own upper-case keys. refresh puts only the message
 * into the view; the title reaches the dialog through the separate "title" argument.
 */
package de.brilevia.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import de.brilevia.app.AppContext;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.ControllerFragmentDialog;
import de.brilevia.ui.view.generic.Controller;

import java.util.Map;

/**
 * Shows a received push message: its title in the dialog's title bar, its text in the body.
 */
public class NotificationViewer extends Controller<NotificationViewer.State>
{
    /**
     * Data keys of a push message, as the admin screen sends them.
     */
    static final String TITLE_KEY = "title";
    static final String MESSAGE_KEY = "message";

    /**
     * Set by init and cleared by onDestroy, so refresh may only run between the two.
     */
    TextView messageView;

    public NotificationViewer(AppContext appContext, ViewGroup container, Bundle bundle)
    {
        super(appContext, container, bundle, State.class);

        init();
    }

    void init()
    {
        // Inflating with attachToRoot true adds the layout to container, which is why the message
        // view is then looked up in container itself.
        LayoutInflater.from(getContext()).inflate(R.layout.notification_viewer, container, true);

        messageView = (TextView) container.findViewById(R.id.message);
    }

    @Override
    public void refresh()
    {
        // Called by the Controller base class, which is not shown here, so the state is expected
        // to be filled before this line runs.
        messageView.setText(state.message);
    }

    @Override
    protected void onDestroy()
    {
        messageView = null;
    }

    static Bundle getWrapperBundle(String title, String message)
    {
        State state = new State();
        state.title = title;
        state.message = message;

        Bundle bundle = toBundle(state, NotificationViewer.class);
        // ControllerFragmentDialog reads its title from the arguments.
        bundle.putString("title", title);

        return bundle;
    }

    public static class State extends ControllerState
    {
        /**
         * These keys differ from the push data keys only by case, so State's bundle entries never
         * collide with the plain "title" argument that getWrapperBundle adds.
         */
        static final String TITLE_KEY = "TITLE";
        static final String MESSAGE_KEY = "MESSAGE";

        String title;
        String message;

        @Override
        public void fromBundle(Bundle bundle)
        {
            title = bundle.getString(TITLE_KEY);
            message = bundle.getString(MESSAGE_KEY);
        }

        @Override
        public void toBundle(Bundle bundle)
        {
            bundle.putString(TITLE_KEY, title);
            bundle.putString(MESSAGE_KEY, message);
        }
    }

    public static class Dialog extends ControllerFragmentDialog<NotificationViewer>
    {
        @Override
        protected NotificationViewer createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState)
        {
            // getBundle belongs to the base dialog class, which is not shown here.
            return new NotificationViewer(appContext, container, getBundle(savedInstanceState));
        }

        /**
         * Messages arrive on a background thread: the dialog is shown on the main thread over
         * the given activity. Without a running activity that can show dialogs nothing is shown.
         */
        public static void postShow(final AppContext appContext, final Activity activity, RemoteMessage remoteMessage)
        {
            Map<String, String> data = remoteMessage.getData();

            // A message without data, or without one of the keys, gives null for that value;
            // inside Dialog the names refer to the outer lower-case push keys, not to State's.
            final String title = data != null ? data.get(TITLE_KEY) : null;
            final String message = data != null ? data.get(MESSAGE_KEY) : null;

            // Both values are final locals, so the posted runnable carries them to the main
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    show(activity, title, message);
                }
            });
        }

        static void show(Activity activity, String title, String message)
        {
            // Only a FragmentActivity has the support fragment manager the dialog needs, and a
            // finishing activity would not keep the dialog.
            if (!(activity instanceof FragmentActivity) || activity.isFinishing())
                return;

            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            // Committing a dialog after the manager has saved its state throws
            // IllegalStateException, so the message is dropped instead.
            if (fm.isStateSaved())
                return;

            Dialog dialog = new Dialog();
            dialog.setArguments(getWrapperBundle(title, message));
            // The class name serves as the fragment tag.
            dialog.show(fm, Dialog.class.getName());
        }
    }
}

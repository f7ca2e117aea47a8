/*
 * Form for sending a push notification to chosen platform and device targets: one checkbox per
 * target, a title, a message and a send button. State holds the targets, title and message and is
 * round-tripped through a Bundle. Every listener writes into State first and then re-evaluates the
 * send button. The button is enabled only when at least one target is checked and both texts are
 * non-empty. refresh redraws the form from State. send wraps a NotificationRequest in a confirming
 * ViewDataLoader around PushNotificationSender, and afterConfirmation calls clean to reset the
 * form. getWrapperBundle supplies the starting state with four targets.
 */
package de.brilevia.modules.admin.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.data.loader.UIDataLoader;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.modules.admin.repository.PushNotificationSender;
import de.brilevia.modules.admin.repository.data.NotificationRequest;
import de.brilevia.modules.admin.repository.data.NotifyTarget;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.TaggedListeners;
import de.brilevia.ui.NavigationRoot;
import de.brilevia.ui.activity.ControllerActivity;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PushNotificationScreen extends Controller<PushNotificationScreen.State>
{
    EditText                                           title, message;

    ViewGroup                                          targets;

    CheckBox                                           selectAll;

    Button                                             sendButton;

    /**
     * Saved form state. toBundle casts targets to ArrayList, so targets must stay an ArrayList.
     * Both F.toArrayList in getWrapperBundle and getParcelableArrayList provide one.
     */
    public static class State extends ControllerState
    {
        static final String   TARGETS_KEY = "TARGETS";

        static final String   TITLE_KEY   = "TITLE";

        static final String   MESSAGE_KEY = "MESSAGE";

        List<NotifyTarget>    targets;

        String                title, message;

        @Override
        public void fromBundle(Bundle bundle)
        {
            targets = bundle.getParcelableArrayList(TARGETS_KEY);

            title = bundle.getString(TITLE_KEY);

            message = bundle.getString(MESSAGE_KEY);

        }

        @Override
        public void toBundle(Bundle toBundle)
        {
            toBundle.putParcelableArrayList(TARGETS_KEY, (ArrayList<NotifyTarget>) targets);

            toBundle.putString(TITLE_KEY, title);

            toBundle.putString(MESSAGE_KEY, message);
        }
    }

    /**
     * One listener is shared by every target row. It finds the row's NotifyTarget through the
     * R.id.item tag set in refresh, stores the new Checked value on it and rechecks the send
     * button.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
                                                    {
                                                        @Override
                                                        public void onCheckedChanged(CompoundButton buttonView,
                                                            boolean isChecked)
                                                        {
                                                            NotifyTarget target =
                                                                (NotifyTarget) buttonView.getTag(R.id.item);

                                                            target.Checked = isChecked;

                                                            setSendButtonState();
                                                        }
                                                    };

    @NavigationRoot(action = NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.PushNotifications)
    public static class Activity extends ControllerActivity<PushNotificationScreen>
    {

        /**
         * Hides the push-notification menu action on this screen; every other id defers to the
         * superclass.
         */
        protected boolean showMenuItem(int id)
        {
            boolean result = true;

            if (id == R.id.action_push_notification)
                result = false;
            else
                result = super.showMenuItem(id);

            return result;
        }

        @Override
        protected PushNotificationScreen createController(AppContext appContext, ViewGroup content, Bundle b)
        {
            return new PushNotificationScreen(appContext, content, getBundle(b, getIntent()));
        }

        /**
         * Opens the screen with the default state bundle of four targets.
         */
        public static void start(AppContext appContext, Context context)
        {
            Bundle bundle = PushNotificationScreen.getWrapperBundle(appContext);

            show(context, Activity.class, bundle);
        }
    }

    public PushNotificationScreen(AppContext appContext, ViewGroup container, Bundle bundle)
    {
        super(appContext, container, bundle, State.class);

        init();
    }

    void init()
    {
        // The layout must be in place before the lookups below.
        ViewDataLoader.wrapContainer(R.layout.admin_push_notification, container);

        selectAll = (CheckBox) container.findViewById(R.id.selectAll);

        targets = (ViewGroup) container.findViewById(R.id.targets);

        title = (EditText) container.findViewById(R.id.title);
        message = (EditText) container.findViewById(R.id.message);

        sendButton = (Button) container.findViewById(R.id.sendButton);

        Utils.hideSoftKeyboard(getContext());

        initEventListeners();
    }

    void initEventListeners()
    {
        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Sets every target to the select-all value. refresh then rebuilds the rows, so
                // the checkboxes show the new values.
                for (NotifyTarget target : state.targets)
                    target.Checked = isChecked;

                refresh();
            }
        });

        title.addTextChangedListener(new TaggedListeners.SimpleTextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Keeps State in step with every edit, so send and a state save both use the
                // current text.
                state.title = F.toString(s);

                setSendButtonState();
            }
        });

        message.addTextChangedListener(new TaggedListeners.SimpleTextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                state.message = F.toString(s);

                setSendButtonState();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PushNotificationScreen.this.send();
            }
        });
    }

    UIDataLoader<NotificationRequest, Boolean> getUIDataLoader()
    {
        // A new loader is built per send, around a new PushNotificationSender. Its cancel-error
        // text is set to the "ignore" string, and clean runs as its afterConfirmation action.
        ViewDataLoader<NotificationRequest,Boolean> result = new ViewDataLoader(appContext, container, new PushNotificationSender());
        
        result.textCancelError = getString(R.string.textIgnore);
        result.afterConfirmation = new F.Action<F.AsyncResult<Boolean>>()
        {
            @Override
            public void perform(F.AsyncResult<Boolean> result)
            {
                clean();
            }
        };
        
        return result; 
    }

    @Override
    public void refresh()
    {
        // Drops every row and re-inflates one per target. The rows are inflated without attaching
        // to the parent and are then added explicitly.
        targets.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (NotifyTarget target : state.targets)
        {
            View view = inflater.inflate(R.layout.admin_push_notification_target_item, targets, false);

            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);

            checkBox.setText(target.Name);
            // The checked state is set before the listener is attached, so rebuilding a row does
            // not fire onCheckedChangeListener.
            checkBox.setChecked(target.Checked);
            checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
            // The tag uses the R.id.item key, which is the key the shared listener reads back.
            checkBox.setTag(R.id.item, target);

            targets.addView(view);
        }

        // setText fires the text watchers, which write the text back into State and recheck the
        // button.
        title.setText(state.title);
        message.setText(state.message);

        setSendButtonState();
    }

    void setSendButtonState()
    {
        boolean enable = false;

        // Example: with no target checked the button stays disabled. With one target checked,
        // title "A" and an empty message, the message check below disables it.
        for (NotifyTarget target : state.targets)
        {
            if (target.Checked)
            {
                enable = true;

                break;
            }
        }

        if (enable)
            if (TextUtils.isEmpty(state.title))
                enable = false;

        if (enable)
            if (TextUtils.isEmpty(state.message))
                enable = false;

        // A disabled button also gets the LightGrey text color, and an enabled one the primary
        // text color.
        sendButton.setTextColor(enable ? getContext().getResources().getColor(R.color.text_color_primary) : getContext()
            .getResources().getColor(R.color.LightGrey));

        sendButton.setEnabled(enable);
    }

    void send()
    {
        // The request gets the whole target list. The selection travels in each target's Checked
        // flag.
        NotificationRequest notificationSetup =
            new NotificationRequest(state.targets, state.title, state.message);

        // The completion callback does nothing. The function below chooses the success or error
        // text from result.isSuccessful().
        getUIDataLoader().loadWithConfirmation(notificationSetup, new LoaderCallback<Boolean>()
        {
            @Override
            public void perform(F.AsyncResult<Boolean> result)
            {

            }
        }, new F.Function<F.AsyncResult<Boolean>, String>()
        {
            @Override
            public String perform(F.AsyncResult<Boolean> result)
            {
                String message =
                    result.isSuccessful() ? getString(R.string.textMessageSentSuccessfully)
                        : getString(R.string.textPushNotificationError);

                return message;
            }
        });
    }

    /**
     * Unchecks every target and nulls both texts. refresh then redraws the rows and empties the
     * text fields.
     */
    void clean()
    {
        for (NotifyTarget target : state.targets)
            target.Checked = false;

        state.title = null;
        state.message = null;

        refresh();
    }

    @Override
    protected void onDestroy()
    {
        // Only the container-bound loader is cancelled here.
        ViewDataLoader.cancel(container);
    }

    static Bundle getWrapperBundle(AppContext appContext)
    {
        State state = new State();
        // The four targets are the platforms "ios" and "android", each with the devices "phone"
        // and "hd", labelled with localized strings.
        state.targets = F.toArrayList(new NotifyTarget[] { new NotifyTarget("ios", "phone", appContext
                .getString(R.string.textIosPhone)), new NotifyTarget("ios", "hd",
            appContext.getString(R.string.textIosTablet)), new NotifyTarget("android", "phone",
            appContext.getString(R.string.textAndroidPhone)), new NotifyTarget("android", "hd", appContext
            .getString(R.string.textAndroidTablet)) });

        // Packs the state for this controller class. Activity.start and
        // AdminScreen.getPushNotification both use it as their default bundle.
        return Controller.toBundle(state, PushNotificationScreen.class);
    }
}

package de.brilevia.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.ui.fragment.ControllerFragmentDialog;

/**
 * Activity without own content that shows one ControllerFragmentDialog and closes itself when the
 * dialog is dismissed.
 */
public abstract class DialogActivity<F extends ControllerFragmentDialog> extends AppCompatActivity implements DialogInterface.OnDismissListener {

    static final String DIALOG_TAG = "DIALOG_ACTIVITY_FRAGMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a configuration change the fragment manager restores the dialog itself.
        if (getSupportFragmentManager().findFragmentByTag(DIALOG_TAG) == null) {
            F fragment = createFragment(getAppContext());
            fragment.show(getSupportFragmentManager(), DIALOG_TAG);
        }
    }

    protected abstract F createFragment(AppContext appContext);

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }

    protected AppContext getAppContext() {
        return TeccatApp.getAppContext();
    }
}

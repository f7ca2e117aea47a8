package de.brilevia.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import de.brilevia.app.TeccatApp;
import de.brilevia.config.AppConfig;
import de.brilevia.teccat.core.R;

/**
 * Binds a switch to a boolean of the default SharedPreferences under key: the switch shows the
 * stored value, a change is stored and reported to the listener.
 */
public class SwitchPref implements CompoundButton.OnCheckedChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {

    public interface SwitchListener {
        void onCheckedListener(String key, boolean isChecked);
    }

    final Context context;
    final String key;
    SwitchCompat switchWidget;
    SwitchListener switchListener;

    public SwitchPref(Context context, SwitchCompat switchWidget, String key) {
        this.context = context;
        this.key = key;
        setSwitch(switchWidget);
    }

    /**
     * Attaches another widget (a row view bound again); the previous one is released.
     */
    public void setSwitch(SwitchCompat switchWidget) {
        if (this.switchWidget != null)
            this.switchWidget.setOnCheckedChangeListener(null);

        this.switchWidget = switchWidget;

        if (switchWidget != null) {
            switchWidget.setChecked(isChecked());
            switchWidget.setOnCheckedChangeListener(this);
        }
    }

    public String getKey() {
        return key;
    }

    public void setSwitchListener(SwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * Starts following changes of the stored value and shows it again.
     */
    public void resume() {
        getPreferences().registerOnSharedPreferenceChangeListener(this);

        if (switchWidget != null)
            switchWidget.setChecked(isChecked());
    }

    public void pause() {
        getPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * The stored value; before the first change the app config's value for the key.
     */
    public boolean isChecked() {
        return getPreferences().getBoolean(key, getDefaultValue());
    }

    boolean getDefaultValue() {
        AppConfig appConfig = TeccatApp.getConfig().getAppConfig();

        if (key.equals(context.getString(R.string.preference_net_price)))
            return appConfig.getShowNetPrice();
        if (key.equals(context.getString(R.string.preference_show_offer)))
            return appConfig.getShowNewOffer();
        if (key.equals(context.getString(R.string.preference_rt_abc_sort)))
            return appConfig.isRTAbcSorted();

        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        getPreferences().edit().putBoolean(key, isChecked).apply();

        if (switchListener != null)
            switchListener.onCheckedListener(key, isChecked);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String changedKey) {
        if (key.equals(changedKey) && switchWidget != null && switchWidget.isChecked() != isChecked())
            switchWidget.setChecked(isChecked());
    }

    SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
}

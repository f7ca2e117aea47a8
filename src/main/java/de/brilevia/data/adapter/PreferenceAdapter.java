/*
 * Renders preference headers as category titles, plain rows with title and summary, or rows with a
 * switch. getHeaderType picks the kind: three fixed header ids get a switch, headers with neither
 * fragment nor intent are categories, the rest are normal rows. Each switch is backed by a
 * SwitchPref keyed by the string of its header id, made once and kept in switches, so resume and
 * pause reach every switch built so far.
 */
package de.brilevia.data.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.brilevia.teccat.core.R;
import de.brilevia.ui.SwitchPref;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class PreferenceAdapter extends ArrayAdapter<PreferenceActivity.Header> {

	private LayoutInflater mInflater;

	static final int HEADER_TYPE_CATEGORY = 0;
	static final int HEADER_TYPE_NORMAL = 1;
	static final int HEADER_TYPE_SWITCH = 2;

	List<SwitchPref> switches;

	private SwitchPref.SwitchListener switchListener;

	public PreferenceAdapter(Context context, List<PreferenceActivity.Header> objects) {
		// Resource 0 is passed because getView is overridden and inflates its own layouts.
		super(context, 0, objects);

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		switches = new ArrayList<SwitchPref>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call; convertView is not reused.
		View view;

		PreferenceActivity.Header header = getItem(position);

		switch (getHeaderType(header)) {
			case HEADER_TYPE_CATEGORY:
				view = mInflater.inflate(android.R.layout.preference_category, parent, false);
				final TextView title = (TextView) view.findViewById(android.R.id.title);
				title.setText(header.getTitle(getContext().getResources()));

				break;

			case HEADER_TYPE_SWITCH:
				view = mInflater.inflate(R.layout.preference_switch_item, parent, false);
				((TextView) view.findViewById(android.R.id.title)).setText(header.getTitle(getContext().getResources()));

				// The header id is a string resource id, and that string is the switch key.
				final SwitchPref swPref = getSwitch(getContext().getString((int) header.id));

				if (swPref == null) {
					SwitchPref pref = new SwitchPref(getContext(), (SwitchCompat) view.findViewById(R.id.switchWidget), getContext().getString(
							(int) header.id));
					// The listener is only set when the SwitchPref is first created, so
					// setSwitchListener must come before the first switch row is built for it to
					// reach that preference.
					pref.setSwitchListener(switchListener);
					switches.add(pref);

				} else {
					// Later builds only rebind the existing preference to the newly inflated
					// switch widget.
					swPref.setSwitch((SwitchCompat) view.findViewById(R.id.switchWidget));
				}

				((SwitchCompat) view.findViewById(R.id.switchWidget)).setShowText(false);

				break;

			case HEADER_TYPE_NORMAL:
				view = mInflater.inflate(R.layout.preference_header_item, parent, false);
				((TextView) view.findViewById(android.R.id.title)).setText(header.getTitle(getContext().getResources()));
				CharSequence summary = header.getSummary(getContext().getResources());
				((TextView) view.findViewById(android.R.id.summary)).setText(summary);

				break;

			default:
				view = null;
				break;
		}

		return view;
	}

	public static int getHeaderType(PreferenceActivity.Header header) {

		int type;

		if (header.id == R.string.preference_net_price || header.id == R.string.preference_rt_abc_sort
				|| header.id == R.string.preference_show_offer)
			type = HEADER_TYPE_SWITCH;
		else if (header.fragment == null && header.intent == null)
			type = HEADER_TYPE_CATEGORY;
		else
			type = HEADER_TYPE_NORMAL;

		return type;
	}

	/**
	 * Forwards to every SwitchPref created so far; switches never shown yet are not included.
	 */
	public void resume() {

		for (SwitchPref pref : switches) {
			pref.resume();
		}
	}

	public void pause() {

		for (SwitchPref pref : switches) {
			pref.pause();
		}
	}

	/**
	 * Linear search by key; returns null when no row for that key has been built.
	 */
	public SwitchPref getSwitch(String key) {

		for (SwitchPref switchPref : switches) {

			if (switchPref.getKey().equals(key))
				return switchPref;
		}

		return null;
	}

	public SwitchPref.SwitchListener getSwitchListener() {
		return switchListener;
	}

	public void setSwitchListener(SwitchPref.SwitchListener switchListener) {
		this.switchListener = switchListener;
	}

	/**
	 * Returning false makes the list consult isEnabled, which disables category rows.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {

		switch (getHeaderType(getItem(position))) {
			case HEADER_TYPE_CATEGORY:
				return false;

			case HEADER_TYPE_SWITCH:
			case HEADER_TYPE_NORMAL:
				return true;

			default:
				return true;
		}
	}
}

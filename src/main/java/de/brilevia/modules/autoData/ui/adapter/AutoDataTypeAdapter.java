/*
 * Lists AutoDataType entries and marks the attributes that tell them apart. Each setItems call
 * first runs prepareItems, which compares every pair of items and sets a flag for each attribute
 * (CCM, Power, EngineCode, Tun, Info) that differs anywhere in the list. The flags stay until the
 * next setItems. getView shows Name with RANGEID, the BJVON - BJBIS span and a subtitle, and
 * setSubtitle colours the values of flagged attributes red. getItemName uses the same flags to
 * append only the differing values.
 */
package de.brilevia.modules.autoData.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.modules.autoData.repository.data.AutoDataType;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class AutoDataTypeAdapter extends TecCat_ListAdapter<AutoDataType> {
    public AutoDataTypeAdapter(Context context, List<AutoDataType> items) {
        super(context, R.layout.autodata_type_item, items);
    }

    /**
     * Per-attribute flags set by prepareItems and read by setSubtitle and getItemName;
     * highlightValues is true when any of the five is set.
     */
    boolean highlightInfo;
    boolean highlightTun;
    boolean highlightEngineCode;
    boolean highlightPower;
    boolean highlightCCM;
    boolean highlightValues = false;

    @Override
    public void setItems(List<AutoDataType> items, boolean notify) {
        prepareItems(items);
        super.setItems(items, notify);
    }

    /**
     * All flags are reset first, so a null, empty or single-item list leaves them all false. For
     * example, two items with CCM "1598" and "1598" but Power "77" and "85" set only
     * highlightPower, and through it highlightValues.
     */
    void prepareItems(List<AutoDataType> items) {
        highlightInfo = false;
        highlightTun = false;
        highlightEngineCode = false;
        highlightPower = false;
        highlightCCM = false;
        highlightValues = false;

        if (items != null) {
            int count = items.size();
            // The outer index stops one short of the end because each item is compared only with
            // later ones, so every pair is checked exactly once.
            for (int i = 0; i < count - 1; i++) {
                AutoDataType itemCurr = items.get(i);

                for (int j = i + 1; j < count; j++) {
                    AutoDataType itemCompare = items.get(j);

                    highlightCCM = highlightCCM || !Utils.nullSafeEquals(itemCurr.CCM, itemCompare.CCM);
                    highlightPower = highlightPower || !Utils.nullSafeEquals(itemCurr.Power, itemCompare.Power);
                    highlightEngineCode = highlightEngineCode || !Utils.nullSafeEquals(itemCurr.EngineCode, itemCompare.EngineCode);
                    highlightTun = highlightTun || !Utils.nullSafeEquals(itemCurr.Tun, itemCompare.Tun);
                    highlightInfo = highlightInfo || !Utils.nullSafeEquals(itemCurr.Info, itemCompare.Info);
                }

                // already everything diff?
                if (highlightCCM && highlightPower && highlightEngineCode && highlightTun && highlightInfo)
                    break;
            }

            highlightValues = highlightCCM || highlightPower || highlightEngineCode || highlightTun || highlightInfo;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(itemResId, parent, false);

        AutoDataType item = getItem(position);

        TextView textView;
        textView = (TextView) Utils.ViewHolder.get(convertView, R.id.title);
        textView.setText(String.format("%s %s", item.Name, item.RANGEID));

        textView = (TextView) Utils.ViewHolder.get(convertView, R.id.middle);
        textView.setText(String.format("%s - %s", item.BJVON, item.BJBIS));

        textView = (TextView) Utils.ViewHolder.get(convertView, R.id.subtitle);
        setSubtitle(item, textView);

        return convertView;
    }

    /**
     * Joins the non-empty values with commas in a fixed order. CCM gets a trailing " ccm", Power,
     * EngineCode and Tun get a resource label (Tun uses the textInfo label), and Info stands
     * alone. For example, CCM "1598" and Power "77" alone give "1598 ccm, <power label>: 77".
     */
    void setSubtitle(AutoDataType item, TextView textView) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(item.CCM)) {
            sb.append(item.CCM);
            sb.append(" ccm");
        }
        if (!TextUtils.isEmpty(item.Power)) {
            if (sb.length() != 0)
                sb.append(", ");
            sb.append(context.getString(R.string.textPower));
            sb.append(": ");
            sb.append(item.Power);
        }
        if (!TextUtils.isEmpty(item.EngineCode)) {
            if (sb.length() != 0)
                sb.append(", ");
            sb.append(context.getString(R.string.textEngineCode));
            sb.append(": ");
            sb.append(item.EngineCode);
        }
        if (!TextUtils.isEmpty(item.Tun)) {
            if (sb.length() != 0)
                sb.append(", ");
            sb.append(context.getString(R.string.textInfo));
            sb.append(": ");
            sb.append(item.Tun);
        }
        if (!TextUtils.isEmpty(item.Info)) {
            if (sb.length() != 0)
                sb.append(", ");

            sb.append(item.Info);
        }

        String text = sb.toString();
        // Spans are built only when some attribute differs across the list; otherwise the plain
        // string is set.
        if (highlightValues) {
            SpannableString spannableString = new SpannableString(text);
            if (highlightCCM)
                setSpan(text, spannableString, item.CCM);
            if (highlightPower)
                setSpan(text, spannableString, item.Power);
            if (highlightEngineCode)
                setSpan(text, spannableString, item.EngineCode);
            if (highlightTun)
                setSpan(text, spannableString, item.Tun);
            if (highlightInfo)
                setSpan(text, spannableString, item.Info);

            textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        } else
            textView.setText(text);
    }

    /**
     * Only the first occurrence of token is coloured. A value that also appears inside an earlier
     * part, such as Power "16" inside CCM "1600", therefore marks that earlier spot.
     */
    void setSpan(String textToApply, SpannableString spannableString, String token) {
        // a value missing on this item has nothing to highlight
        if (TextUtils.isEmpty(token))
            return;
        int index = textToApply.indexOf(token);
        if (index < 0)
            return;
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), index, index + token.length(), 0);
    }

    /**
     * Starts with Name and RANGEID and appends, space-separated, only the flagged attributes. With
     * only highlightPower set, Name "A", RANGEID "B" and Power "85" give "A B 85". The result
     * depends on the flags from the list last passed to setItems.
     */
    public String getItemName(AutoDataType item) {
        StringBuilder name = new StringBuilder(String.format("%s %s", item.Name, item.RANGEID));

        if (highlightCCM) {
            name.append(" ");
            name.append(item.CCM);
        }
        if (highlightPower) {
            name.append(" ");
            name.append(item.Power);
        }
        if (highlightEngineCode) {
            name.append(" ");
            name.append(item.EngineCode);
        }
        if (highlightTun) {
            name.append(" ");
            name.append(item.Tun);
        }
        if (highlightInfo) {
            name.append(" ");
            name.append(item.Info);
        }

        return name.toString();
    }
}

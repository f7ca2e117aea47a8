/*
 * Lists vehicle types with title, years and a line showing kW, ccm and engine code. Fields that
 * differ between any two types in the list are highlighted in red. Each setItems call first
 * recomputes per-field highlight flags over the whole new list. getView and getItemName then read
 * those flags. As a result, a type's display name adds only the fields that tell it apart from the
 * others.
 */
package de.brilevia.modules.serviceData.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.modules.serviceData.repository.data.Type;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class TypeAdapter extends TecCat_ListAdapter<Type>
{
    /**
     * True when at least one of the three field flags below is set.
     */
    boolean highlightValues;

    boolean highlightCCM;
    boolean highlightKW;
    boolean highlightCode;

    public TypeAdapter(Context context, List<Type> items)
    {
        super(context, R.layout.service_data_type_item, items);
    }

    @Override
    public void setItems(List<Type> items, boolean notifyChange)
    {
        prepareData(items);
        super.setItems(items, notifyChange);
    }

    // Highlight only the values that differ between at least two types
    void prepareData(List<Type> items)
    {
        // The flags are reset first, so a null, empty or one-element list ends with no
        // highlighting.
        highlightValues = false;
        highlightCCM = false;
        highlightKW = false;
        highlightCode = false;

        if (items == null)
            return;

        int count = items.size();

        // Compares every pair once. With 3 types whose CCM values are all equal but whose KW
        // differs in one of them, only highlightKW ends up true.
        for (int i = 0; i < count - 1; ++i)
        {
            Type type1 = items.get(i);
            for (int j = i + 1; j < count; ++j)
            {
                Type type2 = items.get(j);
                highlightCCM = highlightCCM || !Utils.nullSafeEquals(type1.CCM, type2.CCM);
                highlightKW = highlightKW || !Utils.nullSafeEquals(type1.KW, type2.KW);
                highlightCode = highlightCode || !Utils.nullSafeEquals(type1.Code, type2.Code);
            }

            // Once all three fields differ somewhere, further pairs cannot change anything, so the
            // scan stops.
            if (highlightCCM && highlightKW && highlightCode)
                break;
        }

        highlightValues = highlightCCM || highlightKW || highlightCode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final View view = convertView != null ? convertView : inflater.inflate(itemResId, parent, false);
        Type item = getItem(position);

        ((TextView) Utils.ViewHolder.get(view, R.id.title)).setText(item.Title);
        ((TextView) Utils.ViewHolder.get(view, R.id.years)).setText(item.Years);

        final TextView textDescription = Utils.ViewHolder.get(view, R.id.description);
        setDescription(textDescription, item);

        return view;
    }

    void setDescription(TextView textView, Type item)
    {
        String value = String.format("%s kW, %s ccm, %s: %s", item.KW, item.CCM, context.getResources().getString(R.string.textEngineCode), item.Code);

        if (!highlightValues)
        {
            textView.setText(value);
        }
        else
        {
            SpannableString spannable = new SpannableString(value);

            // Each span colours the first place where the field's text occurs in the formatted
            // line.
            if (highlightKW)
                setSpan(value, item.KW, new ForegroundColorSpan(Color.RED), spannable);

            if (highlightCCM)
                setSpan(value, item.CCM, new ForegroundColorSpan(Color.RED), spannable);

            if (highlightCode)
                setSpan(value, item.Code, new ForegroundColorSpan(Color.RED), spannable);


            textView.setText(spannable, TextView.BufferType.SPANNABLE);
        }
    }

    void setSpan(String text, String value, CharacterStyle span, SpannableString spannable)
    {
        // A null field is skipped and gets no span. String.format writes it as "null", so there is
        // still text where it would go.
        if (value == null)
            return;

        final int index = text.indexOf(value);
        spannable.setSpan(span, index, index + value.length(), 0);
    }


    /**
     * Builds a label from the title plus the value of each field flagged as differing. For
     * example, a type titled "A" with KW "85", where only kW varies across the list, gives "A 85".
     */
    public String getItemName(Type type)
    {
        StringBuilder builder = new StringBuilder(type.Title);

        if (highlightKW)
        {
            builder.append(" ");
            builder.append(type.KW);
        }

        if (highlightCCM)
        {
            builder.append(" ");
            builder.append(type.CCM);
        }

        if (highlightCode)
        {
            builder.append(" ");
            builder.append(type.Code);
        }

        return builder.toString();
    }
}

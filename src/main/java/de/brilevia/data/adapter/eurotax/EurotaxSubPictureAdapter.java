/*
 * Turns SensSub rows into one list entry per distinct OE number and info pair, and shows the
 * entries in a list with section headers. fromSensSub groups the rows by (OeNr, Info) and drops
 * blank numbers. For each group, the OeNumber constructor merges the link positions into Both,
 * Left or Right, and takes the make code and predecessor count from the group's first row. getView
 * shows the number, the info and a "previous" icon; tapping the icon passes that row's OeNumber,
 * stored as the icon's tag, to the callback set through setOnPrevOeNumberRequest. Headers are
 * labelled and grouped by the merged position.
 */
package de.brilevia.data.adapter.eurotax;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.data.adapter.CatalogBaseAdapter;
import de.brilevia.object.eurotax.SensSub;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EurotaxSubPictureAdapter extends CatalogBaseAdapter<EurotaxSubPictureAdapter.OeNumber>
{
    public enum LinkPosition
    {
        Both,
        Left,
        Right
    }
    
    public static class OeNumber
    {
        public String OENr;
        public String Info;
        public Long MakeCode;
        public Boolean HasPrevious;
        public LinkPosition Position;
        
        /**
         * The items list must hold at least one row, because the make code and the previous count
         * are read from its first element.
         */
        OeNumber(AbstractMap.SimpleEntry<String, String> kvp, List<SensSub> items)
        {
            OENr = kvp.getKey();
            
            // combine information of the position
            Set<String> positions = new HashSet<>();
            for (SensSub sensSub : items)
                positions.add(sensSub.LinkPosition);
            // Examples: rows "L" and "R" give Both, a single " " anywhere gives Both, and only "L"
            // rows give Left. Any other mix, such as only null or empty positions, leaves Position
            // null, and the header then shows empty text.
            if (positions.contains(" ") || (positions.contains("L") && positions.contains("R")))
                Position = LinkPosition.Both;
            else if (positions.contains("L"))
                Position = LinkPosition.Left;
            else if (positions.contains("R"))
                Position = LinkPosition.Right;
            
            Info = kvp.getValue();
            SensSub firstItem = items.get(0);
            if (firstItem.MakeCode != null)
                MakeCode = firstItem.MakeCode.longValue();
            // A null conversion result counts as 0, so the previous icon is hidden unless the
            // count is above zero.
            int previousCount = Utils.defaultIfNull(Utils.toInteger(firstItem.OeNrPreCnt), 0);
            HasPrevious = previousCount > 0;
        }
        
        public static List<OeNumber> fromSensSub(List<SensSub> sensCollection)
        {
            List<OeNumber> oeNumbers = new ArrayList<>();
            // SimpleEntry compares by both key and value, so rows share a group only when their
            // OeNr and Info are both equal.
            Map<AbstractMap.SimpleEntry<String, String>, List<SensSub>> grouped = Utils.groupList(sensCollection,
                    new Utils.Function<SensSub, AbstractMap.SimpleEntry<String, String>>()
            {
                @Override
                public AbstractMap.SimpleEntry<String, String> perform(SensSub item)
                {
                    return new AbstractMap.SimpleEntry<String, String>(item.OeNr, item.Info);
                }
            });
            // The result list follows the iteration order of the grouped map's key set, not the
            // order of the input rows.
            for (AbstractMap.SimpleEntry<String, String> kvp : grouped.keySet())
            {
                // Entries whose number is empty or only whitespace are left out of the list.
                if (!kvp.getKey().trim().equals(""))
                {
                    OeNumber oe = new OeNumber(kvp, grouped.get(kvp));
                    oeNumbers.add(oe);
                }
            }
            return oeNumbers;
        }
    }
    
    Utils.Action<OeNumber> onPrevOeNumberRequest;
    
    /**
     * A single listener serves every row; it finds out which row was tapped from the OeNumber
     * stored in the icon's tag.
     */
    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if (onPrevOeNumberRequest != null)
                onPrevOeNumberRequest.perform((OeNumber)view.getTag());
        }
    };
    
    public EurotaxSubPictureAdapter(Context context, List<OeNumber> items, int layoutId, int headerResId)
    {
        super(context, items, layoutId, headerResId);
    }

    public void setOnPrevOeNumberRequest(Utils.Action<OeNumber> value)
    {
        onPrevOeNumberRequest = value;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        // The click listener is attached only when a view is first inflated, because recycled
        // views keep it; the tag is refreshed on every bind instead.
        if (v == null)
        {
            v = layoutInflater.inflate(itemResId, parent, false);
            View iv = Utils.ViewHolder.get(v, R.id.previous);
            iv.setOnClickListener(onClickListener);
        }
        
        TextView txtNumber = (TextView) Utils.ViewHolder.get(v, R.id.title);
        TextView txtInfo = (TextView) Utils.ViewHolder.get(v, R.id.subtitle);
        ImageView imgPrev = (ImageView) Utils.ViewHolder.get(v, R.id.previous);
        
        OeNumber oe = getItem(position);
        txtNumber.setText(oe.OENr);
        txtInfo.setText(oe.Info);
        imgPrev.setVisibility(oe.HasPrevious ? View.VISIBLE : View.GONE);
        // The tag is reset on every bind, so a recycled view reports the item it currently shows,
        // not the one it showed before.
        imgPrev.setTag(oe);
        
        return v;
    }
    
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        if (v == null)
            v = layoutInflater.inflate(headerResId, parent, false);
        
        TextView tv = (TextView) Utils.ViewHolder.get(v, R.id.text);
        OeNumber oe = getItem(position);
        String value = "";
        // A null Position gives an empty header label.
        if (oe.Position != null)
        {
            switch (oe.Position)
            {
                case Both:
                    value = context.getString(R.string.textBothSides);
                    break;
                    
                case Left:
                    value = context.getString(R.string.textLeft);
                    break;
                    
                case Right:
                    value = context.getString(R.string.textRight);
                    break;
            }
        }
        tv.setText(value);
        return v;
    }
    
    @Override
    public long getHeaderId(int position)
    {
        OeNumber oe = getItem(position);
        // The enum's hashCode is the same for equal constants, so all items with the same side
        // share one header. Items without a position fall back to the base adapter's header id.
        if (oe.Position != null)
            return oe.Position.hashCode();
        return super.getHeaderId(position);
    }
}

/*
 * Renders an electronic address as a description line and a value line. ContactAdapter uses it to
 * build the address views inside each contact row.
 */
package de.brilevia.modules.adminSales.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.modules.common.repository.data.ElectronicAddress;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class ElectronicAddressAdapter extends TecCat_ListAdapter<ElectronicAddress>
{
    public ElectronicAddressAdapter(Context context, List<ElectronicAddress> items)
    {
        super(context, R.layout.admin_sales_electronic_address_item, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // When no view is passed in, a new one is inflated from the layout given to super.
        // ContactAdapter always passes null.
        if (view == null)
            view = inflater.inflate(itemResId, parent, false);

        ElectronicAddress item = getItem(position);

        ((TextView) Utils.ViewHolder.get(view, R.id.text)).setText(item.Description);

        ((TextView) Utils.ViewHolder.get(view, R.id.value)).setText(item.Value);

        return view;
    }

    /**
     * Returning false for every position marks all rows as disabled, so a ListView showing this
     * adapter does not treat them as clickable.
     */
    @Override
    public boolean isEnabled(int position){
        
        return false;
    }
}

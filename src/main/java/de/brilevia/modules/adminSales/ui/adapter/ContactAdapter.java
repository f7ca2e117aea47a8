/*
 * Renders a contact row with the full name, the job description and the contact's electronic
 * addresses. The address views are built by ElectronicAddressAdapter and added directly into the
 * row's addresses container rather than into a nested list view.
 */
package de.brilevia.modules.adminSales.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.modules.adminSales.repository.data.Contact;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class ContactAdapter extends TecCat_ListAdapter<Contact>
{
    public ContactAdapter(Context context, List<Contact> items)
    {
        super(context, R.layout.admin_sales_contact_item, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // Recycled rows are reused. showAddresses clears the old address views first, so a reused
        // row does not keep the previous contact's entries.
        if (view == null)
            view = inflater.inflate(itemResId, parent, false);

        Contact item = getItem(position);

        ((TextView) Utils.ViewHolder.get(view, R.id.title))
                .setText(String.format("%s %s", item.FirstName, item.LastName));

        ((TextView) Utils.ViewHolder.get(view, R.id.description))
                .setText(item.JobDescription);

        showAddresses((ViewGroup) Utils.ViewHolder.get(view, R.id.addresses), item);

        return view;
    }

    void showAddresses(ViewGroup container, Contact item)
    {
        container.removeAllViews();

        // A fresh adapter on each call serves only to build views. Each view gets a null
        // convertView, so every address view is newly inflated.
        ElectronicAddressAdapter adapter = new ElectronicAddressAdapter(context, item.ElectronicAddress);
        int c = adapter.getCount();
        for (int i = 0; i < c; i++)
        {
            View itemView = adapter.getView(i, null, container);
            container.addView(itemView);
        }
    }
}

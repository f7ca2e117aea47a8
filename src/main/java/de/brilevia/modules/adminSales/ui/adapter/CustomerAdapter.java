/*
 * Renders customer rows for an async list adapter: company name, Id, a one-line invoice address
 * and a rating. getViewItem fills each row, and getAddressText joins the address parts.
 */
package de.brilevia.modules.adminSales.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_AsyncListAdapter;
import de.brilevia.modules.adminSales.repository.data.Customer;
import de.brilevia.modules.common.repository.data.PostalAddress;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class CustomerAdapter extends TecCat_AsyncListAdapter<Customer>
{
    public CustomerAdapter(Context context, List<Customer> items)
    {
        super(context, R.layout.admin_sales_customer_item, items);
    }

    @Override
    protected View getViewItem(int position, View view, ViewGroup parent)
    {
        if (view == null)
            view = inflater.inflate(itemResId, parent, false);

        Customer item = getItem(position);

        ((TextView) Utils.ViewHolder.get(view, R.id.topText)).setText(item.CompanyName);
        ((TextView) Utils.ViewHolder.get(view, R.id.middleText)).setText(item.Id);
        ((TextView) Utils.ViewHolder.get(view, R.id.bottomText)).setText(getAddressText(item.InvoiceAddress));

        ((RatingBar) Utils.ViewHolder.get(view, R.id.rating)).setRating(F.toFloat(item.Rating, 0.0F)); 
                
        return view;
    }

    /**
     * Parts are joined in the order street, district, city, country. Every part except the street
     * is preceded by ", ", and parts that are null or empty are skipped through TextUtils.isEmpty.
     * For example, street "Street A", an empty district, city "City B" and country "C" give
     * "Street A, City B, C".
     */
    static String getAddressText(PostalAddress address){

        StringBuilder result = new StringBuilder();
        
        if (!TextUtils.isEmpty(address.Street))
        {
            result.append(address.Street);
        }
        
        if (!TextUtils.isEmpty(address.District))
        {
            result.append(", ");
            result.append(address.District);
        }

        if (!TextUtils.isEmpty(address.City))
        {
            result.append(", ");
            result.append(address.City);
        }
        
        if (!TextUtils.isEmpty(address.Country))
        {
            result.append(", ");
            result.append(address.Country);
        }
        
        return result.toString();
    }
    
}

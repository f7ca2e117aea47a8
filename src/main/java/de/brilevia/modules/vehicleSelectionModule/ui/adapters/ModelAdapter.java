/*
 * Binds vehicle models to rows that show a thumbnail, the model's Bez and a year range built from
 * BjVon and BjBis. Tapping the thumbnail opens ImageFullscreen with the best image available. The
 * click listener is attached once per inflated view and reads the current item from a tag that
 * getView refreshes on every bind.
 */
package de.brilevia.modules.vehicleSelectionModule.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.KMod;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ImageLoader;
import de.brilevia.ui.ImageFullscreen;
import de.brilevia.util.Utils;

import java.util.List;

public class ModelAdapter extends TecCat_ListAdapter<KMod>
{
	String imageUrl;
	int defaultImage;
	boolean isTablet;

	public ModelAdapter(Context context, List<KMod> items, String imageUrl, ECatalogType catalogType, boolean isTablet)
	{
		super(context, R.layout.view_image_title_subtitle_item, items);

		this.imageUrl = imageUrl;
		this.defaultImage = getDefaultImage(catalogType);
		this.isTablet = isTablet;
	}

	int getDefaultImage(ECatalogType catalogType)
	{
		return Utils.getCatalogItemIcon(catalogType);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			convertView = inflater.inflate(itemResId, parent, false);

			// Attached only on inflation, so recycled views keep it. The item it acts on comes
			// from the tag set below.
			Utils.ViewHolder.get(convertView, R.id.image).setOnClickListener(imageOnClick);
		}

		KMod item = getItem(position);

		ImageView imageView = Utils.ViewHolder.get(convertView, R.id.image);
		imageView.setTag(R.id.item, item);

		// Passes the model thumbnail first, then KHerThumb and the adapter-wide imageUrl as
		// further arguments, with defaultImage in both resource parameters.
		ImageLoader.load(item.KModThumb, imageView, defaultImage, defaultImage, item.KHerThumb, imageUrl);

		// When isTablet is false, parent must be a GridView, because it is cast to read the column
		// count.
		TextView title = Utils.ViewHolder.get(convertView, R.id.title);

		// mit 2 Reihen für Telefone bei Spaltenanzahl > 1
		if(!isTablet && ((GridView) parent).getNumColumns() > 1)
			title.setLines(2);

		title.setText(item.Bez);

		TextView subtitle = Utils.ViewHolder.get(convertView, R.id.subtitle);
		subtitle.setText(formatYears(item));

		return convertView;
	}

	View.OnClickListener imageOnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			KMod item = (KMod) v.getTag(R.id.item);
			if (item != null)
			{
				// Prefers KModImage and falls back to KModThumb when it is empty. With neither,
				// nothing opens.
				String imageUrl = item.KModImage;

				if (TextUtils.isEmpty(imageUrl))
					imageUrl = item.KModThumb;
				
				if (!TextUtils.isEmpty(imageUrl))
				{
					Intent intent = new Intent(context, ImageFullscreen.class);
					intent.putExtra("IMAGE_URL_KEY", imageUrl);
					// The unique name is the URL's hashCode as decimal text, so the same URL
					// always yields the same name.
					intent.putExtra("IMAGE_UNIQUE_NAME_KEY", Integer.toString(imageUrl.hashCode()));
					context.startActivity(intent);
				}
			}
		}
	};

	/**
	 * Returns "" when BjVon is null, and a six-character value gets a dot after its fourth
	 * character. Example: BjVon 200305 with BjBis null gives "2003.05 -", and with BjBis 200811
	 * gives "2003.05 - 2008.11". Values of any other length appear unchanged.
	 */
	static String formatYears(KMod mod)
	{
		String result = "";

		String bjVon = F.toString(mod.BjVon);
		String bjBis = F.toString(mod.BjBis);

		if (bjBis == null)
		{
			if (bjVon != null)
				result = String.format("%s -", bjVon.length() == 6 ? new StringBuilder(bjVon).insert(4, ".").toString() : bjVon);
		}

		else if(bjVon != null)
			result = String.format("%s - %s", bjVon.length() == 6 ? new StringBuilder(bjVon).insert(4, ".").toString() : bjVon,
					bjBis.length() == 6 ? new StringBuilder(bjBis).insert(4, ".").toString() : bjBis);

		return result;
	}
}

/*
 * Binds vehicle types to rows with a thumbnail, name, year range, details text and a popover
 * button. setItems prepares a list of fallback image URLs for each row from the constructor's
 * varargs, and getViewItem hands it to the image loader. Tapping the thumbnail opens the full
 * image. Tapping the popover button builds a details menu whose entries follow the item's KTypData
 * flags, and whose clicks go to the listener from setMenuClick. Both listeners find their item
 * through view tags that are refreshed on every bind.
 */
package de.brilevia.modules.vehicleSelectionModule.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_AsyncListAdapter;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.cars.CatType;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.object.cars.KTypData;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ImageLoader;
import de.brilevia.ui.ImageFullscreen;
import de.brilevia.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TypeAdapter extends TecCat_AsyncListAdapter<CatalogType>
{
	int defaultImage;
	List<String> imageUrls;
	/**
	 * Receives the anchor view, the clicked menu item id and the row's item, and its result is
	 * returned as the menu click's handled flag. It must be set before any menu entry is clicked,
	 * because it is called without a check.
	 */
	F.Function3<View, Integer, CatalogType, Boolean> menuClickListener;
	/**
	 * Holds one list per position, parallel to the items, or null when there are none.
	 */
	List<List<String>> fallbackImages;

	public TypeAdapter(Context context, List<CatalogType> typen, ECatalogType catalogType, String... imageUrls)
	{
		super(context, R.layout.vehicle_selection_type_item, typen);

		defaultImage = getDefaultImage(catalogType);
		this.imageUrls = Arrays.asList(imageUrls);
	}

	public void setMenuClick(F.Function3<View, Integer, CatalogType, Boolean> menuClickListener)
	{
		this.menuClickListener = menuClickListener;
	}

	@Override
	public void setItems(List<CatalogType> items, boolean forceRefresh)
	{
		// Rebuilt before super.setItems so that its positions match the new items. Each row gets
		// its own ArrayList copy of imageUrls, so a change to one row's list reaches neither the
		// other rows nor imageUrls. Example: three items and two URLs give three separate
		// two-element lists.
		fallbackImages = null;

		int count = F.count(items);

		if(count > 0)
		{
			fallbackImages = new ArrayList<>(F.count(items));

			for(int i = 0; i < count; i++)
				fallbackImages.add(new ArrayList<>(imageUrls));
		}

		super.setItems(items, forceRefresh);
	}

	@Override
	public View getViewItem(int position, View convertView, ViewGroup parent)
	{
		// Records whether the view was just inflated, because convertView is reassigned below and
		// the thumbnail check needs the original state.
		boolean newView = convertView == null;
		if (convertView == null)
		{
			convertView = inflater.inflate(itemResId, parent, false);

			// Listeners are attached once per inflated view and read the current item from the
			// tags set on each bind.
			Utils.ViewHolder.get(convertView, R.id.image).setOnClickListener(imageViewClick);
			Utils.ViewHolder.get(convertView, R.id.popover_menu).setOnClickListener(menuOnClick);
		}

		CatalogType item = getItem(position);

		ImageView imageView = Utils.ViewHolder.get(convertView, R.id.image);
		imageView.setTag(R.id.item, item);

		// The thumbnail loads for a newly inflated view or when its URL differs from the one last
		// loaded into this view, which avoids reloads when a view is rebound. The comparison is null-safe.
		if(newView || !Utils.nullSafeEquals((String) imageView.getTag(R.id.imageUrl), item.getThumb()))
		{
			ImageLoader.load(item.getThumb(), imageView, defaultImage, defaultImage, F.get(fallbackImages, position));
			imageView.setTag(R.id.imageUrl, item.getThumb());
		}

		((TextView) Utils.ViewHolder.get(convertView, R.id.title)).setText(item.getName());
		((TextView) Utils.ViewHolder.get(convertView, R.id.subtitle)).setText(formatYears(item));
		((TextView) Utils.ViewHolder.get(convertView, R.id.description)).setText(item.getDetails());
		// Tags the menu button with the current item, so menuOnClick acts on the row as it is now
		// bound.
		Utils.ViewHolder.get(convertView, R.id.popover_menu).setTag(R.id.item, item);

		return convertView;
	}

	View.OnClickListener imageViewClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			CatalogType item = (CatalogType) v.getTag(R.id.item);
			if (item != null)
			{
				// Chooses between getImage and getThumb through F.defaultIfNullOrEmpty, with the
				// image first. An empty result opens nothing.
				String imageUrl = F.defaultIfNullOrEmpty(item.getImage(), item.getThumb());

				if (!TextUtils.isEmpty(imageUrl))
				{
					Intent intent = new Intent(context, ImageFullscreen.class);
					intent.putExtra("IMAGE_URL_KEY", imageUrl);
					intent.putExtra("IMAGE_UNIQUE_NAME_KEY", Integer.toString(imageUrl.hashCode()));
					context.startActivity(intent);
				}
			}
		}
	};

	View.OnClickListener menuOnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(final View v)
		{
			PopupMenu popup = new PopupMenu(context, v);
			// Forces icons on before the menu is inflated and shown. If that fails, the menu still
			// shows, only without icons.
			enablePopupIcon(popup);
			popup.getMenuInflater().inflate(R.menu.details, popup.getMenu());

			final CatalogType item = (CatalogType) v.getTag(R.id.item);
			// Adjusts visibility after R.menu.details is inflated, because it works on the
			// inflated items.
			enablePopMenuItems(popup.getMenu(), item);

			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem menuItem)
				{
					return menuClickListener.perform(v, menuItem.getItemId(), item);
				}
			});

			popup.show();
		}
	};

	private void enablePopMenuItems(Menu popMenu, CatalogType item)
	{
		// The details entry is always enabled and visible. Without KTypData, the other entries
		// keep the states from the menu resource.
		popMenu.findItem(R.id.action_details).setEnabled(true).setVisible(true);

		KTypData typData = item.getKTypData();
		if(typData == null)
			return;

		// Reads each flag with false as the default for null, so a missing flag hides its entry.
		popMenu.findItem(R.id.action_top_gen_arts).setVisible(F.defaultIfNull(typData.HasTopGenArts, false));
		// The eurotax, graphical and autodata entries change only on tablets; on phones they keep
		// the resource state. The repair-times entry shows on any device for HasAwDocRepairTimes,
		// but for HasAutoDataRepairTimes only on tablets.
		if (TeccatApp.getAppContext().getConfig().isTablet())
			popMenu.findItem(R.id.action_eurotax).setVisible(F.defaultIfNull(typData.HasEurotaxGpi, false));
		if (TeccatApp.getAppContext().getConfig().isTablet())
			popMenu.findItem(R.id.action_graphical).setVisible(F.defaultIfNull(typData.HasDatGpi, false));

		// { Wartungs und Reparaturdaten }
		popMenu.findItem(R.id.action_repairtimes).setVisible(F.defaultIfNull(typData.HasAwDocRepairTimes, false) || (TeccatApp.getAppContext().getConfig().isTablet() && F.defaultIfNull(typData.HasAutoDataRepairTimes, false)));
		// { Servicedetails }
		popMenu.findItem(R.id.action_servicedata).setVisible(F.defaultIfNull(typData.HasHaynesProServiceData, false));
		if (TeccatApp.getAppContext().getConfig().isTablet())
			popMenu.findItem(R.id.action_autodata).setVisible(F.defaultIfNull(typData.HasAutoDataTechData, false) || F.defaultIfNull(typData.HasAutoDataServiceData, false));
	}

	private void enablePopupIcon(PopupMenu popupMenu)
	{
		try
		{
			// Finds PopupMenu's declared field named "mPopup" by reflection and calls
			// setForceShowIcon(true) on its value. Any exception is swallowed and leaves the menu
			// unchanged, and if no field matches, the loop ends without effect.
			Field[] fields = popupMenu.getClass().getDeclaredFields();
			for(Field field : fields)
			{
				if("mPopup".equals(field.getName()))
				{
					field.setAccessible(true);
					Object menuPopupHelper = field.get(popupMenu);
					Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
					Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
					setForceIcons.invoke(menuPopupHelper, true);
					break;
				}
			}
		}
		catch(Exception ignored)
		{
		}
	}

	int getDefaultImage(ECatalogType catalogType)
	{
		return Utils.getCatalogItemIcon(catalogType);
	}

	/**
	 * Follows the same rules as ModelAdapter.formatYears, applied to getStartYear and getEndYear.
	 * It returns "" without a start and "start -" without an end, and inserts a dot after the
	 * fourth character of six-character values, so "201207" becomes "2012.07".
	 */
	String formatYears(CatType type)
	{
		String result = "";

		String bjVon = type.getStartYear();
		String bjBis = type.getEndYear();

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

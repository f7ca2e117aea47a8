/*
 * Shows a link row for one Ha item that loads a list of Long ids in the background and reveals its
 * image only when that list is non-empty. refresh(Ha) first clears the previous item, ids and
 * indicator views, then starts the load. The loader's pre-load action shows the progress bar, and
 * the result callback hides it and stores the ids. A click on the content view passes the current
 * item and ids to the callback given at construction. onDestroy cancels the loader.
 */
package de.brilevia.modules.repairTimes.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.repairTimes.ModuleParams;
import de.brilevia.modules.repairTimes.RepairTimesModule;
import de.brilevia.modules.repairTimes.repository.data.Ha;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.StatelessController;
import de.brilevia.util.Utils;

import java.util.List;

public class ArticleLink
		extends StatelessController
{
	/**
	 * Item whose ids are loaded or loading; while null, clicks are ignored.
	 */
	Ha item;
	/**
	 * Ids from the latest finished load; null until the first load ends and after clean().
	 */
	List<Long> data;

	IDataLoader<Ha, List<Long>> dataLoader;
	/**
	 * Optional; when null, clicks do nothing.
	 */
	F.Action2<Ha, List<Long>> onLinkClicked;



	public ArticleLink(
			AppContext appContext,
			ViewGroup container, ModuleParams params, F.Action2<Ha, List<Long>> onLinkClicked)
	{
		super(appContext, container);

		this.onLinkClicked = onLinkClicked;

		init(params);
	}

	void init(ModuleParams params)
	{
		this.dataLoader = RepairTimesModule.get(appContext).getHaGenArtsIdsDataLoader(params);

		// Attaching to the container lets the later lookups by id through the container find the
		// inflated views.
		LayoutInflater.from(getContext()).inflate(R.layout.repair_times_article_link, container, true);

		initEventListeners();
	}

	void initEventListeners()
	{
		Utils.ViewHolder.get(container, R.id.content).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onLinkClicked();
			}
		});
	}


	void onLinkClicked()
	{
		// A click is forwarded only once an item is set and its load returned at least one id, so
		// an empty result behaves like no link.
		if (item == null || F.isNullOrEmpty(data) || onLinkClicked == null)
			return;

		onLinkClicked.perform(item, data);
	}

	public void refresh(Ha item)
	{
		// Clearing before the new item is set means the previous item's ids cannot be forwarded
		// while the new load is pending.
		clean();

		this.item = item;
		refresh();
	}


	@Override
	public void refresh()
	{
		// Without an item, no load runs and showData(null) keeps the image hidden.
		if (item == null)
		{
			showData(null);
			return;
		}

		dataLoader.load(item, new LoaderCallback<List<Long>>()
		{
			@Override
			public void perform(F.AsyncResult<List<Long>> result)
			{
				F.setViewVisibility(Utils.ViewHolder.get(container, R.id.progressBar), false);
				showData(result.Data);
			}
		}, new F.Action<Ha>()
		{
			@Override
			public void perform(Ha param)
			{
				F.setViewVisibility(Utils.ViewHolder.get(container, R.id.progressBar), true);
			}
		});
	}


	void showData(List<Long> data)
	{
		this.data = data;
		// Null and empty lists both hide the image, matching the guard in onLinkClicked().
		boolean show = F.isNullOrEmpty(data) == false;

		F.setViewVisibility(Utils.ViewHolder.get(container, R.id.img), show);
	}


	void clean()
	{
		item = null;
		data = null;
		F.setViewVisibility(Utils.ViewHolder.get(container, R.id.separator), false);
		F.setViewVisibility(Utils.ViewHolder.get(container, R.id.progressBar), false);
		F.setViewVisibility(Utils.ViewHolder.get(container, R.id.img), false);
	}

	@Override
	protected void onDestroy()
	{
		DataLoader.cancel(dataLoader);
	}
}

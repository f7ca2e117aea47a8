/*
 * Opens the detail screen for an article. onStart first checks that the user config enables the
 * ShowTk module, then reports the call through the app events. On tablets it opens the screen as a
 * dialog and writes a history entry; otherwise it starts it as a fragment. getArgs packs the
 * caller's inputs into the ModuleParam that onStart casts back. restoreFromHistory reopens a
 * screen from a bundle that saveToHistory stored under the ARTICLE history type, and the two text
 * helpers build that entry's labels from the article's numbers and names.
 */
package de.brilevia.modules.articleDetail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import de.brilevia.app.AppContext;
import de.brilevia.app.History;
import de.brilevia.app.TeccatApp;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.enums.ECatalogType;
import de.brilevia.enums.EModule;
import de.brilevia.modules.articleDetail.repository.ArticleDetailDataLoader;
import de.brilevia.modules.articleDetail.repository.data.ArticleDetail;
import de.brilevia.modules.articleDetail.ui.ArticleDetailScreen;
import de.brilevia.object.Article;
import de.brilevia.repository.IDataLoader;
import de.brilevia.teccat.core.R;

public class ArticleDetailModule extends AppModule
{
	public ArticleDetailModule(AppContext appContext)
	{
		super(appContext);
	}

	/**
	 * Each call builds a new loader from the given params, which copies the fields it needs when
	 * it is constructed.
	 */
	public IDataLoader<Void, ArticleDetail> getDataLoader(ModuleParam params)
	{
		return new ArticleDetailDataLoader(params);
	}

	@Override
	protected void onStart(AppContext appContext, Context context, Object args)
	{
		// A count below 1 for ShowTk blocks the screen: the user only sees the login hint and
		// nothing opens.
		if (appContext.getConfig().getUserConfig().getModules(EModule.ShowTk) < 1)
		{
			Toast.makeText(context, context.getString(R.string.textAskLogin), Toast.LENGTH_LONG).show();
			return;
		}

		// The cast throws ClassCastException unless args is a ModuleParam, as getArgs returns.
		ModuleParam param = (ModuleParam) args;
		appContext.getEvents().articleDetailsFormCall(param.tmaState);

		if (appContext.getConfig().isTablet())
		{
			ArticleDetailScreen.ArticleDetailDialogFragment.show(getFragmentManager(context), param);
			// Only the tablet path records history here; the phone path writes no entry in this
			// method.
			saveToHistory(appContext, param.article, param.kTypNr);
		}
		else
		{
			ArticleDetailScreen.ArticleDetailFragment.start(context, param);
		}
	}

	/**
	 * readOnly switches off both flags together, so readOnly=true gives canAddToBasket=false and
	 * showActions=false; the Object return type matches the args parameter of onStart.
	 */
	public static Object getArgs(ECatalogType catalogType, Article article, Integer kTypNr, TMA_State tmaState, boolean readOnly)
	{
		ModuleParam param = new ModuleParam();
		param.catalogType = catalogType;
		param.article = article;
		param.kTypNr = kTypNr;
		param.tmaState = tmaState;
		param.canAddToBasket = !readOnly;
		param.showActions = !readOnly;

		return param;
	}

	/**
	 * Returns false when nothing is stored for recordId; otherwise it opens the screen with the
	 * stored bundle and returns true.
	 */
	public static boolean restoreFromHistory(AppContext appContext, Context context, int recordId)
	{
		Bundle bundle = TeccatApp.getHistory().getHistory(History.HistoryType.ARTICLE, recordId);
		if (bundle == null)
			return false;

		if (appContext.getConfig().isTablet())
		{
			ArticleDetailScreen.ArticleDetailDialogFragment.show(getFragmentManager(context), bundle);
		}
		else
		{
			ArticleDetailScreen.ArticleDetailFragment.start(context, bundle);
		}

		return true;
	}

	/**
	 * The stored entry always uses the Pkw catalog type, a Catalog TMA state, and basket and
	 * actions enabled, whatever the caller's param held, so a restored screen shows full actions.
	 */
	static void saveToHistory(AppContext appContext, Article article, Integer kTypNr)
	{
		ModuleParam param = new ModuleParam();
		param.catalogType = ECatalogType.Pkw;
		param.article = article;
		param.kTypNr = kTypNr;
		param.tmaState = new TMA_State(TecCatModule.Catalog, ECatalogType.Pkw);
		param.canAddToBasket = true;
		param.showActions = true;

		Bundle historyBundle = ArticleDetailScreen.getWrapperBundle(param);
		String topText = getHistoryTopText(appContext, article);
		String bottomText = getHistoryBottomText(appContext, article);

		// title joins both texts with " - ", while saveListHistoryTitle joins them with no
		// separator; e.g. "K1 - X" and "Filter" give "K1 - X - Filter" and "K1 - XFilter".
		historyBundle.putString("title", String.format("%s - %s", topText, bottomText));
		historyBundle.putString("SAVE_LIST_ARTICLE_TOPTEXT_KEY", topText);
		historyBundle.putString("SAVE_LIST_ARTICLE_BOTTOMTEXT_KEY", bottomText);
		historyBundle.putString("saveListHistoryTitle", topText + bottomText);

		TeccatApp.getHistory().addHistory(History.HistoryType.ARTICLE, historyBundle);
	}

	/**
	 * Takes KArtNr when it is non-empty and dealer part numbers are not hidden, otherwise EArtNr
	 * if present, then appends EinspBez after " - " only if text came before; e.g. KArtNr "K1"
	 * with EinspBez "X" gives "K1 - X", and an empty number gives just "X".
	 */
	static String getHistoryTopText(AppContext appContext, Article article)
	{
		StringBuilder sb = new StringBuilder();

		if (!TextUtils.isEmpty(article.KArtNr) && !appContext.getConfig().getUserConfig().getHideDealerPartNumber())
		{
			sb.append(article.KArtNr);
		}
		else
		{
			if (!TextUtils.isEmpty(article.EArtNr))
			{
				sb.append(article.EArtNr);
			}
		}
		if (!TextUtils.isEmpty(article.EinspBez))
		{
			if (sb.length() > 0)
				sb.append(" - ");
			sb.append(article.EinspBez);
		}

		return sb.toString();
	}

	/**
	 * Complements the top text: when KArtNr was shown on top, EArtNr goes here. Otherwise ArtBez
	 * is added, but only if EArtNr is also non-empty. GenBez follows, after " - " when text came
	 * before.
	 */
	static String getHistoryBottomText(AppContext appContext, Article article)
	{
		StringBuilder sb = new StringBuilder();

		if (!TextUtils.isEmpty(article.KArtNr) && !appContext.getConfig().getUserConfig().getHideDealerPartNumber())
		{
			if (!TextUtils.isEmpty(article.EArtNr))
			{
				sb.append(article.EArtNr);
			}
		}
		else
		{
			if (!TextUtils.isEmpty(article.EArtNr) && !TextUtils.isEmpty(article.ArtBez))
			{
				sb.append(article.ArtBez);
			}
		}
		if (!TextUtils.isEmpty(article.GenBez))
		{
			if (sb.length() > 0)
				sb.append(" - ");
			sb.append(article.GenBez);
		}

		return sb.toString();
	}
}

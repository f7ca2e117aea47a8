/*
 * Gathers everything the article detail screen shows by running a series of web-service calls in
 * sequence inside run. Pictures and details are always requested. PDFs, the part-list flag,
 * vehicles, AW data and parent articles are requested only when actions are shown. The details
 * response is then merged with the article passed in, which fills gaps the response leaves. Parent
 * articles take two steps: find the parent references, then fetch the full articles in one batch
 * request built from the joined keys.
 */
package de.brilevia.modules.articleDetail.repository;

import android.os.Handler;

import de.brilevia.core.F;
import de.brilevia.data.ws.WebServiceException;
import de.brilevia.dataservice.web.WebResponse;
import de.brilevia.enums.ECatalogType;
import de.brilevia.enums.EParentArticleSource;
import de.brilevia.method.CatalogWebServiceV4Request;
import de.brilevia.method.parts.MGetArtByList;
import de.brilevia.modules.articleDetail.ModuleParam;
import de.brilevia.modules.articleDetail.repository.data.ArticleDetail;
import de.brilevia.modules.articleDetail.repository.ws.MGetArtDetails;
import de.brilevia.modules.articleDetail.repository.ws.MGetArtKHer;
import de.brilevia.modules.articleDetail.repository.ws.MGetArtKHerStckl;
import de.brilevia.modules.articleDetail.repository.ws.MGetArtStkRef;
import de.brilevia.modules.articleDetail.repository.ws.MGetArtZubKTypRef;
import de.brilevia.modules.articleDetail.repository.ws.MGetArtZubRef;
import de.brilevia.modules.articleDetail.repository.ws.MGetArticleBild;
import de.brilevia.modules.articleDetail.repository.ws.MHasGenArtVAwData;
import de.brilevia.modules.articleDetail.repository.ws.MIsPArtNr;
import de.brilevia.modules.articleDetail.repository.ws.data.ArticleBildDto;
import de.brilevia.modules.articleDetail.repository.ws.data.ArticleDetailsDto;
import de.brilevia.modules.articleDetail.repository.ws.data.HasAwDto;
import de.brilevia.modules.common.repository.ws.data.Article_V2;
import de.brilevia.object.Article;
import de.brilevia.object.KHer;
import de.brilevia.object.ParentArticle;
import de.brilevia.object.common.articleReference.ERefType;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.converters.ArticleConverter;
import de.brilevia.ws.WebServiceV4;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailDataLoader extends AsyncDataLoader<Void, ArticleDetail>
{
	/**
	 * Copied from the ModuleParam at construction, so later changes to that param do not reach the
	 * loader.
	 */
	ECatalogType	catalogType;
	Article			article;
	Integer			kTypNr;

	boolean			loadActions;
	boolean			loadParentArticles;

	public ArticleDetailDataLoader(final ModuleParam param)
	{
		catalogType = param.catalogType;
		article = param.article;
		kTypNr = param.kTypNr;

		loadActions = param.showActions;
		// Read once from the user config at construction, not on each run.
		loadParentArticles = getAppContext().getConfig().getUserConfig().showParentArticlesInArticleDetails();
	}

	@Override
	protected ArticleDetail run(Handler handler, Void params) throws Exception
	{
		final ArticleDetail result = new ArticleDetail();

		// Pictures and PDFs use the same MGetArticleBild request and differ only in its third
		// argument, 1 here and 2 in getPDFs.
		result.Pictures = ArticleDetailConverter.convertPictures(getPictures().Data);

		if (loadActions)
		{
			result.PDFs = ArticleDetailConverter.convertPDFs(getPDFs().Data);

			// The part-list flag has to be known first, because it chooses which request
			// getVehicles and getParentArticles send.
			result.IsPartList = F.defaultIfNull(getIsPartList().Data, false);

			if(catalogType!=ECatalogType.Universal)
			{
				// Motorcycle articles query cars with the Pkw catalog type; the Universal catalog
				// skips both vehicle lists.
				if (catalogType == ECatalogType.Motorcycle)
					result.Cars = getVehicles(ECatalogType.Pkw, article.ArtNr, result.IsPartList).Data;
				else
					result.Cars = getVehicles(catalogType, article.ArtNr, result.IsPartList).Data;
	
				// Bikes are fetched only when the user has rights to the motorcycle catalog.
				if (getAppContext().getRights().accessCatalog(ECatalogType.Motorcycle))
					result.Bikes = getVehicles(ECatalogType.Motorcycle, article.ArtNr, result.IsPartList).Data;
			}

			result.HasAWData = ArticleDetailConverter.convertHasAwData(getHasAWData().Data);
			
			if (loadParentArticles)
				result.ParentArticles = getParentArticles(kTypNr, result.IsPartList).Data;
		}
		
		// Runs last, so the details response fills Article and the reference lists after the
		// optional blocks.
		setArticleDetails(result);
		
		return result;
	}

	void setArticleDetails(ArticleDetail details)
	{
		final ArticleDetailsDto entity = getDetails().Data;
		if (entity != null)
		{
			details.Article = ArticleConverter.convert(entity.Article);
			
			// force=true lets the service response's references overwrite any lists already set.
			setReferences(details, details.Article, true);
			
			details.AccessoriesList = ArticleConverter.convertV3(entity.AccessoriesList);
			details.PartsList = ArticleConverter.convertV3(entity.PartsList);
		}

		// Runs even when the details response is null, so result.Article at least becomes the
		// passed article.
		merge(details, article);
	}

	void merge(ArticleDetail result, Article fallBackarticle)
	{
		// force=false: the passed article's references only fill lists that are still null or
		// empty.
		setReferences(result, fallBackarticle, false);

		if (result.Article == null)
		{
			result.Article = fallBackarticle;
		}
		else
		{
			if (fallBackarticle != null)
			{
				// The service KArtNr is kept unless it is null or empty, in which case the passed
				// article's value is used; the ERP data at index 1 always comes from the passed
				// article.
				result.Article.KArtNr = F.defaultIfNullOrEmpty(result.Article.KArtNr, fallBackarticle.KArtNr);

				result.Article.setErpData(fallBackarticle.getErpData(1), 1);
			}
		}
	}

	void setReferences(ArticleDetail result, Article article, boolean force)
	{
		if (article == null || article.References == null)
			return;

		if (force || F.isNullOrEmpty(result.OEArticles))
			result.OEArticles = article.References.get(ERefType.OE_Referenz);

		if (force || F.isNullOrEmpty(result.UtilityNumbers))
			result.UtilityNumbers = article.References.get(ERefType.Gebrauchsnummer);

		if (force || F.isNullOrEmpty(result.EanNumbers))
			result.EanNumbers = article.References.get(ERefType.EANNummer);

		if (force || F.isNullOrEmpty(result.AlternativeArticles))
			result.AlternativeArticles = article.References.get(ERefType.Ersatzartikel);

	}

	F.ActionResult<List<ArticleBildDto>> getPictures()
	{
		return new WebServiceV4().getResponseResult(new MGetArticleBild(article.ArtNr, article.VknId, 1));
	}

	F.ActionResult<List<ArticleBildDto>> getPDFs()
	{
		return new WebServiceV4().getResponseResult(new MGetArticleBild(article.ArtNr, article.VknId, 2));
	}

	F.ActionResult<ArticleDetailsDto> getDetails()
	{
		// EinspNr is narrowed to int with a plain cast.
		return new WebServiceV4().getResponseResult(new MGetArtDetails(catalogType, 
				(int)article.EinspNr, 
				article.GenArtNr, 
				article.EArtNr,
				F.toLong(article.VknId),
				kTypNr));
	}

	F.ActionResult<Boolean> getIsPartList()
	{
		return new WebServiceV4().getResponseResult(new MIsPArtNr(article.ArtNr));
	}

	F.ActionResult<List<KHer>> getVehicles(ECatalogType catalogType, Long artNr, boolean isPartList)
	{
		final CatalogWebServiceV4Request method;
		if (isPartList)
			method = new MGetArtKHerStckl(catalogType, artNr);
		else
			method = new MGetArtKHer(catalogType, artNr);
		
		return new WebServiceV4().getResponseResult(method);
	}

	F.ActionResult<List<HasAwDto>> getHasAWData() throws WebServiceException
	{
		return new WebServiceV4().getResponseResult(new MHasGenArtVAwData(catalogType, article.GenArtNr,kTypNr));
	}

	/**
	 * Any exception from the lookups is caught and returned inside the ActionResult instead of
	 * being thrown.
	 */
	F.ActionResult<List<ParentArticle>> getParentArticles(Integer kTypNr, boolean isPartList)
	{
		try
		{
			List<Article_V2> artStkDtos = getParentInPartList(article.ArtNr,isPartList);
			List<Article_V2> artZubDtos = getParentInAccessoryList(article.ArtNr, kTypNr);

			List<ParentArticle> result = new ArrayList<ParentArticle>();
			// artStkDtos is null when the article is not a part list, so only the accessory
			// parents are added.
			if(!F.nullOrEmpty(artStkDtos))
				result.addAll(getParentArticles(artStkDtos, EParentArticleSource.PartList));
			if (!F.nullOrEmpty(artZubDtos))
				result.addAll(getParentArticles(artZubDtos, EParentArticleSource.AccessoryList));
				
			
			return new F.ActionResult<List<ParentArticle>>(result, null);			
		}
		catch (Exception e)
		{
			return new F.ActionResult<List<ParentArticle>>(e);
		}
	}

	/**
	 * Sends no request and returns null when the article is not a part list; an error in the
	 * response is thrown.
	 */
	List<Article_V2> getParentInPartList(Long artNr,boolean isPartList)throws Exception
	{
		if (isPartList)
		{
			WebResponse response = new WebServiceV4().getResponse(new MGetArtStkRef(artNr));

			if (response.getException() != null)
			{
				throw response.getException();
			}			
			return (List<Article_V2>) response.getData();
		}
		
		return null;
	}
	
	List<Article_V2> getParentInAccessoryList(Long artNr, Integer kTypNr) throws Exception
	{
		List<Article_V2> artZubDtos = new ArrayList<Article_V2>();

		// Without a vehicle type the general accessory reference is queried, otherwise the
		// type-specific one; an absent response gives an empty list, not null.
		if (kTypNr == null)
		{
			WebResponse response = new WebServiceV4().getResponse(new MGetArtZubRef(artNr));

			if (response.getException() != null)
				throw response.getException();

			if (response.getData() != null)
			{
				artZubDtos.addAll((List<Article_V2>) response.getData());
			}
		}
		else
		{
			WebResponse response = new WebServiceV4().getResponse(new MGetArtZubKTypRef(artNr, kTypNr));

			if (response.getException() != null)
				throw response.getException();

			if (response.getData() != null)
				artZubDtos.addAll((List<Article_V2>) response.getData());
		}

		return artZubDtos;
	}

	List<ParentArticle> getParentArticles(List<Article_V2> dtos, final EParentArticleSource sourceDescription) throws Exception
	{
		// Returns null for empty input without sending any request.
		if (F.isNullOrEmpty(dtos))
			return null;

		// builds "EinspNr;EArtNr|EinspNr;EArtNr|..." for the batch lookup
		StringBuilder sb = new StringBuilder();
		for (Article_V2 artZubDto: dtos)
		{
			sb.append(artZubDto.EinspNr);
			sb.append(";");
			sb.append(artZubDto.EArtNr);
			sb.append("|");
		}

		// Drops the trailing "|", so two entries 10/A and 20/B give "10;A|20;B".
		if (sb.length() > 0)
			sb.deleteCharAt(sb.length() - 1);

		MGetArtByList method = new MGetArtByList(null, sb.toString(), null);

		WebResponse response = new WebServiceV4().getResponse(method);

		if (response.getException() != null)
			throw response.getException();

		// The response data is cast to List<Article_V2> without a check before conversion.
		return ArticleDetailConverter.convert((List<Article_V2>) response.getData(), sourceDescription);
	}
}

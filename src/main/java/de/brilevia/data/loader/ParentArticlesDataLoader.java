/*
 * Loads the details of a parent article from the web service. run builds an MGetArtDetails request
 * from the parent article's fields and kTypId, gets the response from WebServiceV4 and converts
 * the returned DTO into an ArticleDetail. The argument type is Void, so every input is fixed by
 * the constructor.
 */
package de.brilevia.data.loader;

import android.os.Handler;

import de.brilevia.core.F;
import de.brilevia.dataservice.web.WebResponse;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articleDetail.repository.data.ArticleDetail;
import de.brilevia.modules.articleDetail.repository.ws.MGetArtDetails;
import de.brilevia.modules.articleDetail.repository.ws.data.ArticleDetailsDto;
import de.brilevia.object.ParentArticle;
import de.brilevia.repository.converters.ArticleConverter;
import de.brilevia.ws.WebServiceV4;

public class ParentArticlesDataLoader extends de.brilevia.repository.AsyncDataLoader<Void, ArticleDetail>
{
	ECatalogType catalogType;
	ParentArticle parentArticle;
	Integer kTypId;

	public ParentArticlesDataLoader(ECatalogType catalogType, ParentArticle parentArticle, Integer keyType)
	{
		this.catalogType = catalogType;
		this.parentArticle = parentArticle;
		kTypId = keyType;
	}

	@Override
	protected ArticleDetail run(Handler handler, Void args) throws Exception
	{
		// einspnr is converted to an int and vknId to a long for the request.
		MGetArtDetails method = new MGetArtDetails(catalogType, F.toInteger(parentArticle.einspnr).intValue(), parentArticle.genArtNr, parentArticle.partNumber, F.toLong(parentArticle.vknId), kTypId);

		WebServiceV4 service = new WebServiceV4();
		WebResponse r = service.getResponse(method);
		// A service error is rethrown, so run fails with that exception instead of returning data.
		if (r.getException() != null)
		{
			throw r.getException();
		}

		return convert((ArticleDetailsDto) r.getData());
	}

	ArticleDetail convert(ArticleDetailsDto input)
	{
		// A response without data yields a null detail.
		if (input == null)
		{
			return null;
		}

		ArticleDetail result = new ArticleDetail();
		// The accessory and part lists use convertV3, while the main article uses convert.
		result.AccessoriesList = ArticleConverter.convertV3(input.AccessoriesList);
		result.PartsList = ArticleConverter.convertV3(input.PartsList);

		result.Article = ArticleConverter.convert(input.Article);

		return result;
	}
}

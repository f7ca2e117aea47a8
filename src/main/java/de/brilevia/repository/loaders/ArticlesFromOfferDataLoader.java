/*
 * Looks up the articles that match one article number on the web service and converts them for the
 * app. The number is fixed at construction and the loader's parameter is unused. getArticles sends
 * a single ReadArtList request, and run passes its data to ArticleConverter.convertV3.
 */
package de.brilevia.repository.loaders;

import android.os.Handler;

import de.brilevia.dataservice.web.WebResponse;
import de.brilevia.method.parts.search.ReadArtList;
import de.brilevia.object.Article;
import de.brilevia.object.EnumHelper;
import de.brilevia.object.common.article.Article_V3;
import de.brilevia.object.common.partSearch.ESearchArea;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.converters.ArticleConverter;
import de.brilevia.ws.WebServiceV4;

import java.util.List;

public class ArticlesFromOfferDataLoader extends AsyncDataLoader<Void, List<de.brilevia.object.Article>> {

    String articleNumber;

    public ArticlesFromOfferDataLoader( String articleNumber ){
        this.articleNumber = articleNumber;
    }

    @Override
    protected List<Article> run( Handler handler, Void parameter ) throws Exception {
        return ArticleConverter.convertV3( getArticles( articleNumber ));
    }

    static List<Article_V3> getArticles(String articleNumber ) throws Exception
    {
        ReadArtList method		= new ReadArtList( 1, 1 );
        method.QueryString		= articleNumber;
        // The article-number and trade-reference areas are combined into one bit code, so the
        // number is matched in both.
        method.SearchArea		= EnumHelper.getBitwiseCode( ESearchArea.EArtnr, ESearchArea.Handelsreferenz );

        WebResponse response    = new WebServiceV4().getResponse( method );

        // A failed request surfaces as the stored exception instead of as empty data.
        if( response.getException() != null )
            throw response.getException();

        // Unchecked cast: the response data is taken to hold Article_V3 items.
        return (List) response.getData();
    }
}

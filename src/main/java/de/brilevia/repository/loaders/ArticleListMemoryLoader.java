/*
 * Serves an article list from a list already held in memory, filtering it by the selected generic
 * articles and Einspeiser and building the facet lists for both. run creates the result, lets
 * setData fill in the articles and the two sorted facet lists, then derives the maximum count and,
 * when nothing was returned, the page count. Only page 0 receives articles, because the whole list
 * is delivered at once, so later pages come back empty and mark the end. The constructor keeps the
 * given list, which every call iterates, so it must not be null.
 */
package de.brilevia.repository.loaders;

import android.os.Handler;

import de.brilevia.core.F;
import de.brilevia.object.Article;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.data.articleList.ArticleListRequest;
import de.brilevia.repository.data.articleList.ArticleListResult;
import de.brilevia.repository.data.articleList.EinspeiserFilterItem;
import de.brilevia.repository.data.articleList.GenArtFilterItem;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ArticleListMemoryLoader extends AsyncDataLoader<ArticleListRequest, ArticleListResult> {

    public ArticleListMemoryLoader( List<Article> articles ){
        this.articles = articles;
    }

    /**
     * Source list shared by every run; the loader only reads it and never modifies it.
     */
    List<Article> articles;

    @Override
    protected ArticleListResult run( Handler handler, ArticleListRequest parameter ) throws Exception {
        ArticleListResult result = new ArticleListResult();

        setData( result, parameter );

        // ArtMaxCount is the size of this page alone, so a first page with 12 hits gives 12 and
        // any later page gives 0.
        result.ArtMaxCount  = F.count( result.Articles );
        // falls keiner mehr Artikel geliefert wird, ist die angeforderte Seite bereits die letzte Seite
        if( F.count( result.Articles ) == 0 ){
            // Example: a request for PageIndex 1 finds no articles and sets the page count to 2,
            // while a first page whose filters match nothing sets it to 1.
            result.setPageCount( parameter.PageIndex + 1 );
        }

        return result;
    }

    /**
     * Each facet count applies only the other dimension's selection, so an entry shows how many
     * articles choosing it would yield under the current opposite filter.
     */
    void setData( ArticleListResult result, ArticleListRequest parameter ) {
        List<Article> resultArticles    = new ArrayList<>();

        List<GenArtFilterItem> genArts      = new ArrayList<>();
        List<EinspeiserFilterItem> einsp    = new ArrayList<>();

        Map<Long, GenArtFilterItem>    all_genargs = new LinkedHashMap<>();
        Map<Long, EinspeiserFilterItem>   all_einsp = new LinkedHashMap<>();

        // Articles are collected only on page 0, but the facets are built from the full list on
        // every page.
        boolean isFirstPage = parameter.PageIndex == 0;

        for (Article a : articles) {

            if (isFirstPage)
            {
                boolean addArticle = true;

                // With no selection every article passes; otherwise the GenArtNr must match a
                // selected entry, and the Einspeiser check below narrows the result further, so
                // the two filters combine with AND.
                if (!F.isNullOrEmpty( parameter.SelectedGenArts)) {
                    addArticle = false;
                    for (GenArtFilterItem f : parameter.SelectedGenArts) {
                        if (a.GenArtNr == f.GenArtNr) {
                            addArticle = true;
                            break;
                        }
                    }
                }

                if (addArticle) {
                    if (!F.isNullOrEmpty( parameter.SelectedEinspeiser) ) {
                        addArticle = false;
                        for (EinspeiserFilterItem e : parameter.SelectedEinspeiser) {
                            if (a.EinspNr == e.Nr) {
                                addArticle = true;
                                break;
                            }
                        }
                    }

                }

                if( addArticle )
                    resultArticles.add( a );
            }

            // The map only marks numbers already handled, so each generic article is set up once,
            // at its first occurrence, with one full pass over the list.
            if( !all_genargs.containsKey( a.GenArtNr )) {
                GenArtFilterItem filter = new GenArtFilterItem( false );
                filter.GenArtNr = a.GenArtNr;
                filter.GenArtBez = a.GenBez;

                all_genargs.put( filter.GenArtNr, filter );

                int count = 0;

                // Example: articles (g1,e1), (g1,e2) and (g2,e1) with Einspeiser e1 selected give
                // g1 a count of 1 and g2 a count of 1, while without a selection g1 gets 2. An
                // article is counted once for each selected entry that matches its EinspNr.
                for (Article a2 : articles){
                    if( filter.GenArtNr == a2.GenArtNr ) {
                        if( F.isNullOrEmpty( parameter.SelectedEinspeiser ) ){
                            count++;
                        }
                        else{
                            for( EinspeiserFilterItem e : parameter.SelectedEinspeiser ){
                                if( e.Nr == a2.EinspNr ){
                                    count++;
                                }
                            }
                        }
                    }
                }

                filter.ArticleCount = count;

                // Entries with no matching article stay in the map, so they are not reconsidered,
                // but they are left out of the facet list.
                if( count > 0 ) {
                    // vorselektieren
                    if (!F.isNullOrEmpty( parameter.SelectedGenArts)) {
                        // Entries that the request already selected come back checked, so the
                        // selection survives the reload.
                        boolean s = false;
                        for (GenArtFilterItem f : parameter.SelectedGenArts) {
                            if (f.GenArtNr == filter.GenArtNr) {
                                s = true;
                                break;
                            }
                        }

                        if (s)
                            filter.Checked = true;
                    }

                    genArts.add( filter );
                }
            }

            // Same steps as the generic-article facet with the roles swapped: counts use the
            // generic-article selection and the check uses the Einspeiser selection.
            if( !all_einsp.containsKey( a.EinspNr )) {
                EinspeiserFilterItem filter = new EinspeiserFilterItem( false );
                filter.Nr = a.EinspNr;
                filter.Bezeichner = a.EinspBez;

                all_einsp.put( filter.Nr, filter );

                int count = 0;
                for (Article a2 : articles){
                    if( filter.Nr  == a2.EinspNr) {
                        if( F.isNullOrEmpty( parameter.SelectedGenArts ) ){
                            count++;
                        }
                        else{
                            for( GenArtFilterItem e : parameter.SelectedGenArts ){
                                if( e.GenArtNr == a2.GenArtNr ){
                                    count++;
                                }
                            }
                        }
                    }
                }
                filter.ArticleCount = count;

                if( count > 0 ) {
                    // vorselektieren
                    if (!F.isNullOrEmpty(parameter.SelectedEinspeiser) ) {
                        boolean s = false;
                        for (EinspeiserFilterItem f : parameter.SelectedEinspeiser) {
                            if (f.Nr == filter.Nr) {
                                s = true;
                                break;
                            }
                        }

                        if (s)
                            filter.Checked = true;
                    }

                    einsp.add( filter );
                }
            }
        }

        result.Articles = resultArticles;
        result.GenArts  = genArts;
        result.Einspeiser = einsp;

        // Sorting happens after the loop, so the lists come back ordered by getName rather than by
        // first appearance in the source list.
        Collections.sort( result.GenArts, genArtcomparator );
        Collections.sort( result.Einspeiser, einspeisercomparator );
    }
    //region comparer
    Comparator<GenArtFilterItem> genArtcomparator	= new Comparator<GenArtFilterItem>(){
        @Override
        public int compare(GenArtFilterItem v1, GenArtFilterItem v2) {
            return Utils.nullSafeStringComparator( v1.getName(), v2.getName() );
        }
    };

    Comparator<EinspeiserFilterItem> einspeisercomparator	= new Comparator<EinspeiserFilterItem>(){
        @Override
        public int compare(EinspeiserFilterItem v1, EinspeiserFilterItem v2) {
            return Utils.nullSafeStringComparator( v1.getName(), v2.getName() );
        }
    };
    //endregion

}

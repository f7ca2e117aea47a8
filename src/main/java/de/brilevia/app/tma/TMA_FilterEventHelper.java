/*
 * Converts article-list filter items from the repository layer into the option and criterion types
 * of the analytics data package, with one static method per kind of filter. The search-area,
 * generic-article and supplier methods each hand F.translateNotNull an anonymous F.Function whose
 * perform copies count, checked state and identifier of one item into a new option object.
 * Criteria take one of two routes: getUniCriteriaList walks droplists and their checked values,
 * while getCriteriaList feeds flat group items through critConverter and filterItemToCriterion.
 * Both routes group several selected values of one criterion by attaching the later ones to the
 * first entry's OrCriteria list instead of adding them at top level.
 */
package de.brilevia.app.tma;

import de.brilevia.core.F;
import de.brilevia.object.parts.uni.Einspeiser;
import de.brilevia.object.parts.uni.GenArt;
import de.brilevia.object.parts.uni.SelectedCriterion;
import de.brilevia.repository.data.articleList.ArticleListCriterionFilterItem;
import de.brilevia.repository.data.articleList.ArticleListGroupFilterItem;
import de.brilevia.repository.data.articleList.EinspeiserFilterItem;
import de.brilevia.repository.data.articleList.GenArtFilterItem;
import de.brilevia.repository.data.articleList.SearchAreaFilterItem;
import de.brilevia.tmanalitics.data.types.ArticleCriterion;
import de.brilevia.tmanalitics.data.types.ArticleSearchAreaOption;
import de.brilevia.tmanalitics.data.types.GenericArticleOption;
import de.brilevia.tmanalitics.data.types.SupplierOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state and every method is static, so the methods can be called in any order.
 */
public class TMA_FilterEventHelper
{
    static List<ArticleSearchAreaOption> getSearchAreaOptionList(List<SearchAreaFilterItem> items)
    {
        return F.translateNotNull(items, new F.Function<SearchAreaFilterItem, ArticleSearchAreaOption>()
        {
            @Override
            public ArticleSearchAreaOption perform(SearchAreaFilterItem item)
            {
                ArticleSearchAreaOption option = new ArticleSearchAreaOption();

                option.Count = item.getArticleCount();
                option.Selected = item.isChecked();
                option.SearchArea = item.getSearchArea();
                return option;
            }
        });
    }

    static List<GenericArticleOption> getGenArtOptionsList(List<GenArtFilterItem> items)
    {
        return F.translateNotNull(items, new F.Function<GenArtFilterItem, GenericArticleOption>()
        {
            @Override
            public GenericArticleOption perform(GenArtFilterItem item)
            {
                GenericArticleOption option = new GenericArticleOption();

                option.Count = item.ArticleCount;
                option.GenericArticleId = item.GenArtNr;
                option.Selected = item.isChecked();
                // Priority is copied here, but the SelectedCriterion variant below never sets it,
                // so those options keep the default of GenericArticleOption.
                option.Priority = item.Prio;

                return option;
            }
        });
    }

    static List<GenericArticleOption> getUniGenArtOptionsList(List<SelectedCriterion> items)
    {
        return F.translateNotNull(items, new F.Function<SelectedCriterion, GenericArticleOption>()
        {
            @Override
            public GenericArticleOption perform(SelectedCriterion item)
            {
                GenericArticleOption option = new GenericArticleOption();

                option.Count = item.ArticleCount;

                // Source must be null or a GenArt, since any other type throws ClassCastException
                // at this cast; with a null Source the option keeps its default id.
                if (item.Source != null)
                    option.GenericArticleId = ((GenArt) item.Source).GenArtNr;

                option.Selected = item.isChecked();

                return option;
            }
        });
    }

    /**
     * Expects a non-null list, because items.size() is called directly, unlike getCriteriaList
     * which returns null for null input. Example: a droplist with values A checked, B unchecked
     * and C checked yields one criterion for A whose OrCriteria holds C; a droplist with nothing
     * checked adds nothing.
     */
    static List<ArticleCriterion> getUniCriteriaList(List<ArticleListCriterionFilterItem> items)
    {
        List<ArticleCriterion> criterionlist = new ArrayList<ArticleCriterion>();

        for (int i = 0; i < items.size(); i++)
        {
            // orAllowed below is declared inside this loop, so it starts false for each droplist
            // and an OR group never spans two droplists.
            ArticleListCriterionFilterItem droplist = items.get(i);

            // the first checked value becomes the criterion, further checked values are OR-ed to it
            boolean orAllowed = false;

            for (int j = 0; j < droplist.getItems().size(); j++)
            {
                // Every element of getItems() must be an ArticleListGroupFilterItem, or this cast
                // throws ClassCastException.
                ArticleListGroupFilterItem item = (ArticleListGroupFilterItem) droplist.getItems().get(j);

                if (!item.isChecked())
                    continue;// not in filter

                ArticleCriterion criterion = new ArticleCriterion();

                // Each checked value repeats the droplist's name and id, so the main criterion and
                // its OR entries differ only in ValueRaw.
                criterion.Description = droplist.getName();
                criterion.Number = F.toInteger(droplist.getId());
                criterion.ValueRaw = item.getRawValue();

                if (orAllowed)
                {
                    // The last list entry is the one added for this droplist, because orAllowed
                    // becomes true only right after that add.
                    ArticleCriterion first = criterionlist.get(criterionlist.size() - 1);

                    // Created lazily, so a criterion with a single checked value keeps a null
                    // OrCriteria rather than an empty one.
                    if (first.OrCriteria == null)
                        first.OrCriteria = new ArrayList<ArticleCriterion>();

                    first.OrCriteria.add(criterion);
                }
                else
                {
                    criterionlist.add(criterion);
                    orAllowed = true;
                }
            }
        }

        return criterionlist;
    }

    /**
     * A null list gives null, not an empty list, and a null element is skipped inside
     * critConverter; input order decides which item of a number becomes the top-level entry.
     */
    static List<ArticleCriterion> getCriteriaList(List<ArticleListGroupFilterItem> items)
    {
        if (items == null)
            return null;

        List<ArticleCriterion> result = new ArrayList<ArticleCriterion>();
        for (ArticleListGroupFilterItem item : items)
        {
            critConverter(item, result);
        }
        return result;
    }

    /**
     * Merges one item into criteria in place. Only top-level entries are searched and the loop
     * stops at the first match, so OR groups stay one level deep. Example: items numbered 3, 3 and
     * 7 in that order give two top-level criteria, the first holding the second item in its
     * OrCriteria.
     */
    static void critConverter(ArticleListGroupFilterItem droplistItem, List<ArticleCriterion> criteria)
    {
        if (droplistItem == null)
            return;

        ArticleCriterion criterion = filterItemToCriterion(droplistItem);

        // Set when the item was attached to an existing entry; otherwise it is appended as a new
        // top-level criterion.
        boolean orAllowed = false;

        // a criterion with an already present number is OR-ed to the existing one
        for (ArticleCriterion article : criteria)
            if (article.Number == criterion.Number)
            {
                if (article.OrCriteria == null)
                    article.OrCriteria = new ArrayList<ArticleCriterion>();

                article.OrCriteria.add(criterion);

                orAllowed = true;

                break;
            }

        if (!orAllowed)
            criteria.add(criterion);
    }

    /**
     * Takes description and number from the item itself, its group name and Nr, whereas
     * getUniCriteriaList takes them from the parent droplist.
     */
    public static ArticleCriterion filterItemToCriterion(ArticleListGroupFilterItem droplistItem)
    {
        ArticleCriterion criterion = new ArticleCriterion();

        criterion.Description = droplistItem.getGroupName();
        criterion.Number = droplistItem.getNr();
        criterion.ValueRaw = droplistItem.getRawValue();

        return criterion;
    }

    static List<SupplierOption> getSuplierOptionList(List<EinspeiserFilterItem> items)
    {
        return F.translateNotNull(items, new F.Function<EinspeiserFilterItem, SupplierOption>()
        {
            @Override
            public SupplierOption perform(EinspeiserFilterItem item)
            {
                SupplierOption option = new SupplierOption();

                option.Count = item.ArticleCount;
                option.Priority = item.Prio;
                option.Selected = item.isChecked();
                option.SupplierId = item.Nr;

                return option;
            }
        });
    }

    static List<SupplierOption> getUniSuplierOptionList(List<SelectedCriterion> items)
    {
        return F.translateNotNull(items, new F.Function<SelectedCriterion, SupplierOption>()
        {
            @Override
            public SupplierOption perform(SelectedCriterion item)
            {
                SupplierOption option = new SupplierOption();

                option.Count = item.ArticleCount;
                option.Selected = item.isChecked();

                // Source must be null or an Einspeiser, or the cast throws ClassCastException;
                // Priority stays unset here, unlike in getSuplierOptionList.
                if (item.Source != null)
                    option.SupplierId = ((Einspeiser) item.Source).Nr;

                return option;
            }
        });
    }
}

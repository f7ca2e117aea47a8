package de.brilevia.repository.data.articleList;

import de.brilevia.repository.data.PagedRequest;

import java.io.Serializable;
import java.util.List;

/**
 * Paging plus the filters every article list shares: chosen generic articles, chosen suppliers and
 * the extended-assortment switch (null: not chosen yet).
 */
public class ArticleListFilterRequest extends PagedRequest implements Serializable {

	public ArticleListFilterRequest() {
		super(0, 0);
	}

	public ArticleListFilterRequest(int pageIndex, Integer pageSize) {
		super(pageIndex, pageSize != null ? pageSize : 0);
	}

	public List<GenArtFilterItem> SelectedGenArts;
	public List<EinspeiserFilterItem> SelectedEinspeiser;
	public Boolean ExtendedAssortment;
}

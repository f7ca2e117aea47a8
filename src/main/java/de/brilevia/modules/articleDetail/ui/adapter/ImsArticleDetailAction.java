package de.brilevia.modules.articleDetail.ui.adapter;

/**
 * A detail action together with the flag whether IMS changed the data behind it.
 */
public class ImsArticleDetailAction {

	public ArticleDetailAction articleDetailAction;

	public boolean modifiedByIms;

	public ImsArticleDetailAction(ArticleDetailAction articleDetailAction, boolean modifiedByIms) {
		this.articleDetailAction = articleDetailAction;
		this.modifiedByIms = modifiedByIms;
	}
}

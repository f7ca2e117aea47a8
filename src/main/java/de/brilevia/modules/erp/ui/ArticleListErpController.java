/*
 * Specializes ErpController for article lists. Whether ERP data may be loaded for an entry depends
 * on the article-list right, and requests use ContextID_1, the same context as
 * ArticleListBulkErpController.
 */
package de.brilevia.modules.erp.ui;

import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.enums.erp.EContextId;
import de.brilevia.modules.erp.repository.data.ErpLightIn;

public class ArticleListErpController extends ErpController {

	public ArticleListErpController(AppContext appContext, ViewGroup container) {
		super(appContext, container);
	}

	@Override
	protected boolean canLoadErpInformation(ErpLightIn lightIn) {
		return appContext.getRights().canLoadErpInformationForArticleList(
				lightIn);
	}

	@Override
	protected EContextId getContextId() {
		return EContextId.ContextID_1;
	}

}

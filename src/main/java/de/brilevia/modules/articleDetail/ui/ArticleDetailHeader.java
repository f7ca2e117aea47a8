/*
 * Shows the header of an article detail view and embeds an ErpController in its erpLayout area.
 * The constructor runs init: it inflates the layout, creates the ERP controller, hides the
 * container through clear and wires the listeners. Each refresh(article, quantity) clears the
 * view, stores the article and quantity, makes the container visible again, and asks the ERP
 * controller to load data built from both. It also binds the title, subtitle, description and
 * thumbnail. When ERP data arrives, the highlight hints are set and onErpDataLoaded receives the
 * current article. onDestroy destroys the ERP controller and drops the owner's callbacks.
 */
package de.brilevia.modules.articleDetail.ui;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.imageloader.GlideLoader;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.modules.erp.ui.ErpController;
import de.brilevia.object.Article;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.StatelessController;
import de.brilevia.util.Utils;

public class ArticleDetailHeader extends StatelessController {

    F.Action<String> onImageSelected;

    F.Action<Article> onErpDataLoaded;

    F.Action<Article> onAddArticleToBasket;

    Article article;

    ErpController erpController;

    /**
     * Quantity handed to the ERP lookup; refresh(Article) resets it to 1.
     */
    int quantity = 1;

    boolean canAddToBasket;

    boolean canOpenErpInfo;

    boolean showTotals;

    /**
     * The flags are stored before init because init's ERP controller receives canAddToBasket and
     * canOpenErpInfo and reads showTotals.
     */
    public ArticleDetailHeader(AppContext appContext, ViewGroup container, boolean canAddToBasket, boolean canOpenErpInfo, boolean showTotals) {
        super(appContext, container);
        this.canAddToBasket = canAddToBasket;
        this.canOpenErpInfo = canOpenErpInfo;
        this.showTotals = showTotals;
        init();
    }

    public ErpController getErpController() {
        return erpController;
    }

    public void setOnImageSelected(F.Action<String> onImageSelected) {
        this.onImageSelected = onImageSelected;
    }

    public void setOnErpDataLoaded(F.Action<Article> onErpDataLoaded) {
        this.onErpDataLoaded = onErpDataLoaded;
    }

    public void setOnAddArticleToBasket(F.Action<Article> onAddArticleToBasket) {
        this.onAddArticleToBasket = onAddArticleToBasket;
    }

    /**
     * No field is kept here; the callback is held by the embedded ERP controller.
     */
    public void setOnErpInformationRequest(F.Action3<Article, ErpData, Integer> onErpInformationRequest) {
        erpController.setOnErpInformationRequest(onErpInformationRequest);
    }

    void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.article_detail_header, container, true);

        // Anonymous subclass so that showTotalPrices reports the showTotals flag given to this
        // header.
        erpController = new ErpController(appContext, (ViewGroup) container.findViewById(R.id.erpLayout), canAddToBasket, canOpenErpInfo) {
            @Override
            protected boolean showTotalPrices() {
                return showTotals;
            }
        };

        // The header starts hidden until a refresh supplies an article.
        clear();
        initEventListeners();
    }

    void initEventListeners() {
        // Clicks only act when a callback is set; the title text is sent, falling back to the
        // subtitle when the title is empty or was set to null.
        container.findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImageSelected != null) {
                    CharSequence title = ((TextView) Utils.ViewHolder.get(container, R.id.title)).getText();
                    if (TextUtils.isEmpty(title))
                        title = ((TextView) Utils.ViewHolder.get(container, R.id.subtitle)).getText();
                    // Concatenating with "" turns the CharSequence into a String.
                    onImageSelected.perform(title + "");
                }
            }
        });

        // The Article passed in by the ERP controller is ignored; the owner always receives this
        // header's current article field.
        erpController.setOnAddArticleToBasket(new F.Action2<Article, ErpData>() {
            @Override
            public void perform(Article item, ErpData erpData) {
                if (onAddArticleToBasket != null)
                    onAddArticleToBasket.perform(article);
            }
        });

        // The hint views are updated before the owner's callback runs.
        erpController.setOnErpDataLoaded(new F.Action2<ErpController, ErpData>() {
            @Override
            public void perform(ErpController controller, ErpData erpData) {
                setErpViews(erpData);
                if (onErpDataLoaded != null) {
                    onErpDataLoaded.perform(article);
                }
            }
        });
    }

    public void refresh(Article article) {
        refresh(article, 1);
    }

    public void refresh(Article article, int quantity) {
        // clear nulls the article and hides the container; refresh then shows it again, so
        // refresh(null) leaves the header hidden.
        clear();
        this.article = article;
        this.quantity = quantity;
        refresh();
    }

    void clear() {
        article = null;
        F.setViewVisibility(container, false);
    }

    @Override
    public void refresh() {
        // With no article set, the container stays hidden and no view is bound.
        if (article == null)
            return;

        F.setViewVisibility(container, true);
        erpController.refresh(ErpLightIn.fromArticle(article, quantity));

        String title;
        String subtitle;

        // Example: with KArtNr "K1", EArtNr "E1" and ArtBez "Brake", the title is "K1" and the
        // subtitle is "E1 Brake". If hiding the dealer part number is configured, the title is ""
        // instead. Without KArtNr, the title is "E1" and the subtitle is "Brake". Without both
        // KArtNr and ArtBez, the title is null and the subtitle is "E1".
        if (article.KArtNr != null) {
            title = appContext.getConfig().getUserConfig().getHideDealerPartNumber() ? "" : article.KArtNr;
            subtitle = article.ArtBez != null ? String.format("%s %s", article.EArtNr, article.ArtBez) : article.EArtNr;
        } else {
            if (article.ArtBez != null) {
                title = article.EArtNr;
                subtitle = article.ArtBez;
            } else {
                title = null;
                subtitle = article.EArtNr;
            }
        }

        ((TextView) Utils.ViewHolder.get(container, R.id.title)).setText(title);
        ((TextView) Utils.ViewHolder.get(container, R.id.subtitle)).setText(subtitle);

        ((TextView) container.findViewById(R.id.description)).setText(article.EinspBez);

        ImageView imageView = (ImageView) container.findViewById(R.id.image);
        // The selector background is applied only when a click callback exists, so the image looks
        // clickable only then.
        if (!TextUtils.isEmpty(article.Thumb)) {
            if (onImageSelected != null)
                imageView.setBackgroundResource(R.drawable.item_selector);

            // A new loader is created on every refresh with the app's download headers; it shows
            // the wait drawable while loading and uses not_found as its default image.
            GlideLoader imageLoader = new GlideLoader(getContext(), TeccatApp.getImageDownloadHeaders());
            imageLoader.setLoadingImage(R.drawable.wait);
            imageLoader.setDefaultImage(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.not_found));
            imageLoader.loadImage(article.Thumb, imageView);
        } else
            imageView.setImageResource(R.drawable.not_found);
    }

    /**
     * The hints are touched only when the client config enables highlighted ERP info; a null
     * erpData passes null for both hints.
     */
    void setErpViews(ErpData erpData) {
        if (appContext.getConfig().getClientConfig().showHighlightErpInfo()) {
            F.setTextOrHide((TextView) Utils.ViewHolder.get(container, R.id.memoHint), null == erpData ? null : erpData.getMemoHint());
            F.setTextOrHide((TextView) Utils.ViewHolder.get(container, R.id.statusInformationHint), null == erpData ? null : erpData.getStatusInformationHint(getContext()));
        }
    }

    @Override
    protected void onDestroy() {
        // The embedded controller is destroyed with this header, and the callbacks are cleared so
        // that the owner's listeners are no longer referenced.
        Controller.destroy(erpController);
        onImageSelected = null;
        onAddArticleToBasket = null;
        onErpDataLoaded = null;
    }
}

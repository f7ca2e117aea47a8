/*
 * Binds Article objects to list rows grouped by header, filling in number, names, description,
 * formatted attribute text, wholesaler info and a thumbnail for each row. Every inflated row gets
 * its own ErpController, which loads ERP data asynchronously and reports back through
 * onErpDataLoaded to fill the memo and status hints. setItems runs prepareData before handing the
 * list to the superclass, so the group key for each article exists before getGroupKey is asked for
 * it. Attribute lists are rendered once into styled text and kept in formattedAttributesCache
 * until a different list instance is set.
 */
package de.brilevia.ui.adatper;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_AsyncListHeaderAdapter;
import de.brilevia.imageloader.GlideLoader;
import de.brilevia.modules.articleDetail.repository.data.ArticleAttribute;
import de.brilevia.modules.articleDetail.repository.data.ArticleOptions;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.modules.erp.ui.ArticleListErpController;
import de.brilevia.modules.erp.ui.ErpController;
import de.brilevia.object.Article;
import de.brilevia.object.common.EImsModState.EImsModState_V1;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.HTML;
import de.brilevia.tools.ImageLoader;
import de.brilevia.tools.Lazy;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ArticleListAdapter extends TecCat_AsyncListHeaderAdapter<Article> {

    GlideLoader imgLoader;

    AppContext appContext;

    /**
     * Read through get() while a row is bound; appContext is assigned only in the constructor, so
     * get() must not run before construction finishes.
     */
    Lazy.LazySimple<String> wholesalerLogoUrl = new Lazy.LazySimple<>(new F.Function<Void, String>() {
        @Override
        public String perform(Void input) {
            return appContext.getConfig().getUserConfig().getDealerIconUrl();
        }
    });

    public ArticleListAdapter(AppContext appContext, Context context, List<Article> objects) {
        super(context, R.layout.article_list_item, R.layout.article_list_header, objects);

        // Image requests carry the app's download headers, and the not_found drawable is the
        // loader's default image.
        this.imgLoader = new GlideLoader(context, appContext.getImageDownloadHeaders());
        this.imgLoader.setDefaultImage(R.drawable.not_found);
        this.appContext = appContext;
    }

    /**
     * Handed to each ErpController only when its row is first inflated, so set this before rows
     * are created; rows that already exist keep the earlier value.
     */
    F.Action2<Article, ErpData> onAddArticleToBasket;

    public void setOnAddArticleToBasket(F.Action2<Article, ErpData> onAddArticleToBasket) {
        this.onAddArticleToBasket = onAddArticleToBasket;
    }

    /**
     * Passed to controllers at inflation time just like onAddArticleToBasket, so a later set does
     * not reach existing rows.
     */
    F.Action3<Article, ErpData, Integer> onErpInformationRequest;

    public void setOnErpInformationRequest(F.Action3<Article, ErpData, Integer> onErpInformationRequest) {
        this.onErpInformationRequest = onErpInformationRequest;
    }

    /**
     * getViewItem tags the controller's container with its current row view before every refresh,
     * so this finds the right row even after the view has been recycled for another article.
     */
    F.Action2<ErpController, ErpData> onErpDataLoaded = new F.Action2<ErpController, ErpData>() {
        @Override
        public void perform(ErpController erpController, ErpData erpData) {
            View view = (View) erpController.getContainer().getTag(R.id.container_view);
            setErpViews(view, erpData);
        }
    };

    /**
     * Keys come from prepareData; a null item, or an article missing from groupKeys, gives null.
     */
    @Override
    protected Object getGroupKey(Article item, int position) {
        if( item != null )
            return this.groupKeys.get(item);

        return null;
    }

    /**
     * The section header shows the GenBez of the item at pos, which is the same field prepareData
     * groups by.
     */
    @Override
    public View getHeaderView(int pos, View view, ViewGroup parent) {
        if (view == null)
            view = inflater.inflate(headerResId, parent, false);

        Article item = getItem(pos);

        String text = item != null ? item.GenBez : null;

        TextView textView = Utils.ViewHolder.get(view, android.R.id.text1);
        textView.setText(text);

        return view;
    }

    /**
     * A new view gets a controller wired to the three callbacks and stored under
     * R.id.erpController. A recycled view reuses that controller and first shows the article's
     * cached ERP data. If its erpRefreshOnly tag is true, only the ERP part is refreshed and the
     * article fields are left as they are.
     */
    @Override
    protected View getViewItem(int position, View convertView, ViewGroup parent) {

        Article article = getItem(position);

        ErpController erpCtrl;
        if (convertView == null) {
            convertView = inflater.inflate(itemResId, parent, false);

            erpCtrl = new ArticleListErpController(this.appContext, (ViewGroup) convertView.findViewById(R.id.erpLiniarLayout));
            erpCtrl.setOnErpDataLoaded(onErpDataLoaded);
            erpCtrl.setOnAddArticleToBasket(onAddArticleToBasket);
            erpCtrl.setOnErpInformationRequest(onErpInformationRequest);

            convertView.setTag(R.id.erpController, erpCtrl);

            View headerView = Utils.ViewHolder.get(convertView, R.id.header);
            headerView.setOnTouchListener(headerTouchListener);
        } else {

            // Reapplying the hints here stops a recycled row from showing the previous article's
            // memo and status until the refresh completes; 1 is the same argument passed to
            // ErpLightIn.fromArticle.
            ErpData erpData = article.getErpData(1);
            setErpViews(convertView, erpData);

            erpCtrl = (ErpController) convertView.getTag(R.id.erpController);

            // A missing tag counts as false, so the full rebind below runs.
            if (F.defaultIfNull((Boolean) convertView.getTag(R.id.erpRefreshOnly), false)) {
                erpCtrl.getContainer().setTag(R.id.container_view, convertView);
                erpCtrl.refresh(ErpLightIn.fromArticle(article, 1), false);

                return convertView;
            }
        }
        // This must precede refresh, since onErpDataLoaded reads this tag to find the view to
        // update.
        erpCtrl.getContainer().setTag(R.id.container_view, convertView);

        boolean inCart = false;
        erpCtrl.refresh(ErpLightIn.fromArticle(article, 1), inCart);

        setHeader(position, article, convertView);

        // Article info
        {

            ((TextView) Utils.ViewHolder.get(convertView, R.id.catalog_item_title)).setText(getTitle(article));
            ((TextView) Utils.ViewHolder.get(convertView, R.id.catalog_item_subtitle)).setText(getSubTitle(article));

            // A null ExistsZub is treated as false, which hides the accessory icon.
            boolean hasPartsList = F.defaultIfNull(article.ExistsZub, Boolean.valueOf(false));
            F.setViewVisibility(Utils.ViewHolder.get(convertView, R.id.iconAccessoryParts), hasPartsList ? View.VISIBLE : View.GONE);


            boolean hasGroup = F.defaultIfNull(article.ExistsStckl, Boolean.valueOf(false));
            F.setViewVisibility(Utils.ViewHolder.get(convertView, R.id.iconPartsList), hasGroup ? View.VISIBLE : View.GONE);

            ((TextView) Utils.ViewHolder.get(convertView, R.id.catalog_item_desc)).setText(getDescription(article));

            TextView artibuteView = Utils.ViewHolder.get(convertView, R.id.attributes);
            // The same formatter and cache serve both the article attributes and the vehicle
            // attributes below.
            CharSequence attrCharSequence = getFormatAttributes(context, article.Attributes);
            setAttributeText(artibuteView, attrCharSequence);

            artibuteView = Utils.ViewHolder.get(convertView, R.id.vehicleAttributes);
            attrCharSequence = getFormatAttributes(context, article.VehicleAttributes);
            setAttributeText(artibuteView, attrCharSequence);

            View itemView = Utils.ViewHolder.get(convertView, R.id.additionalInfo);
            setAdditionalInfo(itemView, article.Options, wholesalerLogoUrl.get());

            ImageView image = Utils.ViewHolder.get(convertView, R.id.catalog_item_image);
            loadImage(article, image);
        }

        return convertView;
    }

    void setErpViews(View view, ErpData data) {

        if(view == null) {
            return;
        }

        boolean showHighlightErpInfo = appContext.getConfig().getClientConfig().showHighlightErpInfo();
        if (showHighlightErpInfo) {

            TextView memoHintTv = Utils.ViewHolder.get(view, R.id.memoHint);
            F.setTextOrHide(memoHintTv, data == null ? null : data.getMemoHint());

            TextView statusTv = Utils.ViewHolder.get(view, R.id.statusInformationHint);
            F.setTextOrHide(statusTv, data != null ? data.getStatusInformationHint(context) : null);
        }
    }

    void setAttributeText(TextView textView, CharSequence attrCharSequence) {
        textView.setText(attrCharSequence);
        F.setViewVisibility(textView, !TextUtils.isEmpty(attrCharSequence));
    }

    /**
     * Shows the in-row header only when EinspBez differs from the previous item's. For EinspBez A,
     * A, B, the header is visible, hidden, visible. A null previous item counts as a null value.
     */
    void setHeader(int position, Article article, View view) {
        Article prev = getItem(position - 1);
        String prevEBez = prev != null ? prev.EinspBez : null;

        TextView headerTv = Utils.ViewHolder.get(view, R.id.headerText);
        if (!Utils.nullSafeEquals(article.EinspBez, prevEBez)) {
            headerTv.setText(article.EinspBez);
            F.setViewVisibility(Utils.ViewHolder.get(view, R.id.header), View.VISIBLE);
        } else
            F.setViewVisibility(Utils.ViewHolder.get(view, R.id.header), View.GONE);
    }

    /**
     * With a KArtNr, the title is that number, or empty when config hides dealer part numbers.
     * Without one, the title is EArtNr when ArtBez is non-null and empty otherwise.
     */
    String getTitle(Article article) {
        String title;
        if (article.KArtNr != null) {
            boolean hideKArtNr = appContext.getConfig().getUserConfig().getHideDealerPartNumber();
            title = hideKArtNr ? "" : article.KArtNr;
        } else {
            title = article.ArtBez != null ? article.EArtNr : "";
        }
        return title;
    }

    /**
     * Example: KArtNr set, EArtNr "123", ArtBez "Filter" gives "123 Filter". Without KArtNr,
     * ArtBez alone is shown, with EArtNr as the fallback when ArtBez is null.
     */
    String getSubTitle(Article article) {
        String subtitle;
        if (article.KArtNr != null) {
            subtitle = article.ArtBez != null ? String.format("%s %s", article.EArtNr, article.ArtBez) : article.EArtNr;
        } else {
            subtitle = article.ArtBez != null ? article.ArtBez : article.EArtNr;
        }
        return subtitle;
    }

    /**
     * String.format writes a null GenBez or EinspBez as the text "null".
     */
    String getDescription(Article article) {

        return String.format("%s - %s", article.GenBez, article.EinspBez);
    }

    /**
     * Null or empty lists return null without touching the cache. Because the cache is a
     * LinkedHashMap, lookup uses List.equals, so equal lists with separate instances share one
     * entry.
     */
    CharSequence getFormatAttributes(Context context, final List<ArticleAttribute> attributes) {
        if (F.isNullOrEmpty(attributes))
            return null;

        CharSequence str = formattedAttributesCache.get(attributes);
        if (str == null) {
            str = formatAttributes(context, attributes);
            formattedAttributesCache.put(attributes, str);
        }
        return str;
    }

    Map<List<ArticleAttribute>, CharSequence> formattedAttributesCache = new LinkedHashMap<>();

    /**
     * Groups attributes under a Header made of Nr, ShortDescription and highlight, then builds an
     * HTML string: an optional strong, a span, the header text with ": ", and values in italics
     * separated by ", ". Groups are joined with "; ". Example: header "Width" with value "10" and
     * unit "mm" gives "<span>Width: <i>10 mm</i></span>".
     */
    static CharSequence formatAttributes(final Context context, final List<ArticleAttribute> attributes) {

        if (attributes == null)
            return null;

        Utils.Function<ArticleAttribute, Header> getHeader =
                new Utils.Function<ArticleAttribute, Header>() {
                    @Override
                    public Header perform(ArticleAttribute input) {
                        return new Header(input.Nr, input.ShortDescription, input.ImsHighlight);
                    }
                };

        Utils.Function<ArticleAttribute, Value> getValue =
                new Utils.Function<ArticleAttribute, Value>() {
                    @Override
                    public Value perform(ArticleAttribute input) {

                        // Value and unit are joined, and a result that is blank after trimming
                        // yields null, so blank attributes produce no value.
                        String value = F.defaultIfNull(input.Value, "");
                        if (!TextUtils.isEmpty(input.Unit)) {
                            value += " " + input.Unit;
                        }

                        if (TextUtils.isEmpty(value.trim())) {
                            return null;
                        }

                        return new Value(value.trim(), input.ImsModState);
                    }
                };

        Map<Header, List<Value>> groupedDict = Utils.groupTranslateListNotNull(attributes, getHeader, getValue, false);

        List<Header> headers = new ArrayList<Header>(groupedDict.keySet());

        StringBuilder sb = new StringBuilder();

        for (int headerIdx = 0, headerCount = headers.size(); headerIdx < headerCount; headerIdx++) {

            Header header = headers.get(headerIdx);
            List<Value> values = groupedDict.get(header);

            int valuesCount = values.size();

            boolean isDeleted = false;
            // With exactly one value, its state icon goes before the header and a Removed state
            // strikes the header. With several values, each value gets its own icon and strike
            // instead.
            if (valuesCount == 1) {
                Value value = values.get(0);
                isDeleted = value.State == EImsModState_V1.Removed;

                appendImg(sb, context, value.State);
            }

            if (header.ImsHighlight) {
                sb.append("<strong>");
            }

            sb.append("<span>");

            if (isDeleted) {
                sb.append("<strike>");
            }

            if (!TextUtils.isEmpty(header.Text)) {
                sb.append(header.Text);
                // The colon is added only when values follow, so a header with no values shows its
                // text alone.
                if (valuesCount > 0) {
                    sb.append(": ");
                }
            }

            if (isDeleted) {
                sb.append("</strike>");
            }

            for (int valueIdx = 0; valueIdx < valuesCount; valueIdx++) {
                Value value = values.get(valueIdx);

                if (valuesCount > 1) {
                    appendImg(sb, context, value.State);
                }

                boolean isValueDeleted = value.State == EImsModState_V1.Removed;

                if (isValueDeleted) {
                    sb.append("<strike>");
                }

                sb.append("<i>");
                sb.append(value.Text);
                sb.append("</i>");

                if (isValueDeleted) {
                    sb.append("</strike>");
                }

                if (valueIdx + 1 != valuesCount) {
                    sb.append(", ");
                }
            }

            sb.append("</span>");

            if (header.ImsHighlight) {
                sb.append("</strong>");
            }

            if (headerIdx + 1 != headerCount) {
                sb.append("; ");
            }
        }

        return HTML.getFormattedHTML(context, sb.toString());
    }

    /**
     * The drawable resource id itself is written as the img source, and HTML.getFormattedHTML
     * receives the resulting markup; an id of 0 means no icon.
     */
    static void appendImg(StringBuilder sb, Context context, EImsModState_V1 state) {
        int imageResId = state.ImageResId;
        if (imageResId != 0) {
            sb.append("<img src='").append(imageResId).append("'/>");
        }
    }

    /**
     * Has no equals override, so values are only ever held in the lists produced by grouping and
     * never used as keys.
     */
    static class Value {
        String Text;
        EImsModState_V1 State;

        public Value(String text, EImsModState_V1 state) {
            Text = text;
            State = state;
        }
    }

    /**
     * equals and hashCode cover all three fields, so the same Nr with a different description or
     * highlight lands in a separate group.
     */
    static class Header {
        String Id;
        String Text;
        boolean ImsHighlight;

        public Header(String id, String text, boolean imsHighlight) {
            Id = id;
            Text = text;
            ImsHighlight = imsHighlight;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Header)) return false;

            Header header = (Header) o;

            return ImsHighlight == header.ImsHighlight && !(Id != null ? !Id.equals(header.Id) : header.Id != null) && !(Text != null ? !Text.equals(header.Text) : header.Text != null);
        }

        @Override
        public int hashCode() {
            int result = Id != null ? Id.hashCode() : 0;
            result = 31 * result + (Text != null ? Text.hashCode() : 0);
            result = 31 * result + (ImsHighlight ? 1 : 0);
            return result;
        }
    }

    /**
     * Blocked is checked after AddedByWholesaler, so it wins when both are set. The whole view is
     * hidden when neither is set, although the logo is still loaded.
     */
    static void setAdditionalInfo(View view, ArticleOptions options, String logoUrl) {
        int txtResID = 0;
        int imgResId = 0;
        if (options != null) {
            if (options.AddedByWholesaler) {
                txtResID = R.string.textAddedByWholesaler;
                imgResId = R.drawable.ims_added;
            }

            if (options.Blocked) {
                txtResID = R.string.textBlockedByWholesaler;
                imgResId = R.drawable.ims_removed;
            }

        }

        String txt = txtResID != 0 ? view.getContext().getString(txtResID) : null;

        TextView text = Utils.ViewHolder.get(view, R.id.imsText);
        text.setText(txt);

        ((ImageView) Utils.ViewHolder.get(view, R.id.imsImage)).setImageResource(imgResId);

        ImageView logoImg =
                Utils.ViewHolder.get(view, R.id.imsWholesalerImage);

        ImageLoader.load(logoUrl, logoImg, R.drawable.not_found);

        // After layout, text spanning more than one line gets width 0 and weight 1 so it shares
        // the row's remaining space, while a single line wraps its content. The cast requires a
        // LinearLayout parent.
        Utils.layout(text, text, new Utils.Action2<View, TextView>() {
            @Override
            public void perform(View view, TextView text) {
                Layout l = text.getLayout();
                if (l != null) {
                    int lines = l.getLineCount();
                    boolean isMultiline = lines > 1;

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) text.getLayoutParams();

                    params.width = isMultiline ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT;
                    params.weight = isMultiline ? 1 : 0;

                    text.setLayoutParams(params);
                }
            }
        });

        F.setViewVisibility(view, txtResID != 0);
    }

    /**
     * A null or empty Thumb skips the loader and shows not_found directly.
     */
    void loadImage(Article article, ImageView image) {

        if (!TextUtils.isEmpty(article.Thumb)) {
            imgLoader.loadImage(article.Thumb, image);
        } else {
            image.setImageResource(R.drawable.not_found);
        }
    }

    /**
     * Returning true consumes every touch on the in-row header, so it never reaches the row
     * underneath.
     */
    View.OnTouchListener headerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * The cache is cleared only when a different list instance arrives. prepareData runs before
     * super.setItems so that group keys are ready for anything the superclass triggers.
     */
    @Override
    public void setItems(List<Article> items, boolean isAttachedToRecyclerView) {
        if (items != this.getItems())
            formattedAttributesCache.clear();
        prepareData(items);
        super.setItems(items, isAttachedToRecyclerView);
    }

    /**
     * Each key is GenBez plus "_" plus the count of separate runs of that GenBez so far. Example:
     * GenBez A, A, B, A gives A_1, A_1, B_1, A_2, so a name that reappears after a break starts a
     * new group.
     */
    void prepareData(List<Article> items) {

        if (this.groupKeys == null)
            groupKeys = new LinkedHashMap<>();

        this.groupKeys.clear();

        if (items == null)
            return;

        String lastGenBez = null;

        Map<String, Integer> genBezIdDic = new LinkedHashMap<>();

        for (Article article : items) {
            String genBez = article.GenBez;
            int idx = (Integer) F.defaultIfNull(genBezIdDic.get(genBez), 0);
            if (!Utils.nullSafeEquals(genBez, lastGenBez)) {
                idx++;
                genBezIdDic.put(genBez, idx);
            }

            String key = genBez + "_" + idx;
            lastGenBez = article.GenBez;

            this.groupKeys.put(article, key);
        }
    }

    /**
     * Keyed by Article, so lookups depend on Article's equals and hashCode.
     */
    Map<Article, String> groupKeys = new LinkedHashMap<>();

}

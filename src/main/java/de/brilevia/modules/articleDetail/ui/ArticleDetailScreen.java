/*
 * Controller for an article detail screen, hosted by a dialog fragment, a fragment or an activity,
 * each building it from a bundle made by getWrapperBundle. The constructor runs init, which
 * creates the module's data loader, inflates the layout, creates the header and wires its
 * callbacks. refresh then loads the ArticleDetail, or reuses one restored from the bundle, and
 * showData fills the header, attribute and info tables, IMS state rows, action rows and PDF rows.
 * Clicks on action and PDF rows open other screens or modules and report events through
 * appContext.getEvents(). State carries the input parameters, the loaded data and the ERP data
 * kept in slot 1 of the parameter article.
 */
package de.brilevia.modules.articleDetail.ui;

import static de.brilevia.core.F.isListItemNotNullOrEmpty;
import static de.brilevia.core.F.isNullOrEmpty;
import static de.brilevia.core.F.setViewVisibility;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.core.F.Action;
import de.brilevia.core.F.Action3;
import de.brilevia.core.F.AsyncResult;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.data.ws.WebServiceException;
import de.brilevia.dataservice.web.WebApplicationException;
import de.brilevia.enums.ArticleDirectSearchDomain;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articleDetail.ArticleDetailModule;
import de.brilevia.modules.articleDetail.ModuleParam;
import de.brilevia.modules.articleDetail.repository.data.ArticleAttribute;
import de.brilevia.modules.articleDetail.repository.data.ArticleDetail;
import de.brilevia.modules.articleDetail.repository.data.ArticleInfo;
import de.brilevia.modules.articleDetail.repository.data.ArticleOptions;
import de.brilevia.modules.articleDetail.repository.data.ArticleReference;
import de.brilevia.modules.articleDetail.ui.adapter.ArticleAttributeAdapter;
import de.brilevia.modules.articleDetail.ui.adapter.ArticleDetailAction;
import de.brilevia.modules.articleDetail.ui.adapter.ArticleDetailActionAdapter;
import de.brilevia.modules.articleDetail.ui.adapter.ArticleInfoAdapter;
import de.brilevia.modules.articleDetail.ui.adapter.ImsArticleDetailAction;
import de.brilevia.modules.articleDetail.ui.adapter.PdfAdapter;
import de.brilevia.modules.common.repository.data.RemoteFile;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.ui.ErpInformation;
import de.brilevia.modules.repairTimes.RepairTimesModule;
import de.brilevia.modules.vehicleSelectionModule.VehicleSelectionModule;
import de.brilevia.object.Article;
import de.brilevia.object.common.EImsModState.EImsModState_V1;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.task.PdfSaverAsync;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ImageLoader;
import de.brilevia.tools.SingleDialog;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.GalleryActivity;
import de.brilevia.ui.activity.ControllerActivity;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.fragment.ControllerFragmentDialog;
import de.brilevia.ui.view.ParentArticleListController;
import de.brilevia.ui.view.articleList.ArticleListController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;
import de.brilevia.util.Utils.Action2;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailScreen extends Controller<ArticleDetailScreen.State> {
    /**
     * Param is the screen input and Data the loaded detail. Both are stored as Parcelables, so a
     * saved bundle restores a loaded screen without a new request. Data stays null until a load
     * completes.
     */
    public static class State extends ControllerState {
        ModuleParam Param;
        ArticleDetail Data;

        @Override
        public void fromBundle(Bundle bundle) {
            // Reads the same keys toBundle writes. A bundle from getWrapperBundle holds only
            // Param, so Data comes back null and refresh triggers a load.
            Param = bundle.getParcelable("PARAMS");
            Data = bundle.getParcelable("DATA");
        }

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putParcelable("PARAMS", Param);
            bundle.putParcelable("DATA", Data);
        }

        /* package */boolean hasErpData() {
            // A failed ERP request still stores ErpData, with its Exception set. That case counts
            // as "no ERP data" here, the same as null.
            ErpData erpData = getErpData();
            return erpData != null && erpData.Exception == null;
        }

        /* package */ErpData getErpData() {
            // All ERP access in this class uses slot index 1 of the parameter article. Param must
            // already be set, because it is dereferenced without a check.
            return Param.article != null ? Param.article.getErpData(1) : null;
        }

        /* package */void setErpData(Article article) {
            // Copies slot 1 of the given article, for example one the header has just loaded, onto
            // the parameter article. It does nothing when either article is null.
            if (article != null && Param.article != null)
                Param.article.setErpData(article.getErpData(1), 1);
        }
    }

    /**
     * Each action row carries its ImsArticleDetailAction under the R.id.item tag, set in
     * showActions, and this listener switches on its action type. Enum values not listed in the
     * switch do nothing.
     */
    final View.OnClickListener onActionViewClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ImsArticleDetailAction action = (ImsArticleDetailAction) view.getTag(R.id.item);
            switch (action.articleDetailAction) {
                case ERPInfo:
                    showErpInfo();
                    break;
                case PartList:
                    showPartList();
                    break;
                case AccessoryList:
                    showAccessoryList();
                    break;
                case Vehicles:
                    // getCatType maps null and Motorcycle to null, and defaultIfNull then turns
                    // that into Pkw. So the car list never opens with the motorcycle type.
                    // Example: catalogType Motorcycle gives null, then Pkw. The Bikes case always
                    // passes Motorcycle.
                    showVehiclesModule(F.defaultIfNull(getCatType(((State) state).Param.catalogType), ECatalogType.Pkw));
                    break;
                case ReferenceNumber:
                    showReferenceNumbers();
                    break;
                case UtilityNumber:
                    showUtilityNumbers();
                    break;
                case EanNumber:
                    showEanNumbers();
                    break;
                case Bikes:
                    showVehiclesModule(ECatalogType.Motorcycle);
                    break;
                case RepairTimes:
                    showRepairTimes();
                    break;
                case ReplacedParts:
                    showReplacedNumbers();
                    break;
                case ParentArticles:
                    showParentArticles();
                    break;
            }
        }
    };

    /**
     * PDF rows carry their RemoteFile under the R.id.item tag, set in showPDFs.
     */
    final View.OnClickListener onPdfViewClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            downloadPDF((RemoteFile) view.getTag(R.id.item));
        }
    };

    public static class ArticleDetailDialogFragment extends ControllerFragmentDialog<ArticleDetailScreen> {
        /* package */static ArticleDetailDialogFragment newInstance(ModuleParam params) {
            // Supply params input as an argument.
            Bundle args = getWrapperBundle(params);
            // The dialog title is the article's GenBez, so params.article must be non-null here.
            args.putString("title", params.article.GenBez);
            return newInstance(args);
        }

        /* package */static ArticleDetailDialogFragment newInstance(Bundle args) {
            ArticleDetailDialogFragment fragment = new ArticleDetailDialogFragment();
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        protected ArticleDetailScreen createController(AppContext appContext, ViewGroup container, Bundle savedBundle) {
            // The saved bundle takes precedence over the arguments. After recreation the
            // controller therefore gets the saved state, including any loaded Data, instead of the
            // bare parameters.
            return new ArticleDetailScreen(appContext, container, F.defaultIfNull(savedBundle, this.getArguments()));
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Loading starts only after the view hierarchy exists, so refresh can fill the
            // inflated containers.
            controller.refresh();
        }

        /**
         * Both show overloads use the class name as the fragment tag. One builds a fresh wrapper
         * bundle; the other reuses an existing state bundle.
         */
        public static void show(FragmentManager suppportFragmentManager, ModuleParam params) {
            ArticleDetailDialogFragment dialogFragment = ArticleDetailScreen.ArticleDetailDialogFragment.newInstance(params);
            dialogFragment.show(suppportFragmentManager, ArticleDetailDialogFragment.class.getName());
        }

        public static void show(FragmentManager suppportFragmentManager, Bundle savedState) {
            ArticleDetailDialogFragment dialogFragment = ArticleDetailScreen.ArticleDetailDialogFragment.newInstance(savedState);
            dialogFragment.show(suppportFragmentManager, ArticleDetailDialogFragment.class.getName());
        }
    }

    public static class ArticleDetailFragment extends ControllerFragment<ArticleDetailScreen> {
        @Override
        protected ArticleDetailScreen createController(AppContext appContext, ViewGroup container, Bundle savedBundle) {
            return new ArticleDetailScreen(appContext, container, F.defaultIfNull(savedBundle, this.getArguments()));
        }

        public static void start(Context context, ModuleParam params) {
            Bundle args = getWrapperBundle(params);
            // The title is taken from GenBez, as in the dialog variant, so a null params.article
            // fails here.
            args.putString("title", params.article.GenBez);

            start(context, args);
        }

        public static void start(Context context, Bundle args) {
            // fragmentClassKey names the fragment that startNewFragment should host. When
            // startNewFragment returns false, the same bundle opens ArticleDetailActivity instead.
            args.putString("fragmentClassKey", ArticleDetailFragment.class.getName());
            if (!BaseFragment.startNewFragment(context, args))
                ArticleDetailActivity.start(context, args);
        }
    }

    public static class ArticleDetailActivity extends ControllerActivity<ArticleDetailScreen> {
        @Override
        protected ArticleDetailScreen createController(AppContext appContext, ViewGroup container, Bundle savedBundle) {
            return new ArticleDetailScreen(appContext, container, getBundle(savedBundle, getIntent()));
        }

        public static void start(Context context, ModuleParam params) {
            // Unlike the fragment start, this path puts no "title" into the bundle.
            start(context, getWrapperBundle(params));
        }

        public static void start(Context context, Bundle args) {
            show(context, ArticleDetailActivity.class, args);
        }
    }

    /**
     * Wraps the parameters in a new State with no Data and serializes it through toBundle keyed by
     * this controller class. Every host's createController passes the result back into the
     * constructor.
     */
    public static Bundle getWrapperBundle(ModuleParam params) {
        ArticleDetailScreen.State state = new ArticleDetailScreen.State();
        state.Param = params;
        return toBundle(state, ArticleDetailScreen.class);
    }

    /**
     * The loader is created once in init and cancelled in onDestroy. Each refresh wraps it in a
     * new ViewDataLoader.
     */
    IDataLoader<Void, ArticleDetail> dataLoader;
    ArticleDetailHeader header;

    public ArticleDetailScreen(AppContext appContext, ViewGroup container, Bundle stateArgs) {
        super(appContext, container, stateArgs, State.class);
        // init runs after super so that state, restored from stateArgs, is available to
        // getDataLoader and the header setup.
        init();
    }

    void init() {
        // The loader depends only on Param. The layout is wrapped into container before any
        // findViewById call, so headerContent and the other views exist below.
        dataLoader = getDataLoader(state);
        ViewDataLoader.wrapContainer(R.layout.article_detail, container);

        // Param.canAddToBasket is passed to the header together with two fixed flags.
        header = new ArticleDetailHeader(appContext, (ViewGroup) container.findViewById(R.id.headerContent), ((State) state).Param.canAddToBasket, true, false);

        initEventListeners();
    }

    void initEventListeners() {
        header.setOnImageSelected(new Action<String>() {
            @Override
            public void perform(String caption) {
                Article article = getArticle();
                // The image call is reported with the article appended to the tracking state
                // before the gallery is opened.
                appContext.getEvents().articleImageCall(((State) state).Param.tmaState.addArticle(getArticle()));
                String[] urls = null;
                // Loaded pictures take precedence over the article thumbnail. If neither exists,
                // urls stays null and no gallery opens.
                if (((State) state).Data != null && !isNullOrEmpty(((State) state).Data.Pictures))
                    urls = ((State) state).Data.Pictures.toArray(new String[0]);
                else if (!TextUtils.isEmpty(article.Thumb))
                    urls = new String[]{(article.Thumb)};

                if (urls != null && urls.length > 0) {
                    Intent intent = new Intent(getContext(), GalleryActivity.class);
                    intent.putExtra("URLS_KEY", urls);
                    // The gallery title combines the article's GenBez with the caption passed by
                    // the header, as "GenBez - caption".
                    intent.putExtra("TITLE_KEY", article.GenBez + " - " + caption);

                    getContext().startActivity(intent);
                }
            }
        });

        header.setOnAddArticleToBasket(new Action<Article>() {
            @Override
            public void perform(Article article) {
                // The basket event carries the ERP data held in state, which may be null.
                appContext.getEvents().addArticleToBasket(((State) state).Param.tmaState.addArticle(TecCatModule.ArticleDetails, article, ((State) state).getErpData()));
            }
        });

        header.setOnErpInformationRequest(new Action3<Article, ErpData, Integer>() {
            @Override
            public void perform(Article article, ErpData erpData, Integer value) {
                // Reports the form call with the ERP data supplied by the header, then opens
                // ErpInformation for slot 1 with a tracking state that holds only the article.
                appContext.getEvents().articleErpInfoFormCall(((State) state).Param.tmaState.addArticle(article, erpData));
                ErpInformation.Activity.start(getContext(), article, 1, ((State) state).Param.tmaState.addArticle(article));
            }
        });

        // This listener is registered only when no valid ERP data exists at init time. Once valid
        // data is present, header loads are not written back into state.
        if (!state.hasErpData()) {
            header.setOnErpDataLoaded(new Action<Article>() {
                @Override
                public void perform(Article article) {
                    ((State) state).setErpData(article);

                    ErpData erpData = article.getErpData(1);
                    // Only a WebApplicationException produces an error dialog. Other exceptions
                    // are stored without any message.
                    if (erpData != null && erpData.Exception != null && erpData.Exception instanceof WebApplicationException) {
                        String msg = erpData.Exception.getMessage();

                        if (TextUtils.isEmpty(msg))
                            msg = getContext().getString(R.string.textUnbekannterFehle);

                        AlertDialog dlg = new AlertDialog.Builder(getContext())
                                .setTitle(String.format("%s: %s", getString(R.string.textFehler), getString(R.string.textPriceRequest)))
                                .setMessage(msg)
                                .create();

                        Utils.ensureDialogButtonsTheme(dlg, getContext().getResources());

                        SingleDialog.getInstance(getContext(), dlg).show();
                    }

                    // The action rows are rebuilt whether or not the load failed.
                    showActions();
                }
            });
        }
    }

    IDataLoader<Void, ArticleDetail> getDataLoader(State state) {
        // The module builds the loader from Param alone, so the same parameters yield the same
        // request.
        return appContext.getModule(ArticleDetailModule.class).getDataLoader(state.Param);
    }

    IDataLoader<Void, ArticleDetail> getUIDataLoader() {
        // The wrapper receives the controller's container, and onDestroy cancels pending view
        // loads through that same container.
        return new ViewDataLoader<>(appContext, container, dataLoader);
    }

    @Override
    public void refresh() {
        // Data that was already loaded or restored from a bundle is shown directly, without a new
        // request.
        if (((State) state).Data != null) {
            showData();
            return;
        }

        getUIDataLoader().load(null, new LoaderCallback<ArticleDetail>() {
            @Override
            public void perform(AsyncResult<ArticleDetail> result) {
                // The result's exception is handed to appContext.onException before Data is
                // assigned. Data is stored even when null, and showData then falls back to
                // Param.article.
                appContext.onException(result.Exception, getContext());
                ((State) state).Data = result.Data;
                showData();
            }
        });
    }

    /**
     * The article from the loaded detail takes precedence. Before a load, or when the detail has
     * no article, the parameter article is used.
     */
    de.brilevia.object.Article getArticle() {
        if (((State) state).Data == null || ((State) state).Data.Article == null)
            return ((State) state).Param.article;

        return ((State) state).Data.Article;
    }

    void showData() {
        Article article = getArticle();

        // Without valid ERP data in state, slot 1 of the displayed article is cleared. This
        // removes any failed result before the header is refreshed.
        if (!state.hasErpData() && article != null)
            article.setErpData(null, 1);

        // The header comes first, then the tables, the action rows and the PDFs. showActions reads
        // ERP state that the header callbacks may change later.
        header.refresh(article);
        showInfo(article);
        showActions();
        showPDFs();
    }

    void showInfo(de.brilevia.object.Article article) {
        // A null article yields null options, which hides both IMS containers.
        ArticleOptions articleOptions = article != null ? article.Options : null;
        showImsState(articleOptions, (ViewGroup) container.findViewById(R.id.imsStateContainer));
        showAdditionalInfo(articleOptions, (ViewGroup) container.findViewById(R.id.additionalInfo));

        setAttributes(article, container);
        setInformation(article, container);
    }

    void setAttributes(Article article, ViewGroup container) {
        List<ArticleAttribute> attributes = null;
        List<ArticleAttribute> vehicleAttributes = null;
        if (article != null) {
            attributes = article.Attributes;
            vehicleAttributes = article.VehicleAttributes;
        }

        // The same showAttributes routine fills both the article and the vehicle sections, each
        // inside its own outer view.
        showAttributes(attributes, (ViewGroup) container.findViewById(R.id.articleInfo));
        showAttributes(vehicleAttributes, (ViewGroup) container.findViewById(R.id.vehicleInfo));
    }

    void setInformation(Article article, ViewGroup container) {
        List<ArticleInfo> infos = null;
        List<ArticleInfo> vehicleInfos = null;
        if (article != null) {
            infos = article.Infos;
            vehicleInfos = article.VehicleInfos;
        }

        showInformation(infos, (ViewGroup) container.findViewById(R.id.articleInfoTable));
        showInformation(vehicleInfos, (ViewGroup) container.findViewById(R.id.vehicleInfoTable));
    }

    void showAttributes(List<ArticleAttribute> attributes, ViewGroup container) {
        // The outer section is hidden when the list is null or empty. The inner list is still
        // cleared, so stale rows from an earlier call disappear.
        setViewVisibility(container, !isNullOrEmpty(attributes));

        ViewGroup attributesContainer = (ViewGroup) container.findViewById(R.id.attributes);

        // Clearing first prevents duplicate rows when showData runs more than once, for example
        // after a reload.
        attributesContainer.removeAllViews();
        ArticleAttributeAdapter adapter = new ArticleAttributeAdapter(getContext(), attributes);
        int count = adapter.getCount();
        for (int index = 0; index < count; ++index) {
            // The adapter is used only as a view factory. Each row is created without a
            // convertView and added directly to the group.
            View view = adapter.getView(index, null, null);
            attributesContainer.addView(view);
        }

        setViewVisibility(attributesContainer, !isNullOrEmpty(attributes));
    }

    void showInformation(List<ArticleInfo> details, ViewGroup container) {
        // Same pattern as showAttributes, but the container passed in is the table itself, so its
        // visibility follows the list.
        container.removeAllViews();
        ArticleInfoAdapter adapter = new ArticleInfoAdapter(getContext(), details);
        int count = adapter.getCount();
        for (int index = 0; index < count; ++index) {
            View view = adapter.getView(index, null, null);
            container.addView(view);
        }

        setViewVisibility(container, !isNullOrEmpty(details));
    }

    void showImsState(ArticleOptions articleOptions, ViewGroup imsStateContainer) {
        imsStateContainer.removeAllViews();

        // Missing options count as not modified. That hides the container, which was just emptied.
        boolean modifiedByWholesaler = articleOptions != null ? articleOptions.ModifiedByWholesaler : false;
        setViewVisibility(imsStateContainer, modifiedByWholesaler);

        if (modifiedByWholesaler) {
            // Modification uses the reverse row layout; the added and blocked rows below use the
            // normal one.
            addImsStateReverseInformation(imsStateContainer, R.string.textModifiedByWholesaler, R.drawable.ims_modified, appContext.getConfig().getUserConfig().getDealerIconUrl());
        }
    }

    void showAdditionalInfo(ArticleOptions articleOptions, ViewGroup additoionalInfoContainer) {
        additoionalInfoContainer.removeAllViews();

        boolean addedByWholesaler = false;
        boolean blocked = false;

        if (articleOptions != null) {
            addedByWholesaler = articleOptions.AddedByWholesaler;
            blocked = articleOptions.Blocked;
        }

        String iconUrl = appContext.getConfig().getUserConfig().getDealerIconUrl();

        // The container is shown if either flag is set. With both set it gets two rows, added
        // first and blocked second.
        setViewVisibility(additoionalInfoContainer, addedByWholesaler || blocked);

        if (addedByWholesaler) {
            addImsStateInformation(additoionalInfoContainer, R.string.textAddedByWholesaler, R.drawable.ims_added, iconUrl);
        }

        if (blocked) {
            addImsStateInformation(additoionalInfoContainer, R.string.textBlockedByWholesaler, R.drawable.ims_removed, iconUrl);
        }
    }

    /**
     * The row is inflated with attachToRoot false, so it gets the parent's layout params without
     * being attached, and is then added explicitly.
     */
    private static void addImsStateInformation(ViewGroup container, int resId, int drawableRes, String iconUrl) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View rowView = inflater.inflate(R.layout.ims_state, container, false);

        container.addView(rowView);

        final TextView label = (TextView) rowView.findViewById(R.id.imsText);
        label.setText(container.getContext().getText(resId));

        ((ImageView) rowView.findViewById(R.id.imsImage)).setImageResource(drawableRes);

        // Once laid out, let a multi-line label take the remaining width instead of wrapping its content
        Utils.layout(label, label, new Action2<View, TextView>() {
            @Override
            public void perform(View view, TextView textView) {
                boolean multiline = label.getLayout().getLineCount() > 1;

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) label.getLayoutParams();
                // A label measured at two lines gets width 0 and weight 1, so it fills the space
                // left by the images. A one-line label keeps wrap_content and weight 0. The cast
                // requires the label's parent in ims_state to be a LinearLayout.
                layoutParams.width = multiline ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.weight = multiline ? 1 : 0;

                label.setLayoutParams(layoutParams);
            }
        });

        // The dealer icon URL comes from the user config, with not_found passed as the fallback
        // drawable.
        ImageLoader.load(iconUrl, (ImageView) rowView.findViewById(R.id.imsWholesalerImage), R.drawable.not_found);
    }

    /**
     * Same as addImsStateInformation but with the ims_state_reverse layout, and without the
     * multi-line width adjustment.
     */
    private static void addImsStateReverseInformation(ViewGroup container, int resId, int drawableRes, String iconUrl) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View rowView = inflater.inflate(R.layout.ims_state_reverse, container, false);

        container.addView(rowView);

        TextView label = (TextView) rowView.findViewById(R.id.imsText);
        label.setText(container.getContext().getText(resId));

        ((ImageView) rowView.findViewById(R.id.imsImage)).setImageResource(drawableRes);

        ImageLoader.load(iconUrl, (ImageView) rowView.findViewById(R.id.imsWholesalerImage), R.drawable.not_found);
    }

    void showActions() {
        // The action list is rebuilt from scratch each time, both from showData and from the
        // ERP-loaded callback.
        ViewGroup container = (ViewGroup) this.container.findViewById(R.id.actions);

        container.removeAllViews();

        ArticleDetail detail = ((State) state).Data;
        List<ImsArticleDetailAction> actions = new ArrayList<>();

        ErpData erpData = state.getErpData();
        // ERPInfo comes first and ignores Param.showActions. It needs ERP data with an item that
        // passes isListItemNotNullOrEmpty over its prices, locations and alternative items.
        if (erpData != null && erpData.Item != null && isListItemNotNullOrEmpty(erpData.Item.Prices, erpData.Item.Locations, erpData.Item.AlternativeItems))
            actions.add(new ImsArticleDetailAction(ArticleDetailAction.ERPInfo, false));

        // All other actions require Param.showActions and loaded Data. The order of these checks
        // is the order of the rows on screen.
        if (((State) state).Param.showActions && detail != null) {
            if (!isNullOrEmpty(detail.PartsList))
                actions.add(new ImsArticleDetailAction(ArticleDetailAction.PartList, false));
            if (!isNullOrEmpty(detail.AccessoriesList))
                actions.add(new ImsArticleDetailAction(ArticleDetailAction.AccessoryList, false));
            if (!isNullOrEmpty(detail.Cars))
                actions.add(new ImsArticleDetailAction(ArticleDetailAction.Vehicles, false));
            if (!isNullOrEmpty(detail.Bikes))
                actions.add(new ImsArticleDetailAction(ArticleDetailAction.Bikes, false));
            if (!isNullOrEmpty(detail.UtilityNumbers))
                actions.add(new ImsArticleDetailAction(ArticleDetailAction.UtilityNumber, isModifiedByIms(detail.UtilityNumbers)));
            if (!isNullOrEmpty(detail.OEArticles))
                actions.add(new ImsArticleDetailAction(ArticleDetailAction.ReferenceNumber, isModifiedByIms(detail.OEArticles)));
            if (!isNullOrEmpty(detail.EanNumbers))
                actions.add(new ImsArticleDetailAction(ArticleDetailAction.EanNumber, isModifiedByIms(detail.EanNumbers)));
            if (!isNullOrEmpty(detail.AlternativeArticles))
                actions.add(new ImsArticleDetailAction(ArticleDetailAction.ReplacedParts, isModifiedByIms(detail.AlternativeArticles)));
            // Repair times depend on a flag rather than on a list, since their data lives in
            // RepairTimesModule.
            if (detail.HasAWData)
                actions.add(new ImsArticleDetailAction(ArticleDetailAction.RepairTimes, false));
            if (!isNullOrEmpty(detail.ParentArticles))
                actions.add(new ImsArticleDetailAction(ArticleDetailAction.ParentArticles, false));
        }

        ArticleDetailActionAdapter adapter = new ArticleDetailActionAdapter(getContext(), actions);
        int count = adapter.getCount();

        for (int index = 0; index < count; ++index) {
            View view = adapter.getView(index, null, container);
            view.setOnClickListener(onActionViewClicked);
            // The tag is read back in onActionViewClicked to pick the action.
            view.setTag(R.id.item, adapter.getItem(index));
            container.addView(view);
        }

        // The section is hidden when no action qualifies.
        setViewVisibility(container, adapter.getCount() > 0);
    }

    private boolean isModifiedByIms(List<ArticleReference> references) {
        // Returns true at the first reference whose ImsState is not NotModified. An empty list
        // gives false, though callers only pass non-empty lists.
        for (ArticleReference articleReference : references) {
            if (articleReference.ImsState != EImsModState_V1.NotModified)
                return true;
        }
        return false;
    }

    private ECatalogType getCatType(ECatalogType catalogType) {
        // Null and Motorcycle both map to null, so that the caller's default applies.
        return catalogType == null || catalogType == ECatalogType.Motorcycle ? null : catalogType;
    }

    void showPDFs() {
        // Without loaded Data, pdfs is null and the section is hidden.
        List<RemoteFile> pdfs = ((State) state).Data != null ? ((State) state).Data.PDFs : null;

        View view = container.findViewById(R.id.pdfs);
        setViewVisibility(view, !isNullOrEmpty(pdfs));

        // This local container shadows the field and refers to the table inside the PDF section.
        ViewGroup container = (ViewGroup) view.findViewById(R.id.table);

        container.removeAllViews();

        PdfAdapter adapter = new PdfAdapter(getContext(), pdfs);
        int count = adapter.getCount();

        for (int index = 0; index < count; ++index) {
            View itemView = adapter.getView(index, null, container);
            itemView.setTag(R.id.item, adapter.getItem(index));
            itemView.setOnClickListener(onPdfViewClicked);
            container.addView(itemView);
        }
    }

    void downloadPDF(RemoteFile file) {
        de.brilevia.object.Article article = getArticle();
        appContext.getEvents().articlePdfCall(((State) state).Param.tmaState.addArticle(article));

        // The progress dialog cannot be cancelled, so the user waits until PdfSaverAsync reports
        // success or an error.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        ((TextView) progressDialog.findViewById(android.R.id.message)).setText(getContext().getText(R.string.textLoading));

        PdfSaverAsync async = new PdfSaverAsync(this.getContext());
        async.setCallback(new PdfSaverAsync.PdfCallback() {
            @Override
            public void onResponse() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(int code) {
                // The HTTP-style error code is wrapped in a WebServiceException for the common
                // exception handler. onResponse is then reused to dismiss the dialog.
                appContext.onException(new WebServiceException("Error", code), getContext());
                onResponse();
            }
        });

        // Only the file's Url is passed to the task.
        async.execute(file.Url);
    }

    void showErpInfo() {
        Article article = getArticle();
        // Same steps as the header's ERP request, but it uses the ERP data stored in state and the
        // article from getArticle.
        appContext.getEvents().articleErpInfoFormCall(((State) state).Param.tmaState.addArticle(article, state.getErpData()));
        ErpInformation.Activity.start(getContext(), article, 1, ((State) state).Param.tmaState.addArticle(article));
    }

    void showPartList() {
        de.brilevia.object.Article article = getArticle();
        appContext.getEvents().articleDetailsPartsListFormCall(((State) state).Param.tmaState.addArticle(article));
        String title = String.format("%s - %s", getArticleTitle(article), getContext().getString(R.string.textStueckliste));

        // Data is dereferenced without a check. That is safe here only because showActions adds
        // this row only when Data is loaded.
        openPreloadedArticleList(((State) state).Data.PartsList, ((State) state).Param.tmaState.addModule(TecCatModule.PartList, article), title);
    }

    void showAccessoryList() {
        de.brilevia.object.Article article = getArticle();
        appContext.getEvents().articleDetailsAccessoryFormCall(((State) state).Param.tmaState.addArticle(article));
        String title = String.format("%s - %s", getArticleTitle(article), getContext().getString(R.string.textAccessoryList));

        openPreloadedArticleList(((State) state).Data.AccessoriesList, ((State) state).Param.tmaState.addModule(TecCatModule.AccessoryList, article), title);
    }

    void showVehiclesModule(ECatalogType catType) {
        de.brilevia.object.Article article = getArticle();
        // The bike list is chosen for Motorcycle and the car list otherwise. IsPartList from the
        // detail is passed along.
        Object args = VehicleSelectionModule.getArgs(catType, catType == ECatalogType.Motorcycle ? ((State) state).Data.Bikes : ((State) state).Data.Cars, article, ((State) state).Data.IsPartList);
        appContext.getModule(VehicleSelectionModule.class).start(appContext, getContext(), args);
    }

    void showUtilityNumbers() {
        // The four reference screens build a new TMA_State from module id, catalog type, article
        // and ERP data, instead of extending Param.tmaState.
        TMA_State tmaState = new TMA_State(TecCatModule.UtilityNumberList, ((State) state).Param.catalogType, getArticle(), state.getErpData());
        ArticleReferenceScreen.start(getContext(), getString(R.string.textGebrauchsnummern), ((State) state).Data.UtilityNumbers, ArticleDirectSearchDomain.Utility_Numbers, tmaState);
    }

    void showReferenceNumbers() {
        TMA_State tmaState = new TMA_State(TecCatModule.ReferenceNumberList, ((State) state).Param.catalogType, getArticle(), state.getErpData());
        ArticleReferenceScreen.start(getContext(), getString(R.string.textReferenznummern), ((State) state).Data.OEArticles, ArticleDirectSearchDomain.OE_Numbers, tmaState);
    }

    void showEanNumbers() {
        TMA_State tmaState = new TMA_State(TecCatModule.EanNumberList, ((State) state).Param.catalogType, getArticle(), state.getErpData());
        ArticleReferenceScreen.start(getContext(), getString(R.string.textEAN), ((State) state).Data.EanNumbers, ArticleDirectSearchDomain.Ean_Numbers, tmaState);
    }

    void showReplacedNumbers() {
        TMA_State tmaState = new TMA_State(TecCatModule.AlternativeNumberList, ((State) state).Param.catalogType, getArticle(), state.getErpData());
        ArticleReferenceScreen.start(getContext(), getString(R.string.textReplacementParts), ((State) state).Data.AlternativeArticles, ArticleDirectSearchDomain.Replacement_Numbers, tmaState);
    }

    void showRepairTimes() {
        de.brilevia.object.Article article = getArticle();
        appContext.getEvents().articleDetailsRepairTimesFormCall(((State) state).Param.tmaState.addArticle(article));

        // Repair times also need the vehicle type number from Param and the article title from
        // getArticleTitle.
        Object args = RepairTimesModule.getArgs(((State) state).Param.catalogType, ((State) state).Param.kTypNr, article, getArticleTitle(article), ((State) state).Param.tmaState.addArticle(article));
        RepairTimesModule.get(appContext).start(appContext, getContext(), args);
    }

    void showParentArticles() {
        de.brilevia.object.Article article = getArticle();
        Intent intent = new Intent(getContext(), CatalogActivity.class);
        String title = String.format("%s - %s", getArticleTitle(article), getContext().getString(R.string.textParentArticleList));

        // The parent list keeps the current tracking type, Param.tmaState.type, instead of
        // switching to a new module as the part and accessory lists do.
        intent.putExtras(ParentArticleListController.createFragmentWrapperBundle(appContext, title, ((State) state).Param.catalogType, ((State) state).Data.ParentArticles, ((State) state).Param.tmaState.type, ((State) state).Param.tmaState));
        getContext().startActivity(intent);
    }

    void openPreloadedArticleList(List<de.brilevia.object.Article> articles, TMA_State tmaState, String title) {
        Intent intent = new Intent(getContext(), CatalogActivity.class);
        // The article list is handed over in the bundle, so CatalogActivity shows it as given. The
        // tracking type comes from the state passed in.
        intent.putExtras(ArticleListController.createFragmentWrapperBundle(appContext, title, ((State) state).Param.catalogType, articles, tmaState.type, tmaState));
        getContext().startActivity(intent);
    }

    static String getArticleTitle(de.brilevia.object.Article article) {
        String artBez;

        // With KArtNr set, the title is "EArtNr ArtBez", or EArtNr alone if ArtBez is null.
        // Without KArtNr, ArtBez is used, or EArtNr if ArtBez is null. Example: EArtNr "A1",
        // ArtBez "Filter" and KArtNr set gives "A1 Filter"; without KArtNr it gives "Filter".
        if (article.KArtNr != null) {
            if (article.ArtBez != null)
                artBez = String.format("%s %s", article.EArtNr, article.ArtBez);
            else
                artBez = article.EArtNr;
        } else {
            if (article.ArtBez != null)
                artBez = article.ArtBez;
            else
                artBez = article.EArtNr;
        }

        return artBez;
    }

    @Override
    protected void onDestroy() {
        // Pending view loads and the data loader are cancelled before the header is destroyed, so
        // no callback fills views of a destroyed screen.
        ViewDataLoader.cancel(this.container);
        DataLoader.cancel(dataLoader);
        Controller.destroy(header);
    }
}

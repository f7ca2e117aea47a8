/*
 * Shows a page in a WebView: a single URL, inline HTML with a base URL, or the first reachable
 * entry of a list of candidate URLs. The ModuleParam travels inside a State Bundle, and the
 * constructor copies its Urls into a private list that refresh consumes from the front. Each
 * candidate is probed with a HEAD request through an asynchronous loader. A 200 result loads that
 * candidate, and any other result calls refresh again. Once the list is empty, refresh falls back
 * to param.Url. The nested Activity hosts the controller and lets WebView history handle back
 * presses first.
 */
package de.brilevia.modules.webViewer.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.dataservice.http.OkHttp;
import de.brilevia.modules.webViewer.ModuleParam;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.activity.ControllerActivity;
import de.brilevia.ui.view.generic.Controller;

import java.util.ArrayList;
import java.util.List;

public class WebViewerScreen extends Controller<WebViewerScreen.State> {

    WebView webView;
    /**
     * Created on the first checkUrl call and reused for every later probe. onDestroy cancels it.
     */
    IDataLoader<String, Integer> getHeadDataLoader;

    /**
     * A copy, so the removals in refresh do not alter the list held in the parceled state.
     */
    List<String> urls;

    public WebViewerScreen(AppContext appContext, ViewGroup container, Bundle state) {
        super(appContext, container, state, WebViewerScreen.State.class);

        if ( this.state.param.Urls != null)
        {
            urls = new ArrayList<>( this.state.param.Urls );

        }

        init();

    }

    @SuppressLint("SetJavaScriptEnabled")
    void init()
    {
        ViewDataLoader.wrapContainer(R.layout.web_viewer, container, appContext);

        webView = (WebView)container.findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setBuiltInZoomControls(true);
        // Wide viewport, overview mode and an initial scale of 1 percent together make a page open
        // zoomed out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setInitialScale(1);

        initEventListeners();
    }

    void initEventListeners()
    {
        // The loading indicator is shown on every page start and hidden on every page finish,
        // including navigations made inside the page.
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                ViewDataLoader.showLoading(container);

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                ViewDataLoader.hideLoading(container);

                super.onPageFinished(view, url);
            }
        } );
    }

    /**
     * Each call takes one candidate off the front of urls and probes it. The probe's callback
     * calls refresh again on failure. For example, with Urls [a, b] and Url c: a fails, then b
     * fails, then c loads without any check.
     */
    @Override
    public void refresh() {

        ModuleParam moduleParam = state.param;

        if ( moduleParam == null )
            return;

        if ( F.count(urls) > 0){
            checkUrl( urls.remove(0) );
        }
        else if (moduleParam.Url != null) {

            showData(moduleParam.Url, moduleParam.Data);
        }
    }

    void showData(String url, String data) {
        // With inline data, the HTML is shown as if it came from url, so relative links resolve
        // against it. Without data, url itself is fetched.
        if (data != null) {
            webView.loadDataWithBaseURL(url, data, "text/html", "UTF-8", null);
        }
        else{
            webView.loadUrl(url);
        }
    }

    void checkUrl(String url)
    {
        if ( getHeadDataLoader == null) {
            getHeadDataLoader = new AsyncDataLoader<String, Integer>() {
                @Override
                protected Integer run(Handler uiHandler, String input) throws Exception {

                    return OkHttp.getInstance().getHead(input);
                }
            };
        }


        getHeadDataLoader.load(url, new LoaderCallback<Integer>() {
            @Override
            public void perform(F.AsyncResult<Integer> asyncResult) {

                // Only exactly 200 counts as success. A redirect status, an error status, a null
                // result or an exception all move on to the next candidate. Input is the URL that
                // was passed to load.
                if (asyncResult.Exception == null && asyncResult.Data !=null
                        && asyncResult.Data == 200
                        ) {
                    showData((String)asyncResult.Input, null);

                }
                else{
                    //Try the next one
                    refresh();
                }
            }
        });


    }

    @Override
    public boolean onBackPressed() {

        // Goes back through the WebView's own history first. Only when there is no history left
        // does the default back handling run.
        if( webView.canGoBack()) {
            webView.goBack();

            return true;
        }

        return super.onBackPressed();
    }

    @Override
    protected void onDestroy() {

        // Stops a pending probe, so its callback cannot load a page or call refresh after the
        // screen is gone.
        DataLoader.cancel(getHeadDataLoader);

    }

    /**
     * Packs param into a State Bundle. The constructor later restores it through State.fromBundle.
     */
    static Bundle getWrapperBundle(ModuleParam param)
    {
        WebViewerScreen.State state = new WebViewerScreen.State();
        state.param = param;

        return Controller.toBundle(state, WebViewerScreen.class);
    }



    public static class Activity extends ControllerActivity<WebViewerScreen> {

        @Override
        protected WebViewerScreen createController(AppContext appContext, ViewGroup root, Bundle state) {

            return new WebViewerScreen(appContext,   root, getBundle(state, getIntent()));
        }

        @Override
        public void onBackPressed() {
            // When neither the WebView nor the controller consumes the press, the activity
            // finishes with RESULT_OK.
            if ( !controller.onBackPressed())
            {
                setResult(RESULT_OK);
                finish();
            }
        }

        public static void start(Context context, ModuleParam param) {

            // param.Title is read here, so a null param throws before anything is shown.
            show(context, Activity.class,  WebViewerScreen.getWrapperBundle(param), param.Title);
        }

    }


    public static class State extends ControllerState {

        /**
         * Saved and restored under the key "PARAMS". fromBundle and toBundle must keep using the
         * same key.
         */
        ModuleParam param;



        @Override
        public void	fromBundle(Bundle state){
            param = state.getParcelable("PARAMS");



        }


        @Override
        public void	toBundle(Bundle state){
            state.putParcelable("PARAMS", param);


        }

    }

}

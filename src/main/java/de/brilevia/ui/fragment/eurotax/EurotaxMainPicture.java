/*
 * Shows a vehicle overview graphic for one graph type and opens EurotaxSubActivity when a polygon
 * on it is tapped. The fragment arguments are parsed into State, which also caches the picture
 * string and the polygon list. startWorkers clears the image and gets the base64 picture, from the
 * cache or by request. It decodes the picture into the EurotaxPicture view, and only then gets the
 * SensMain polygons and loads them into the view. Tapping a polygon forwards the arguments plus
 * the car and graphic ids to the sub activity.
 */
package de.brilevia.ui.fragment.eurotax;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.core.F;
import de.brilevia.data.task.MethodCallback;
import de.brilevia.method.eurotax.MGetPicture;
import de.brilevia.method.eurotax.MGetSensMain;
import de.brilevia.object.eurotax.CarInfo;
import de.brilevia.object.eurotax.SensMain;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.EurotaxMainActivity;
import de.brilevia.ui.EurotaxPicture;
import de.brilevia.ui.EurotaxSubActivity;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.util.Utils;
import de.brilevia.ws.MethodWorkerAsync;

import java.util.ArrayList;
import java.util.List;

public class EurotaxMainPicture extends BaseFragment
{

    /**
     * Inflated root from onCreateView; startWorkers and the request callbacks find the picture
     * view and the progress indicator through it, so they rely on onCreateView having run first.
     */
    View thisView;
    /**
     * Built in onCreate from the arguments; besides the ids it caches the loaded picture and
     * polygons so repeated startWorkers calls skip the requests.
     */
    State state;
    /**
     * These keys are shared by the State constructor and toBundle, so a bundle written by one can
     * be read by the other.
     */
    public static final String CAR_INFO_KEY = "CAR_INFO";
    public static final String PICTURE_KEY = "PICTURE";
    public static final String KHERNR_KEY = "KHERNR";
    public static final String KTYPNR_KEY = "KTYPNR";
    public static final String GRAPH_TYPE_KEY = "GRAPH_TYPE";

    @Override
    protected void showAdapter() { }

    public static EurotaxMainPicture newInstance(Bundle bundle)
    {
        EurotaxMainPicture frag = new EurotaxMainPicture();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        state = new State(getArguments());
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        state.toBundle(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        thisView = inflater.inflate(R.layout.eurotax_main_picture, container, false);
        final EurotaxPicture picture = thisView.findViewById(R.id.picture);
        // The listener receives the polygons under the touch point and its bounds; a null or empty
        // list means nothing was hit, so no activity is started.
        picture.setOnPolygonSelectedListener(new Utils.Action2<ArrayList<SensMain>, Rect>()
        {
            @Override
            public void perform(ArrayList<SensMain> sensMains, Rect rect)
            {
                if(sensMains == null || sensMains.isEmpty())
                    return;
                // When several polygons overlap, only the first one in the list decides the target
                // graphic.
                SensMain selected = sensMains.get(0);
                Intent intent = new Intent(getActivity(), EurotaxSubActivity.class);
                // All arguments are copied first; the "KTYPNR" and "KHERNR" literals match
                // KTYPNR_KEY and KHERNR_KEY, so the puts below overwrite the copied values with
                // the ones held in state.
                intent.putExtras(getArguments());

                // Without car info the MMT_GRP_ID extra is left out instead of dereferencing null.
                if (state.carInfo != null)
                    intent.putExtra("MMT_GRP_ID", state.carInfo.MmtGrpID);
                intent.putExtra("KTYPNR", state.ktyp_id);
                intent.putExtra("KHERNR", state.kherNr);
                intent.putExtra("MAIN_GRAPHIC_ID", selected.GraphicID);
                intent.putExtra("GRAPHIC_LINK", selected.GraphicLink);
                getActivity().startActivity(intent);
            }
        });

        return thisView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Loading starts here only when fragmentHasExtra() reports true.
        if(fragmentHasExtra())
            startWorkers();
    }

    static class State
    {
        Integer ktyp_id;
        Integer kherNr;
        EurotaxMainActivity.GraphType graphType;
        CarInfo carInfo;
        List<SensMain> sensMains;
        String picture;

        State(Bundle b)
        {
            if(b == null)
                return;

            // getInt yields -1 when the key is absent, and that -1 is the value passed to
            // defaultIfEquals together with null.
            ktyp_id = Utils.defaultIfEquals(b.getInt(KTYPNR_KEY, -1), -1, null);
            kherNr = Utils.defaultIfEquals(b.getInt(KHERNR_KEY, -1), -1, null);
            picture = b.getString(PICTURE_KEY);
            carInfo = b.getParcelable(CAR_INFO_KEY);

            // A bundle without a graph type falls back to Mechanics.
            graphType = Utils.defaultIfNull((EurotaxMainActivity.GraphType)b.getSerializable(GRAPH_TYPE_KEY),
                                      EurotaxMainActivity.GraphType.Mechanics);
        }

        /**
         * Writes the ids, car info and graph type under the constructor's keys; picture and
         * sensMains are not written, so a State rebuilt from this bundle fetches them again.
         */
        public void toBundle(Bundle b)
        {
            b.putInt(KTYPNR_KEY, F.defaultIfNull(ktyp_id, -1));
            b.putInt(KHERNR_KEY, F.defaultIfNull(kherNr, -1));
            b.putParcelable(CAR_INFO_KEY, carInfo);

            b.putSerializable(GRAPH_TYPE_KEY, graphType);
        }
    }

    @Override
    public void startWorkers()
    {
        final EurotaxPicture picture = thisView.findViewById(R.id.picture);

        // Clears the previous graphic so it is not shown while the new picture is being fetched.
        picture.setImageBitmap(null);
        // the polygons are loaded only after the picture is shown
        getPicture(getSubPath(), new Utils.Action<String>()
        {
            @Override
            public void perform(final String input)
            {
                picture.setImageBitmap(Utils.base64Decode(input));
                getSensMain(new Utils.Action<List<SensMain>>()
                {
                    @Override
                    public void perform(List<SensMain> input)
                    {
                        picture.load(input);
                    }
                });
            }
        });
    }

    /**
     * Serves the cached picture synchronously when present; otherwise requests it for subPath,
     * caches it and calls back asynchronously.
     */
    void getPicture(String subPath, final Utils.Action<String> callback)
    {
        if (state.picture != null)
        {
            callback.perform(state.picture);
            return;
        }

        final MGetPicture method = new MGetPicture(subPath);
        method.setCallback(new MethodCallback()
        {
            @Override
            public void onResponse()
            {
                // The progress indicator is hidden on success and, through onError calling
                // onResponse, on failure too.
                BaseFragment.loadingProgressVisibility(thisView, false);
                String picture = null;
                if (method.Response != null)
                    picture = method.Response;

                // A null response is stored as null and the callback is skipped, so no polygons
                // load and the next call requests the picture again.
                state.picture = picture;
                if (state.picture != null)
                    callback.perform(state.picture);
            }

            @Override
            public void onError(int errCode)
            {
                de.brilevia.util.Error.show(errCode, getActivity());
                onResponse();
            }

        });

        // Only the picture request toggles the progress indicator; the polygon request runs
        // without it.
        BaseFragment.loadingProgressVisibility(thisView, true);
        new MethodWorkerAsync().execute(method);
    }

    /**
     * Like getPicture, but the cache is filled only by a non-null response, and on failure the
     * callback never runs.
     */
    void getSensMain(final Utils.Action<List<SensMain>> callback)
    {
        if (state.sensMains != null)
        {
            callback.perform(state.sensMains);
            return;
        }

        // Dereferences state.carInfo, so car info must have been set; the graphic id comes from
        // getGraphId for the current graph type.
        final MGetSensMain method = new MGetSensMain(getGraphId(), state.carInfo.MmtGrpID);
        method.setCallback(new MethodCallback()
        {

            @Override
            public void onResponse()
            {
                if (method.Response != null)
                {
                    state.sensMains = method.Response;
                    // Cached and returned lists have already passed through reduceMemory.
                    SensMain.reduceMemory(state.sensMains);
                    callback.perform(state.sensMains);
                }
            }

            @Override
            public void onError(int errCode)
            {
                de.brilevia.util.Error.show(errCode, getActivity());
                onResponse();
            }
        });

        new MethodWorkerAsync().execute(method);
    }

    /**
     * Picks the picture file for the graph type; the default branch returns the mechanics file, as
     * the Mechanics case does.
     */
    String getSubPath()
    {
        CarInfo car = state.carInfo;

        switch (state.graphType)
        {
            case Mechanics:
                return car.MechGraphicFile;
            case Body:
                return car.BodyGraphicFile;
            case Interior:
                return car.InteriorGraphicFile;
            default:
                return car.MechGraphicFile;
        }
    }

    /**
     * Mirrors getSubPath so the requested polygons belong to the same graphic as the displayed
     * picture.
     */
    Long getGraphId()
    {
        CarInfo car = state.carInfo;

        switch (state.graphType)
        {
            case Mechanics:
                return car.MechGraphicID;
            case Body:
                return car.BodyGraphicID;
            case Interior:
                return car.InteriorGraphicID;
            default:
                return car.MechGraphicID;
        }
    }
}

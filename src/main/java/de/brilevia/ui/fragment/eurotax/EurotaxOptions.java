/*
 * Shows the details of one car info entry as label/value rows. It also offers an autocomplete
 * search over that car's Mmt entries and a button to pick another variant. State holds the car
 * info, graph type and ktyp id from the arguments, plus a cache of Mmt lists per group id;
 * tmaState is carried separately through the saved-instance bundle. loadCarInfo replaces the shown
 * car: it redraws the detail table, rebuilds the search adapter and shows or hides the change
 * button. Choices made in the search box or the category dialog go to the host activity only when
 * it is an EurotaxMainActivity.
 */
package de.brilevia.ui.fragment.eurotax;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TableLayout;
import android.widget.TextView;

import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.data.task.MethodCallback;
import de.brilevia.method.eurotax.MGetMmt;
import de.brilevia.object.eurotax.CarInfo;
import de.brilevia.object.eurotax.Mmt;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.EurotaxCategories;
import de.brilevia.ui.EurotaxMainActivity;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.util.Utils;
import de.brilevia.ws.MethodWorkerAsync;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EurotaxOptions extends BaseFragment
{

    View thisView;
    State state;
    /**
     * Restored in onCreate and written in onSaveInstanceState; a copy of it is passed with the
     * module-call event when another variant is chosen.
     */
    TMA_State tmaState;

    /**
     * Same key strings as the picture fragment uses, so one argument bundle can feed both
     * fragments.
     */
    public static String CAR_INFO_KEY = "CAR_INFO";
    public static final String KTYPNR_KEY = "KTYPNR";
    public static final String GRAPH_TYPE_KEY = "GRAPH_TYPE";

    @Override
    protected void showAdapter() { }

    public static EurotaxOptions newInstance(Bundle bundle)
    {
        EurotaxOptions frag = new EurotaxOptions();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        state = new State(getArguments());
        // Prefers the saved bundle when there is one and otherwise reads the arguments passed to
        // newInstance.
        tmaState = TMA_State.fromBundle(F.defaultIfNull(savedInstanceState, getArguments()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        thisView = inflater.inflate(R.layout.eurotax_options, container, false);
        thisView.findViewById(R.id.carinfo_change).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the category dialog for the current ktyp id; the Long it returns is the
                // car id that is then reported and loaded.
                EurotaxCategories.show(getContext(), state.ktyp_id,
                        getContext().getString(R.string.textDetailSelection), new Utils.Action<Long>()
                        {
                            @Override
                            public void perform(Long input)
                            {
                                getAppContext().getEvents().eurotax_GPI_ModuleCall(tmaState.copy(), input);
                                // Outside an EurotaxMainActivity the choice is only reported as an
                                // event, and no car is loaded.
                                if (getActivity() instanceof EurotaxMainActivity)
                                {
                                    ((EurotaxMainActivity) getActivity()).loadCarId(input);
                                }
                            }
                        });
            }
        });

        // Builds the search box from the argument car info right away; loadCarInfo rebuilds it
        // later for a replaced car.
        setSearchView(state.carInfo);
        return thisView;
    }

    /**
     * A null car leaves the search box unchanged; otherwise the Mmt list for its MmtGrpID is
     * fetched, from the cache or by request, and turned into the dropdown.
     */
    void setSearchView(CarInfo carInfo)
    {
        if (carInfo == null)
            return;

        getMmt(carInfo.MmtGrpID, new Utils.Action<List<Mmt>>()
        {
            @Override
            public void perform(final List<Mmt> mmts)
            {
                // One dropdown entry per distinct SubDesc value, sorted with a null-safe
                // comparison so missing descriptions do not break the sort.
                List<String> subdesc = Utils.translateUnique(mmts, new Utils.Function<Mmt, String>()
                {
                    @Override
                    public String perform(Mmt input)
                    {
                        return input.SubDesc;
                    }
                });
                Collections.sort(subdesc, new Comparator<String>()
                {
                    @Override
                    public int compare(String s, String t1)
                    {
                        return Utils.nullSafeStringComparator(s, t1);
                    }
                });
                // Maps each SubDesc to all Mmt rows carrying it, so a picked dropdown string can
                // be turned back into its rows.
                final Map<String, List<Mmt>> subdesc_mmt = Utils.groupList(mmts, new Utils.Function<Mmt, String>()
                {
                    @Override
                    public String perform(Mmt input)
                    {
                        return input.SubDesc;
                    }
                });
                final AutoCompleteTextView textView = thisView.findViewById(R.id.eurotaxSearchView);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, subdesc);

                textView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Hides the soft keyboard once a suggestion is picked, before the rows are
                        // handed on.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                        // The adapter holds SubDesc strings, so the clicked item is the key into
                        // subdesc_mmt.
                        String key = (String)parent.getItemAtPosition( position);
                        // Rows sharing a LinkDesc are reduced by unique on LinkDesc before the
                        // search is handed to the activity.
                        List<Mmt> filtMMts = Utils.unique(subdesc_mmt.get(key), new Utils.Function<Mmt, String>()
                        {
                            @Override
                            public String perform(Mmt input)
                            {
                                return input.LinkDesc;
                            }
                        });
                        if (getActivity() instanceof EurotaxMainActivity)
                        {
                            ((EurotaxMainActivity) getActivity()).searchMmt(filtMMts);
                            // The text is cleared only after the activity received the search,
                            // leaving the box ready for the next query.
                            textView.setText("");
                        }
                    }
                });

                textView.setAdapter(adapter);
            }
        });

    }

    /**
     * Tags the view with its graph type, so a shared click listener can read the chosen type from
     * the clicked view.
     */
    void setGraphTypeView(TextView view, EurotaxMainActivity.GraphType graphType, String text, View.OnClickListener click)
    {
        view.setTag(graphType);
        view.setText(text);
        view.setOnClickListener(click);
    }

    /**
     * Parsed from the arguments; mmts caches Mmt lists by group id, in insertion order, for the
     * fragment's lifetime.
     */
    static class State
    {
        Integer ktyp_id;
        EurotaxMainActivity.GraphType graphType;
        CarInfo carInfo;
        Map<Long, List<Mmt>> mmts;

        State(Bundle b)
        {
            // Created before the null check, so getMmt always has a map to read even without
            // arguments.
            mmts = new LinkedHashMap<>();
            if (b == null)
                return;
            carInfo = b.getParcelable(CAR_INFO_KEY);
            graphType = Utils.defaultIfNull((EurotaxMainActivity.GraphType)b.getSerializable(GRAPH_TYPE_KEY),
                    EurotaxMainActivity.GraphType.Mechanics);
            // An absent KTYPNR key gives the -1 fallback, which is passed to defaultIfEquals
            // together with null.
            ktyp_id = Utils.defaultIfEquals(b.getInt(KTYPNR_KEY, -1), -1, null);
        }

        /**
         * Writes only car info and graph type; ktyp_id and the Mmt cache are not included.
         */
        void toBundle(Bundle b)
        {
            b.putParcelable(CAR_INFO_KEY, carInfo);
            b.putSerializable(GRAPH_TYPE_KEY, graphType);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        if(fragmentHasExtra())
            startWorkers();
    }

    /**
     * Replaces the shown car and refreshes the details, the search box and the change button in
     * one call.
     */
    public void loadCarInfo(EurotaxMainActivity.GraphType graphType, CarInfo carInfo, List<CarInfo> list)
    {
        state.carInfo = carInfo;
        showCarInfo(carInfo);
        setSearchView(carInfo);
        // The change button appears only when there is more than one variant: a list of 2 shows
        // it, while a list of 1, an empty list or null hides it.
        boolean hasOtherCarInfo = list != null && list.size() > 1;
        thisView.findViewById(R.id.carinfo_change).setVisibility(hasOtherCarInfo ? View.VISIBLE : View.GONE);
    }

    @Override
    public void startWorkers()
    {
        // Only redraws the detail table; the search box is already built in onCreateView.
        showCarInfo(state.carInfo);
    }

    void showCarInfo(CarInfo car)
    {
        TableLayout tableLayout = thisView.findViewById(R.id.carinfo_details);
        // Existing rows are removed first, so repeated calls do not stack duplicate details.
        tableLayout.removeAllViews();

        if (car == null)
        {
            ((TextView) thisView.findViewById(R.id.carinfo_name)).setText("");
            return;
        }
        // The heading falls back to the fragment title unless Manufacturer is set: "A" with TypBez
        // "B" gives "A - B", and an empty TypBez gives just "A".
        String carinfoName = title;
        if (!TextUtils.isEmpty(car.Manufacturer))
        {
            carinfoName = car.Manufacturer;
            if (!TextUtils.isEmpty(car.TypBez))
                carinfoName += " - " + car.TypBez;
        }

        ((TextView) thisView.findViewById(R.id.carinfo_name)).setText(carinfoName);

        LayoutInflater lInflater = LayoutInflater.from(getContext());
        // Rows are added in this fixed order, and addCarDetail drops any whose value is empty, so
        // the table only lists known attributes.
        addCarDetail(tableLayout, lInflater, R.string.textSubTyp, car.Ausstattung);
        addCarDetail(tableLayout, lInflater, R.string.textBodyType, car.AufbauArt);
        // Start and end years are combined by formatYears into a single row.
        addCarDetail(tableLayout, lInflater, R.string.textYear, Utils.formatYears(car.BjVon, car.BjBis));
        addCarDetail(tableLayout, lInflater, R.string.textKw, car.KW);
        addCarDetail(tableLayout, lInflater, R.string.textPs, car.PS);
        // Tueren is not a String, so it is converted with nullSafeToString before the empty check
        // in addCarDetail.
        addCarDetail(tableLayout, lInflater, R.string.textTuren, Utils.nullSafeToString(car.Tueren));
        addCarDetail(tableLayout, lInflater, R.string.textZyl, car.Zyl);
        addCarDetail(tableLayout, lInflater, R.string.textCcm, car.Ccm);
        addCarDetail(tableLayout, lInflater, R.string.textWheelBase, car.Radstand);
        addCarDetail(tableLayout, lInflater, R.string.textLength, car.Laenge);
        addCarDetail(tableLayout, lInflater, R.string.textWidth, car.Breite);
        addCarDetail(tableLayout, lInflater, R.string.textHeight, car.Hoehe);
        addCarDetail(tableLayout, lInflater, R.string.textClass, car.Klasse);
        addCarDetail(tableLayout, lInflater, R.string.textKraftstoffart, car.KrStoff);
        addCarDetail(tableLayout, lInflater, R.string.textMotorart, car.MotArt);
        addCarDetail(tableLayout, lInflater, R.string.textKatart, car.Kat);
        addCarDetail(tableLayout, lInflater, R.string.textExhaustGas, car.Abgas);
        addCarDetail(tableLayout, lInflater, R.string.textGetriebeart, car.Getriebe);
        addCarDetail(tableLayout, lInflater, R.string.textAntriebsart, car.AntrArt);
    }

    /**
     * Skips null or empty values; otherwise it inflates one row with the resource label and the
     * value with its surrounding whitespace trimmed.
     */
    void addCarDetail(TableLayout tableLayout, LayoutInflater lInflater, int resId, String txt)
    {
        if (TextUtils.isEmpty(txt))
            return;

        View details = lInflater.inflate(R.layout.eurotax_options_detail_item, tableLayout, false);
        ((TextView) details.findViewById(R.id.text)).setText(getString(resId));
        ((TextView) details.findViewById(R.id.value)).setText(txt.trim());
        tableLayout.addView(details);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Only tmaState is written here, before the superclass saves its own state.
        TMA_State.toBundle(tmaState, outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns the cached list for the group id synchronously; otherwise it requests the list and
     * calls back once the response or an error arrives.
     */
    void getMmt(final Long mmt_grp_id, final Utils.Action<List<Mmt>> callback)
    {
        List<Mmt> cachedMmt = state.mmts.get(mmt_grp_id);
        if (cachedMmt != null)
        {
            callback.perform(cachedMmt);
            return;
        }
        MGetMmt m = new MGetMmt(mmt_grp_id, false);
        final MGetMmt method = m;

        method.setCallback(new MethodCallback()
        {
            @Override
            public void onResponse()
            {
                // Only non-null lists are cached, so a failed request is retried on the next call.
                if (method.Response != null)
                    state.mmts.put(mmt_grp_id, method.Response);
                // The callback runs even when Response is null, so callers receive null after a
                // failure.
                callback.perform(method.Response);
            }

            @Override
            public void onError(int errCode)
            {
                de.brilevia.util.Error.show(errCode, getActivity());
                // Shows the error and then goes through the normal response path, so the callback
                // still fires.
                onResponse();
            }
        });

        new MethodWorkerAsync().execute(method);
    }
}

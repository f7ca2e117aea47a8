/*
 * Shows fuel type names as a row of clickable text views and reports the chosen one to an optional
 * listener. setData stores the names in State and redraws. Each click toggles the clicked name,
 * updates the rows' selected state and passes the new selection, or null, to the listener. State
 * keeps the names and the selected name in a Bundle so both survive recreation.
 */
package de.brilevia.modules.vehicleSelectionModule.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FuelTypeFilter extends Controller<FuelTypeFilter.State> {
    
    public static class State extends Controller.ControllerState {

        static final String DATA_KEY = "DATA";
        static final String SELECTED_KEY = "SELECTED";
        
        /**
         * Names to show; showData iterates this list, so refresh expects it to be set.
         */
        List<String> data;
        /**
         * Selected name, or null; rows are matched with equals, so every row with an equal name is
         * highlighted.
         */
        String selected;

        @Override
        public void fromBundle(Bundle bundle) {
            data = bundle.getStringArrayList(DATA_KEY);
            selected = bundle.getString(SELECTED_KEY);
        }

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putStringArrayList(DATA_KEY, (ArrayList) data);
            bundle.putString(SELECTED_KEY, selected);
        }
    }

    F.Action<String> onSelectedItemChanged;
    
    public void setOnSelectedItemChanged(F.Action<String> listener){
        this.onSelectedItemChanged = listener;
    }
    
    public FuelTypeFilter(AppContext appContext, ViewGroup container, Bundle savedInstanceState) {
        super(appContext, container, savedInstanceState, State.class);
        
        init();
    }
    
    /**
     * Inflates the layout and attaches it to container, so refresh can find
     * fuelTypeFilterContainer there.
     */
    void init(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.fuel_type_filter, container, true);
    }
    
    public String getSelectedItem(){
        return state.selected;
    }
    
    /**
     * True before setData is called or after it received an empty list.
     */
    public boolean isEmpty(){
        return F.isNullOrEmpty(state.data);
    }
    
    public void setData(List<String> fuelTypes) {
        state.data = fuelTypes;
        
        refresh();
    }
    
    @Override
    public void refresh() {
        // Rebuilds the rows from state, which also restores the highlight of a saved selection.
        showData(state.data, (ViewGroup) Utils.ViewHolder.get(container, R.id.fuelTypeFilterContainer));
    }
    
    void showData(List<String> data, ViewGroup container){
        // Old rows are removed first, so repeated refreshes do not stack rows.
        container.removeAllViews();
        
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = null;
        for (String item : data) {
            view = inflater.inflate(R.layout.fuel_type_filter_item, container, false);
            ((TextView)view.findViewById(R.id.text))
                .setText(item);
            //set listener
            view.setTag(R.id.item, item);
            // Every row shares one listener; the name in the R.id.item tag tells which row was
            // clicked.
            view.setOnClickListener(onClickListener);
            container.addView(view); 
            
            //check if selected
            if (state.selected != null){
                if (state.selected.equals(item))
                    highlightView(view, true);
            }
            
        }
    }
    
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row container is looked up again on each click rather than kept from showData.
            onItemSelected((ViewGroup)Utils.ViewHolder.get(container, R.id.fuelTypeFilterContainer), v, (String)v.getTag(R.id.item));
        }
    };

    /**
     * Clicking the selected name clears the selection; any other name clears all highlights and
     * marks only the clicked row. Example: with Diesel selected, clicking Petrol selects Petrol,
     * and clicking Petrol again gives null.
     */
    void onItemSelected(ViewGroup container, View view, String item) {
        //toggle selection
        if (item.equals(state.selected)){
            //again the same -> remove selection
            highlightView(view, false);
            state.selected = null;
        }else {
            //remove selection
            for (int i=0; i < container.getChildCount(); i++)
                highlightView(container.getChildAt(i), false);
            highlightView(view, true);
        
            state.selected = item;
        }

        // The listener is optional and receives the new selection, which is null after a deselect.
        if (onSelectedItemChanged != null)
            onSelectedItemChanged.perform(state.selected);
    }

    void highlightView(View view, boolean select) {
        // Null views are ignored, so callers need no check.
        if (view != null)
            view.setSelected(select);
    }

    /**
     * There is no loader or pending work to cancel here.
     */
    @Override
    protected void onDestroy() {
    }
}

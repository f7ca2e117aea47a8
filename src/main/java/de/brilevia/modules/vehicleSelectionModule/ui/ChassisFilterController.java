/*
 * Shows the available chassis entries as a horizontal row of image-and-text items and lets the
 * user toggle one. The full list comes from the module's chassis loader and is cached in State.
 * setChassis supplies the IDs to show, and showData filters the cached list by them, rebuilds the
 * rows through ChassisFilterAdapter and scrolls the selected row to the middle. The selection is
 * kept in State and on the hosting CatalogActivity under SELECTED_CHASSIS. A click also removes
 * the following fragments before the optional listener is told.
 */
package de.brilevia.modules.vehicleSelectionModule.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.modules.vehicleSelectionModule.VehicleSelectionModule;
import de.brilevia.modules.vehicleSelectionModule.repository.data.AufbauartKHer;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ImageLoader;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.view.generic.Controller;

import java.util.ArrayList;
import java.util.List;

public class ChassisFilterController extends Controller<ChassisFilterController.State> {
    
    /**
     * Written to and read from a Bundle under the keys below, so the loaded list, the shown IDs
     * and the selection survive recreation.
     */
    public static class State extends Controller.ParcelableControllerState {

        static final String LIST_AUFBAUART_KHER_DATA_KEY = "list_aufbauart_kher";
        static final String LIST_AVAILABLE_CHASSIS_KEY = "list_available_chassis";
        static final String SELECTED_ITEM_KEY = "selected_item";
        
        /**
         * Full chassis list from the loader; null means not loaded yet, which makes refresh start
         * a load.
         */
        List<AufbauartKHer> data;
        /**
         * IDs given to setChassis; only entries of data whose ID appears here are shown.
         */
        List<Integer> availableChassis;
        /**
         * ID of the chosen chassis, or null when none is selected.
         */
        Integer selectedItem;

        @Override
        public void fromBundle(Bundle bundle) {
            data = bundle.getParcelableArrayList(LIST_AUFBAUART_KHER_DATA_KEY);
            availableChassis = bundle.getIntegerArrayList(LIST_AVAILABLE_CHASSIS_KEY);
            selectedItem = F.getInteger(bundle, SELECTED_ITEM_KEY);
        }

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putParcelableArrayList(LIST_AUFBAUART_KHER_DATA_KEY, (ArrayList) data);
            bundle.putIntegerArrayList(LIST_AVAILABLE_CHASSIS_KEY, (ArrayList) availableChassis);
            F.putInteger(bundle, SELECTED_ITEM_KEY, selectedItem);
        }
    }
    
    private IDataLoader<Void, List<AufbauartKHer>> dataLoader;
    private ChassisFilterAdapter adapter;
    private F.Action<Integer> onSelectedItemChanged;
    
    public ChassisFilterController(final AppContext appContext, ViewGroup container, Bundle savedInstanceState) {
        super(appContext, container, savedInstanceState, State.class);
        init();
    }

    /**
     * The layout must be wrapped into container first, because the adapter's row container and
     * later the scroll view are looked up inside it.
     */
    void init() {
        
        ViewDataLoader.wrapContainer(R.layout.chassis_filter, container);
        
        VehicleSelectionModule module = VehicleSelectionModule.getInstance(appContext);
        dataLoader = module.getChassisDataLoader();
        
        adapter = new ChassisFilterAdapter(getContext(), null, (ViewGroup)container.findViewById(R.id.container));
        
        // The activity's shared chassis is passed first, with the value restored from the bundle
        // as the default.
        state.selectedItem = F.defaultIfNull(getSharedSelectedChassis(), state.selectedItem);
        
        initEventListener();
    }

    void initEventListener() {
        adapter.setOnClickListener(new F.Action<Integer>() {
            @Override
            public void perform(Integer selectedItem) {
                // State and the shared value are updated before later fragments are removed and
                // before the listener runs, so a listener reading getSelectedChassisId gets the
                // new choice. The value is null when the already selected row was clicked again.
                state.selectedItem = selectedItem;
                //update shared chassis
                setSharedSelectedChassis(selectedItem);
                //update view
                removeNextFragment();
                
                if (onSelectedItemChanged != null)
                    onSelectedItemChanged.perform(selectedItem);
            }
        });
    }

    public void setOnSelectedItemChanged(F.Action<Integer> onChangedListener){
        this.onSelectedItemChanged = onChangedListener;
    }

    @Override
    public void refresh() {
        // While data is cached, only the view is rebuilt. If the loader delivers null data, the
        // next refresh loads again.
        if (state.data != null)
            showData();
        else 
            dataLoader.load(null, new LoaderCallback<List<AufbauartKHer>>() {
                @Override
                public void perform(F.AsyncResult<List<AufbauartKHer>> result) {
                    state.data = result.Data;
                    ChassisFilterController.this.showData();
                }
            });
    }
    
    public Integer getSelectedChassisId(){
        return state.selectedItem;
    }
    
    /**
     * Replaces the IDs to show and redraws, loading the full list first if it is still missing.
     */
    public void setChassis(List<Integer> chassisIds){
        state.availableChassis = chassisIds;
        refresh();
    }
    
    /**
     * Output keeps the order of the cached list, not of the IDs, and this is only reached from
     * showData after availableChassis was found non-empty. Example: data A(1), B(2), C(3) with IDs
     * [3, 1] gives [A, C]; a repeated ID adds its entry twice.
     */
    List<AufbauartKHer> getAvailableChassis(){
        List<AufbauartKHer> outData = new ArrayList<>();
        if (state.data != null)
            for (AufbauartKHer data : state.data) {
                for (Integer chassis : state.availableChassis) {
                    if (data.ID.equals(chassis))
                        outData.add(data); 
                }
            }
        
        return outData;
    }
    
    void showData() {
        // With no IDs to show, nothing is redrawn, so rows from an earlier call stay in place.
        if (!F.isNullOrEmpty(state.availableChassis)) {
            
            // With notify true the adapter rebuilds all rows, and that pass records the row of the
            // selected ID. getSelectedView is therefore null when the selected chassis is not
            // among the shown ones.
            adapter.setItems(getAvailableChassis(), state.selectedItem, true);
            
            if (state.selectedItem != null) {
                final View selectedView = adapter.getSelectedView();
                final HorizontalScrollView scrollView = (HorizontalScrollView) container.findViewById(R.id.scrollContainer);
                
                //delay scrolling, until layout is drawn
                if (selectedView != null)
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Centers the selected row: its left edge plus half its width minus
                            // half the scroll view's width. Example: left 400, width 100 and a 300
                            // wide scroll view give scrollTo(300, 0). The 100 ms delay lets layout
                            // assign these sizes first.
                            scrollView.scrollTo(
                                    selectedView.getLeft() 
                                    + (selectedView.getWidth() / 2) - (scrollView.getWidth() / 2)
                                    , 0);
                        }
                    }, 100);   
            }
        }
    }
    
    /**
     * Reads the chassis kept on the hosting activity under SELECTED_CHASSIS; getContext must
     * return a CatalogActivity for this cast and for the setter below.
     */
    private Integer getSharedSelectedChassis() {
        return (Integer)((CatalogActivity)getContext()).getValue("SELECTED_CHASSIS");
    }
    private void setSharedSelectedChassis(Integer selectedChassis) {
        ((CatalogActivity)getContext()).setValue("SELECTED_CHASSIS", selectedChassis);
    }
    
    private void removeNextFragment() {
        ((CatalogActivity)getContext()).removeNextFragments();
    }
    
    @Override
    protected void onDestroy() {
        // Cancels a load started by refresh that may still be pending.
        DataLoader.cancel(dataLoader);
    }
    
    /**
     * Each notifyDataSetChanged inflates every item afresh and adds it straight to the given
     * container instead of serving a list view.
     */
    public static class ChassisFilterAdapter extends TecCat_ListAdapter<AufbauartKHer> {
        ViewGroup container;
        /**
         * Selected ID, set from the controller through setItems and toggled by row clicks.
         */
        Integer selectedItem;
        /**
         * Row of the selected item from the last rebuild, or null.
         */
        View selectedView;
        
    public ChassisFilterAdapter(Context context, List<AufbauartKHer> listData, ViewGroup container) {
            super(context, R.layout.chassis_filter_item, listData);
            this.container = container;
        }

        F.Action<Integer> onItemSelectedChanged;
        public void setOnClickListener(F.Action<Integer> onItemSelectedChanged){
            this.onItemSelectedChanged = onItemSelectedChanged;
        }
        
        public void setItems(List<AufbauartKHer> listData, Integer selectedValue, boolean notify) {
            this.selectedItem = selectedValue;
            super.setItems(listData, notify);
        }
        
        @Override
        public void notifyDataSetChanged() {
            // selectedView is cleared before rebuilding so only a row created in this pass can set
            // it. getView receives a null convertView, so every row is newly inflated.
            super.notifyDataSetChanged( ); 
            selectedView = null;
            container.removeAllViews();
            
            final int count = getCount();
            for (int i = 0; i < count; i++){
                container.addView(
                        getView(i, null, container));
            }
        }
        
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AufbauartKHer item = (AufbauartKHer)v.getTag(R.id.item);
                //remove selection
                final int count = container.getChildCount();
                // Every row's highlight is cleared first, so only the clicked row can end up
                // marked.
                for (int i = 0; i < count; i++){
                    container.getChildAt(i).setSelected(false);
                }
                // Clicking the selected row toggles it off and reports null; any other row becomes
                // the selection.
                if (item.ID.equals(selectedItem))
                    selectedItem = null;
                else{
                    selectedItem = item.ID;
                    v.setSelected(true);
                }
                
                // The controller registers this listener in initEventListener during construction,
                // before any rows are built.
                onItemSelectedChanged.perform(selectedItem);
            }
        };
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = inflater.inflate(itemResId, parent, false);
            
            final AufbauartKHer item = getItem(position);
            
            //image
            ImageView image = (ImageView)convertView.findViewById(R.id.image);
            ImageLoader.load(item.Thumb, image);
            
            //text
            ((TextView)convertView.findViewById(R.id.text))
                .setText(item.Bez);
            
            convertView.setOnClickListener(onClickListener);
            // The tag carries the item to onClickListener, which reads its ID from it.
            convertView.setTag(R.id.item, item);
            
            //check if selected
            if (item.ID.equals(selectedItem)){
                // Rows are only marked here, never unmarked, which works because each rebuild
                // inflates fresh views.
                convertView.setSelected(true);
                this.selectedView = convertView;
            }
            
            return convertView;
        }
        
        View getSelectedView(){
            return selectedView;
        }
    }
}

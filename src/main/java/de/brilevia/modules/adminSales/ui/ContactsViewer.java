/*
 * Shows a list of contacts in a dialog, carried only through the state bundle. getWrapperBundle
 * writes the contacts under the viewer's key, and the dialog fragment stores that bundle as its
 * arguments. createController hands either the saved state or those arguments to the viewer, whose
 * refresh pushes state.Data into the ContactAdapter. State keeps the list as a parcelable
 * ArrayList under DATA.
 */
package de.brilevia.modules.adminSales.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.adminSales.repository.data.Contact;
import de.brilevia.modules.adminSales.ui.adapter.ContactAdapter;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.ControllerFragmentDialog;
import de.brilevia.ui.view.generic.Controller;

import java.util.ArrayList;
import java.util.List;

public class ContactsViewer extends Controller<ContactsViewer.State>{
	
     ContactAdapter adapter;
     ListView listView;


     public ContactsViewer(AppContext aAppContext, ViewGroup aContainer, Bundle savedInstanceState)
     {
         super(aAppContext, aContainer, savedInstanceState, State.class);
         init();
     }

     void init(){

    	 LayoutInflater.from(getContext()).inflate(R.layout.admin_sales_contacts_viwer, container, true);
    	 listView = (ListView)container.findViewById(R.id.listView);
    	 // The adapter starts with no items; data reaches it only when refresh runs.
    	 adapter = new ContactAdapter(getContext(), null);
    	 listView.setAdapter(adapter);
     }


    @Override
    public void refresh() {
    	// Replaces the adapter's items with the list restored from the bundle.
    	adapter.setItems(state.Data);     	
     }


    static Bundle getWrapperBundle(AppContext aAppContext, List<Contact> data) {
         Bundle b = new Bundle();

         State state = new State();
         state.Data = data;
         
         Controller.toBundle(state, b, ContactsViewer.class);
         return b;
    }

    
    public static class State extends ControllerState
	{
		List<Contact> Data;
		
		@Override
		public void fromBundle(Bundle bundle) {
			Data = bundle.getParcelableArrayList("DATA");			
		}

		@Override
		public void toBundle(Bundle bundle) {
			// Data must be an ArrayList or null for this cast to succeed. Any other List type
			// throws ClassCastException.
			bundle.putParcelableArrayList("DATA", (ArrayList<Contact>) Data);
		}
	}
    
    
    public static class ContactsViewerDialogFragment extends ControllerFragmentDialog
    {
        static ContactsViewerDialogFragment newInstance(AppContext aAppContext, List<Contact> aData)
        {
        	ContactsViewerDialogFragment frag = new ContactsViewerDialogFragment();

            Bundle b = ContactsViewer.getWrapperBundle(aAppContext, aData);
            // A title entry is added next to the viewer state in the same arguments bundle.
            b.putString("title", aAppContext.getString(R.string.textContacts));

            frag.setArguments(b);
            return frag;
        }


		@Override
		protected Controller createController(AppContext aAppContext,
                                              ViewGroup aContainer, Bundle savedInstanceState) {
			// Saved state takes precedence. On first creation the arguments built by newInstance
			// are used.
			return new ContactsViewer(aAppContext, aContainer, F.defaultIfNull(savedInstanceState, getArguments()));
		}


        public static void show(AppContext aAppContext, Context aContext, List<Contact> aData)
        {
        	// The dialog is shown with the fragment's class name as its tag.
        	ContactsViewerDialogFragment.newInstance(aAppContext, aData).show(getFragmentManager(aContext), ContactsViewerDialogFragment.class.getName());
        }
    }

    @Override
    protected void onDestroy() {
    }
}

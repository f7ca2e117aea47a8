/*
 * A list fragment that shows a history either as single-line strings or as two-line rows built
 * from a LinkedHashMap's key/value pairs. Layout and button resource ids, a tag, a title and the
 * lists arrive in the arguments Bundle from newInstance, are read in onCreate and are written back
 * in onSaveInstanceState under the same keys. onCreateView inflates the layout, builds the adapter
 * and shows the clear and sort buttons only when there is data. Item and button clicks go to the
 * hosting activity, which must implement PopupFragmentMenu.OnActionListener.
 */
package de.brilevia.view.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import de.brilevia.core.F;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HistoryFragment extends ListFragment
{
  /**
   * Each key serves both the arguments Bundle and the saved instance state, so one reading path in
   * onCreate handles both.
   */
  public final static String	HISTORY_LIST_KEY	    = "HISTORY_LIST_KEY";

  public final static String	HISTORY_TWOLINELIST_KEY	= "HISTORY_TWOLINELIST_KEY";
  public final static String	HISTORY_RESLAYOUT_KEY	= "HISTORY_RESLAYOUT_KEY";
  public final static String	HISTORY_RESITEM_KEY	  = "HISTORY_RESITEM_KEY";
  public final static String	HISTORY_BUTTONCLEAR_KEY	= "HISTORY_BUTTONCLEAR_KEY";
  public final static String	HISTORY_BUTTONSORT_KEY	= "HISTORY_BUTTONSORT_KEY";
  public final static String	HISTORY_TAG_KEY	        = "HISTORY_TAG_KEY";
  public final static String	HISTORY_TITLE_KEY	      = "HISTORY_TITLE_KEY";

  /*
   * serialized objects
   */
  private List<String>	                  list;
  /**
   * Each entry becomes one row: the key is the first line, the value the second, in insertion
   * order.
   */
  private LinkedHashMap<String, String>	  twoLineList;

  /*
   * other values to store in instance
   */
  private int	                            resLayout;
  private int	                            resItem;
  private int	                            resButtonClear;
  private int	                            resButtonSort;
  private int	                            tag;
  private String	                        title;

  private ListAdapter	                    listAdapter;
  /**
   * Rows for the SimpleAdapter, derived from twoLineList and rebuilt on every setList call.
   */
  private ArrayList<Map<String, String>>	internalTwoLineList;
  private Context	                        context;

  private PopupFragmentMenu.OnActionListener	listener;

  public static HistoryFragment newInstance(Bundle arguments)
  {
    HistoryFragment fragment = new HistoryFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  public HistoryFragment()
  {
    super();
    // The instance is not retained across configuration changes, so all state must pass through
    // onSaveInstanceState.
    setRetainInstance(false);
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    try
    {
      // A host that does not implement the listener fails here with an IllegalArgumentException
      // instead of failing later on a click.
      listener = (PopupFragmentMenu.OnActionListener) activity;
    }
    catch (ClassCastException e)
    {
      throw new IllegalArgumentException("Implement OnActionListener from HistoryMenu in order to get the history pressed");
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // On first creation there is no saved state, so the arguments are read as if they were saved
    // state.
    if (savedInstanceState == null && getArguments() != null)
      savedInstanceState = getArguments();

    if (savedInstanceState != null)
    {
      if (savedInstanceState.getString(HISTORY_TITLE_KEY) != null)
        title = savedInstanceState.getString(HISTORY_TITLE_KEY);

      if (savedInstanceState.getStringArrayList(HISTORY_LIST_KEY) != null)
        list = savedInstanceState.getStringArrayList(HISTORY_LIST_KEY);

      if (savedInstanceState.getSerializable(HISTORY_TWOLINELIST_KEY) != null)
        twoLineList = (LinkedHashMap<String, String>) ((F.SerializableWrapper<?>) savedInstanceState.getSerializable(HISTORY_TWOLINELIST_KEY)).get();

      if (savedInstanceState.getInt(HISTORY_RESLAYOUT_KEY) != -1)
        resLayout = savedInstanceState.getInt(HISTORY_RESLAYOUT_KEY);

      if (savedInstanceState.getInt(HISTORY_RESITEM_KEY) != -1)
        resItem = savedInstanceState.getInt(HISTORY_RESITEM_KEY);

      if (savedInstanceState.getInt(HISTORY_TAG_KEY) != -1)
        tag = savedInstanceState.getInt(HISTORY_TAG_KEY);

      if (savedInstanceState.getInt(HISTORY_BUTTONCLEAR_KEY) != -1)
        resButtonClear = savedInstanceState.getInt(HISTORY_BUTTONCLEAR_KEY);

      if (savedInstanceState.getInt(HISTORY_BUTTONSORT_KEY) != -1)
        resButtonSort = savedInstanceState.getInt(HISTORY_BUTTONSORT_KEY);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(resLayout, container, false);
    // The context must be stored before setList, because both adapters are built with it.
    context = inflater.getContext();
    setList();

    final View buttonClear = view.findViewById(resButtonClear);
    final View buttonSort = view.findViewById(resButtonSort);

    // Both buttons start hidden and are shown only if either list has entries; with list empty and
    // twoLineList null, both stay hidden.
    if (buttonClear != null)
      buttonClear.setVisibility(View.GONE);
    if (buttonSort != null)
      buttonSort.setVisibility(View.GONE);
    
    if( ((list == null || list.isEmpty()) == false) || ((twoLineList == null || twoLineList.isEmpty()) == false) )
    {
      if (buttonClear != null)
      {
        buttonClear.setVisibility(View.VISIBLE);
        buttonClear.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            // After clearing, nothing is left to clear or sort, so both buttons are hidden before
            // the listener is told.
            buttonClear.setVisibility(View.GONE);
            if (buttonSort != null)
              buttonSort.setVisibility(View.GONE);
            clearList();
            listener.OnButton(tag, resButtonClear);
          }
        });
      }
      if (buttonSort != null)
      {
        buttonSort.setVisibility(View.VISIBLE);
        buttonSort.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            // The listener gets the tag and the sort button's id, just as the clear button reports
            // its own id.
            reverseList();
            listener.OnButton(tag, resButtonSort);
          }
        });
      }
    }

    return view;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putInt(HISTORY_RESLAYOUT_KEY, resLayout);
    outState.putInt(HISTORY_RESITEM_KEY, resItem);
    outState.putInt(HISTORY_BUTTONCLEAR_KEY, resButtonClear);
    outState.putInt(HISTORY_BUTTONSORT_KEY, resButtonSort);
    outState.putInt(HISTORY_TAG_KEY, tag);
    if (list != null)
      outState.putStringArrayList(HISTORY_LIST_KEY, (ArrayList<String>) list);
    if (twoLineList != null)
      outState.putSerializable(HISTORY_TWOLINELIST_KEY, new F.SerializableWrapper<LinkedHashMap<String, String>>(twoLineList));
    if (title != null)
      outState.putString(HISTORY_TITLE_KEY, title);
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id)
  {
    // For two-line lists, position follows the map's iteration order.
    if (listener != null)
      listener.OnAction(tag, position);
  }

  private void reverseList()
  {
    // Runs only after onCreateView has built an adapter; the listener is expected to reorder or
    // replace the lists, for instance through setList or setTwoLineList.
    if ((listAdapter != null) && (listAdapter instanceof Adapter))
    {
      listener.OnListReversed(tag, this);
      // A new adapter is created from whatever lists the fields hold after the listener returns.
      setList();
      ((BaseAdapter) listAdapter).notifyDataSetChanged();
    }
  }

  /**
   * prefer this list if you want to display two data rows for an item
   * 
   * @param list
   */
  public void setTwoLineList(LinkedHashMap<String, String> list)
  {
    // Takes effect at the next setList, so call it before the view is created or from
    // OnListReversed; onCreate replaces it if the Bundle also has a map.
    this.twoLineList = list;
  }

  public void setList(List<String> list2)
  {
    // Ignored for display while twoLineList is non-null.
    this.list = list2;
  }

  private void clearList()
  {
    // The lists are cleared in place, so the adapter built over them shows no rows after the
    // notify.
    if ((listAdapter != null) && (listAdapter instanceof BaseAdapter))
    {
      if (list != null)
        list.clear();
      if (twoLineList != null)
        twoLineList.clear();
      if (internalTwoLineList != null)
        internalTwoLineList.clear();
      ((BaseAdapter) listAdapter).notifyDataSetChanged();
    }
  }

  private void setList()
  {
    // A non-null twoLineList takes precedence over list.
    if (twoLineList != null)
    {
      internalTwoLineList = createInternalTwoLineList(twoLineList);

      // These keys must match those written by putData.
      String[] from = new String[] { "name", "purpose" };
      listAdapter = new SimpleAdapter(context, internalTwoLineList, android.R.layout.simple_list_item_2, from, new int[] { android.R.id.text1, android.R.id.text2 });
    }
    else
    {
      listAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, list);
    }
    setListAdapter(listAdapter);
  }

  private ArrayList<Map<String, String>> createInternalTwoLineList(LinkedHashMap<String, String> twoLineList2)
  {
    return buildData(twoLineList2);
  }

  private LinkedHashMap<String, String> putData(String name, String purpose)
  {
    LinkedHashMap<String, String> item = new LinkedHashMap<String, String>();
    item.put("name", name);
    item.put("purpose", purpose);
    return item;
  }

  /**
   * Build a List<> of two-rowed items out of a LinkedHashMap
   * 
   * @param map
   * @return
   */
  private ArrayList<Map<String, String>> buildData(LinkedHashMap<String, String> map)
  {
    // For example, the map {a=x, b=y} yields [{name=a, purpose=x}, {name=b, purpose=y}], keeping
    // the map's order.
    ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
    for (Map.Entry<String, String> entry : map.entrySet())
      list.add(putData(entry.getKey(), entry.getValue()));

    return list;
  }
}

/*
 * Fragment shown inside a popover that lists OE numbers for the entries of a tapped polygon. When
 * the entries carry more than one Info group, a criterion grid comes first, with "see all" at its
 * head. The chosen entries go to showOENumbers, which fills a sorted grid. Tapping a number opens
 * CatalogActivity with an OE-number direct search. The adapter's previous-number request loads
 * predecessor numbers through MGetOeNrPre, and a back button returns to the criterion step. Each
 * step reuses one GridView and one title view, replacing the grid's adapter and click listener.
 */
package de.brilevia.ui.fragment.eurotax;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.data.adapter.eurotax.EurotaxSubPictureAdapter;
import de.brilevia.data.task.MethodCallback;
import de.brilevia.enums.ArticleDirectSearchDomain;
import de.brilevia.enums.ECatalogType;
import de.brilevia.method.eurotax.MGetOeNrPre;
import de.brilevia.object.eurotax.OeNrPre;
import de.brilevia.object.eurotax.SensSub;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.view.articleList.ArticleDirectSearchController;
import de.brilevia.util.Utils;
import de.brilevia.view.popup.PopoverView;
import de.brilevia.ws.MethodWorkerAsync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class EurotaxSubPictureMenu extends BaseFragment
{
	private final static String FRAGMENT_TAG_NAME = "EUROTAX_SUB_PICTURE_MENU";
	public final static String KHERNR_KEY = "KHERNR";
	public final static String KTYPNR_KEY = "KTYPNR";
	final static String SENS_SUB_KEY = "SENS_SUB";
	
	TMA_State tmaState;

	View thisView = null;
	State state;
	
	PopoverView popoverView;
	
	public static EurotaxSubPictureMenu newInstance(Bundle args)
	{
		EurotaxSubPictureMenu instance = new EurotaxSubPictureMenu();
		instance.setArguments(args);
		return instance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = F.defaultIfNull(savedInstanceState, getArguments());
		tmaState = TMA_State.fromBundle(bundle);
		
		// State is taken from the arguments only, so it holds the entries passed in by showMenu.
		state = new State(this.getArguments());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		thisView = inflater.inflate(R.layout.eurotax_sub_picture_menu, container, false);
		return thisView;		
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		selectSensSub(state.sensSubs, new Utils.Action<List<SensSub>>()
		{
			@Override
			public void perform(List<SensSub> sensSubs)
			{
				showOENumbers(sensSubs);
			}
		});
	}
	
	void selectSensSub(final List<SensSub> sensSubs, final Utils.Action<List<SensSub>> callback)
	{
		// Null or empty input skips grouping and goes straight through; showOENumbers then shows
		// no title.
		if(sensSubs == null || sensSubs.isEmpty())
		{
			callback.perform(sensSubs);
			return;
		}

		// Sorts the caller's list in place; when called with state.sensSubs, the stored list
		// itself is reordered.
		Collections.sort(sensSubs, new Comparator<SensSub>(){
			@Override
			public int compare(SensSub s1,SensSub s2)
			{
				return Utils.nullSafeStringComparator(s1.Info, s2.Info);
			}});

		final Map<String, List<SensSub>> sensSubMap = Utils.groupList(sensSubs, new Utils.Function<SensSub, String>()
		{
			@Override
			public String perform(SensSub input)
			{
				// Null or blank Info values all fall into one group under the empty key.
				if(input.Info == null || input.Info.trim().equals(""))
					return "";
				
				return input.Info;
			}
		}); 

		// The criterion grid appears only with two or more groups. Infos "A", "A", null give keys
		// "A" and "", so the grid shows; if every Info is "A", the list passes straight to the
		// callback.
		if(sensSubMap.size() > 1)
		{
			setTitleText(getString(R.string.textCriterion));
			final List<String> keys = new ArrayList<String>(sensSubMap.keySet());
			// The blank group is not offered as a choice, so entries without Info are reachable
			// only through "see all" at position 0. Map keys {"", "A", "B"} become [see all, A, B]
			// in the map's key order, and position n looks up keys.get(n).
			keys.remove("");
			keys.add(0, getString(R.string.textSeeAll));
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.eurotax_sub_picture_menu_item, R.id.title, keys);

			final GridView gridView = (GridView)thisView.findViewById(R.id.gridView);
			gridView.setVisibility(View.VISIBLE);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
			    @Override
			    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) 
			    {
			    	// Hidden while the next step builds its content; showOENumbers makes the grid
			    	// visible again.
			    	gridView.setVisibility(View.INVISIBLE);
			    	if(position == 0)
			    	{
				    	callback.perform(sensSubs);
			    	}
			    	else
			    	{
				    	List<SensSub> list = sensSubMap.get(keys.get(position));
				    	callback.perform(list);
			    	}
			    }
			});
		}
		else
		{
			callback.perform(sensSubs);
		}
	}
	
	void showOENumbers(List<SensSub> sensSubs)
	{
		// The title comes from the first entry's Desc; an empty title hides the title view.
		String title = (sensSubs == null || sensSubs.isEmpty()) ? "" : sensSubs.get(0).Desc; 
		setTitleText(title);
		
		final GridView gridView = (GridView)thisView.findViewById(R.id.gridView);
		gridView.setVisibility(View.VISIBLE);
		
		final List<EurotaxSubPictureAdapter.OeNumber> oeNumbers = EurotaxSubPictureAdapter.OeNumber.fromSensSub(sensSubs);
		// Orders by Position, then Info, then OE number, each compared null-safely.
		Collections.sort(oeNumbers, new Comparator<EurotaxSubPictureAdapter.OeNumber>(){
			@Override
			public int compare(EurotaxSubPictureAdapter.OeNumber oe1,EurotaxSubPictureAdapter.OeNumber oe2)
			{
				int result = Utils.nullSafeComparator(oe1.Position, oe2.Position);
				
				if(result == 0)
					result = Utils.nullSafeStringComparator(oe1.Info, oe2.Info);
				
				if(result == 0)
					result = Utils.nullSafeStringComparator(oe1.OENr, oe2.OENr);
				
				return result;
			}});

		EurotaxSubPictureAdapter adapter = new EurotaxSubPictureAdapter(getContext(), 
				                                        oeNumbers, 
				                                        R.layout.eurotax_sub_picture_menu_item_header, 
				                                        R.layout.eurotax_sub_picture_menu_item);

		adapter.setOnPrevOeNumberRequest(new Utils.Action<EurotaxSubPictureAdapter.OeNumber>()
		{
			@Override
			public void perform(EurotaxSubPictureAdapter.OeNumber oeNumber)
			{
				// Grid and title stay hidden while the predecessor request runs; the result
				// callback restores them.
				gridView.setVisibility(View.INVISIBLE);
				setTitleText("");
				showOeNrPre(oeNumber);
			}
		});
		
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
		    @Override
		    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) 
		    {
		    	// Uses the sorted list's entry at the clicked position.
		    	selectOeNumber(oeNumbers.get(position).OENr);
		    }
		});
	}
	
	void showOeNrPre(final EurotaxSubPictureAdapter.OeNumber oeNumber)
	{
		getOeNrPre(oeNumber, new Utils.Action<List<OeNrPre>>()
		{
			@Override
			public void perform(List<OeNrPre> items)
			{
				// Keeps only the OE number text of each predecessor for the plain string grid.
				final List<String> oeNumbers = Utils.translate(items, new Utils.Function<OeNrPre, String>()
				{
					@Override
					public String perform(OeNrPre input)
					{
						return input.OeNr;
					}
				}); 

				setTitleText(getString(R.string.textReplacedBy) + " " + oeNumber.OENr);

				ImageButton backButton = (ImageButton)thisView.findViewById(R.id.back_button);
				backButton.setVisibility(View.VISIBLE);
				backButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The back button hides itself, then reruns selection on the stored
						// entries, so the criterion grid reappears when there are several groups.
						v.setVisibility(View.GONE);
						selectSensSub(state.sensSubs, new Utils.Action<List<SensSub>>()
						{
							@Override
							public void perform(List<SensSub> sensSubs)
							{
								showOENumbers(sensSubs);
							}
						});
					}
				});
				
				GridView gridView = (GridView)thisView.findViewById(R.id.gridView);
				gridView.setVisibility(View.VISIBLE);
				
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.eurotax_sub_picture_menu_item, R.id.title, oeNumbers);

				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
				    @Override
				    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) 
				    {
				    	selectOeNumber(oeNumbers.get(position));
				    }
				});
			}
		});
	}
	
	void getOeNrPre(final EurotaxSubPictureAdapter.OeNumber oeNumber, final Utils.Action<List<OeNrPre>> callback)
	{
		// The request is keyed by the OE number and its make code.
		final MGetOeNrPre method = new MGetOeNrPre(oeNumber.OENr, oeNumber.MakeCode);
		method.setCallback(new MethodCallback()
		{
			@Override
			public void onResponse()
			{
				BaseFragment.loadingProgressVisibility(thisView, false);
				
				callback.perform(method.Response);
			}

			@Override
			public void onError(int errorCode)
			{
				de.brilevia.util.Error.show(errorCode, getActivity());
				// After the error message, onResponse still runs: the spinner is hidden and the
				// callback receives method.Response as it stands.
				this.onResponse();
			}
		});

		loadingProgressVisibility(thisView, true);
		new MethodWorkerAsync().execute(method);		
	}
	
	@Override
	public void startWorkers()
	{		
	}

	@Override
	protected void showAdapter()
	{

	}

	void selectOeNumber(String oeNumber)
	{
        // Builds a direct article search in the OE-number domain for the car catalogue, passing
        // this fragment's title and a copy of tmaState.
        Intent intent = new Intent(getActivity(), CatalogActivity.class);
        intent.putExtras(ArticleDirectSearchController.createFragmentWrapperBundle(
        		getAppContext(),
        		getTitle(), 
        		ECatalogType.Pkw, 
        		oeNumber, 
        		tmaState.type,
        		ArticleDirectSearchDomain.OE_Numbers, 
        		tmaState.copy()
        		));
        startActivity(intent);
	}

	@SuppressLint("WrongViewCast")
	void setTitleText(String text)
	{
		TextView textView = (TextView)thisView.findViewById(R.id.title);
		textView.setText(text);
		// Null or empty text hides the title view instead of leaving an empty line.
		textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

    /**
     * Creates a 400×400 dp popover, converted to pixels, and anchors it at the frame of
     * parentSubView inside parentView.
     */
    private void setPopup(Context context, ViewGroup parentView, int layoutId, View parentSubView)
    {
        int contentSizeWidth = (int)Utils.convertDpToPixel(400, context);
        int contentSizeHeight = (int)Utils.convertDpToPixel(400, context);
    	popoverView = new PopoverView(context, layoutId);
	    popoverView.setContentSizeForViewInPopover(new Point(contentSizeWidth, contentSizeHeight));
	    popoverView.showPopoverFromRectInViewGroup(parentView, PopoverView.getFrameForView(parentSubView), 15, true);
    }
	/**
	 * Removes the fragment by its tag before dismissing the popover that holds it.
	 */
	public void closePopover()
	{
		removeFragment();
		if(popoverView != null)
			popoverView.dissmissPopover(false);		
	}
	/**
	 * Without a popover the menu counts as not shown.
	 */
	public boolean isShown()
	{
		if(popoverView != null)
			return popoverView.isShown();		
		return false;
	}
	
	/**
	 * getFragmentManager is null when the fragment is not attached, and then nothing is removed.
	 * commitAllowingStateLoss lets the removal go through even after state has been saved.
	 */
	void removeFragment()
	{
		if(getFragmentManager() == null)
			return;
		
		Fragment previousFragment = getFragmentManager().findFragmentByTag(FRAGMENT_TAG_NAME);
		if (previousFragment != null)
		{
		    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		    fragmentTransaction.remove(previousFragment);
		    fragmentTransaction.commitAllowingStateLoss();
		}
	}	
	/**
	 * The popover is built before the transaction commits. The fixed tag lets removeFragment find
	 * this instance, and replace drops any fragment already in frameContainer. Because commit is
	 * asynchronous, onViewCreated runs only later.
	 */
	public static EurotaxSubPictureMenu showMenu(Context context, FragmentManager fragmentManager, ViewGroup parentView, View parentSubView, Bundle args)
	{
		EurotaxSubPictureMenu frag = newInstance(args);
		frag.setPopup(context, parentView, R.layout.frame_layout, parentSubView);
	    FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
	    fragTransaction.replace(R.id.frameContainer, frag, FRAGMENT_TAG_NAME);
	    fragTransaction.commit();
	    return frag;
	}
	/**
	 * Like the picture's State, -1 ids map to null. The entry list is read as given under
	 * SENS_SUB_KEY.
	 */
	static class State
	{
		Integer kherNr;
		Integer ktypNr;
		
		ArrayList<SensSub> sensSubs;
		
		State(Bundle bundle)
		{
			if(bundle != null)
			{
				kherNr = Utils.defaultIfEquals(bundle.getInt(KHERNR_KEY, -1), -1, null);
				sensSubs = bundle.getParcelableArrayList(SENS_SUB_KEY);
				ktypNr = Utils.defaultIfEquals(bundle.getInt(KTYPNR_KEY, -1), -1, null);
			}
		}

		void toBundle(Bundle bundle)
		{
			bundle.putInt(KHERNR_KEY, F.defaultIfNull(kherNr,-1));
			bundle.putParcelableArrayList(SENS_SUB_KEY, sensSubs);
			bundle.putInt(KTYPNR_KEY, F.defaultIfNull(ktypNr,-1));
		}
	}
}

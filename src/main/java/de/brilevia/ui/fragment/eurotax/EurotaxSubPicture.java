/*
 * Shows a picture with clickable polygons and opens a popover menu for the part entries under a
 * tapped polygon. The picture and its entry list come from two chained asynchronous requests.
 * onCreate builds State from the arguments. onViewCreated calls startWorkers when fragmentHasExtra
 * holds. startWorkers decodes the picture into the EurotaxPicture view, then loads the SensSub
 * list into it and fires onSensLoaded. A polygon tap hands a bundle to
 * EurotaxSubPictureMenu.showMenu and keeps the result in picMenu, so back presses and
 * configuration changes can close it.
 */
package de.brilevia.ui.fragment.eurotax;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.data.task.MethodCallback;
import de.brilevia.listener.BackPressedListener;
import de.brilevia.method.eurotax.MGetPicture;
import de.brilevia.method.eurotax.MGetSensSub;
import de.brilevia.object.eurotax.GraphicSub;
import de.brilevia.object.eurotax.SensSub;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.EurotaxPicture;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.util.Utils;
import de.brilevia.ws.MethodWorkerAsync;

import java.util.ArrayList;
import java.util.List;

public class EurotaxSubPicture extends BaseFragment implements BackPressedListener
{
	public final static String KHERNR_KEY = "KHERNR";
	public final static String GRAPHIC_SUB_KEY = "GRAPHIC_SUB";
	public final static String MMT_GRP_ID_KEY = "MMT_GRP_ID";
	public final static String SENS_SUBS_KEY = "SENS_SUBS";
	public final static String KTYPNR_KEY = "KTYPNR";

	TMA_State tmaState;

	View thisView = null;
	View viewPort = null;
	EurotaxSubPictureMenu picMenu = null;

	State state;
	Utils.Action0 onSensLoaded;

	public static EurotaxSubPicture newInstance(Bundle args)
	{
		EurotaxSubPicture instance = new EurotaxSubPicture();
		instance.setArguments(args);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A saved state takes precedence over the arguments for tmaState, but State below is
		// always rebuilt from the original arguments.
		Bundle bundle = F.defaultIfNull(savedInstanceState, getArguments());
		tmaState = TMA_State.fromBundle(bundle);

		this.setRetainInstance(false);
		setHasOptionsMenu(false);

		state = new State(this.getArguments());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		thisView = inflater.inflate(R.layout.eurotax_sub_picture, container, false);
		viewPort = thisView.findViewById(R.id.viewPort);
		final EurotaxPicture pictureView = (EurotaxPicture) thisView.findViewById(R.id.picture);

		pictureView.setOnPolygonSelectedListener(new Utils.Action2<ArrayList<SensSub>, Rect>()
		{
			@Override
			public void perform(ArrayList<SensSub> sensSubs, Rect rect)
			{
				if (sensSubs != null)
				{
					if(rect != null)
					{
						// position viewport to selected polygon
						int x = rect.centerX();
						int y = rect.centerY();
						// Collapses the anchor view to a zero-size point at the polygon centre,
						// e.g. rect (100,40)-(200,120) gives (150,80); showMenu positions the
						// popover from this view's frame.
						viewPort.layout(x, y, x, y);
					}
					
					// Copying leaves this fragment's own arguments untouched while adding the keys
					// that the menu's State reads.
					Bundle argsCopy = new Bundle(getArguments());
					argsCopy.putInt(KHERNR_KEY, state.kherNr);
					argsCopy.putInt(KTYPNR_KEY, state.ktypNr);
					argsCopy.putParcelableArrayList(EurotaxSubPictureMenu.SENS_SUB_KEY, sensSubs);
					picMenu = EurotaxSubPictureMenu.showMenu(getActivity(), getFragmentManager(), (ViewGroup) thisView.getRootView(), viewPort, argsCopy);
				}
			}
		});
		return thisView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		if (fragmentHasExtra())
		{
			startWorkers();
		}
	}

	public void setOnSensLoaded(Utils.Action0 action)
	{
		onSensLoaded = action;
	}

	public void selectGroup(String desc)
	{
		// Needs onCreateView to have run first; before that thisView is null.
		EurotaxPicture pictureView = (EurotaxPicture) thisView.findViewById(R.id.picture);
		pictureView.selectGroup(desc);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		closePictureMenu();
	}

	@Override
	public boolean onBackPressed()
	{
		// Reports the back press as handled only if a popover was actually showing.
		return closePictureMenu();
	}

	@Override
	public void startWorkers()
	{
		getPicture(new Utils.Action<String>()
		{
			@Override
			public void perform(final String picture)
			{
				final EurotaxPicture pictureView = (EurotaxPicture) thisView.findViewById(R.id.picture);
				// The picture arrives as base64 text and is decoded into a bitmap here.
				pictureView.setImageBitmap(de.brilevia.util.Utils.base64Decode(picture));

				// The entry request starts only after the picture callback has run, so the image
				// is set before polygons are loaded.
				getSensSub(new Utils.Action<List<SensSub>>()
				{
					@Override
					public void perform(List<SensSub> sensSubs)
					{
						pictureView.load(sensSubs);
						if (onSensLoaded != null)
							onSensLoaded.perform();

					}
				});
			}
		});
	}

	void getPicture(final Utils.Action<String> callback)
	{
		// A cached graphic answers synchronously, with no request and no progress indicator.
		if (state.graphicSub.Graphic != null)
		{
			callback.perform(state.graphicSub.Graphic);
			return;
		}

		final MGetPicture pictureMethod = new MGetPicture(getSubPath());
		pictureMethod.setCallback(new MethodCallback()
		{
			@Override
			public void onResponse()
			{
				BaseFragment.loadingProgressVisibility(thisView, false);
				String picture = pictureMethod.Response;
				// Caching the response in State lets a later startWorkers skip this request.
				state.graphicSub.Graphic = picture;
				callback.perform(state.graphicSub.Graphic);
			}

			@Override
			public void onError(int errorCode)
			{
				de.brilevia.util.Error.show(errorCode, getActivity());
				// After showing the error, the normal path still runs: the spinner is hidden and
				// the callback gets whatever Response holds.
				this.onResponse();
			}
		}) ;

		loadingProgressVisibility(thisView, true);
		new MethodWorkerAsync().execute(pictureMethod);
	}

	void getSensSub(final Utils.Action<List<SensSub>> callback)
	{
		if (state.sensSubs != null)
		{
			callback.perform(state.sensSubs);
			return;
		}

		final MGetSensSub sensSubMethod = new MGetSensSub(state.graphicSub.GraphicID, state.MmtGrpID);
		sensSubMethod.setCallback(new MethodCallback()
		{
			@Override
			public void onResponse()
			{
				// A null response ends the chain, so neither the view nor onSensLoaded receives
				// anything; the error path also ends here.
				if (sensSubMethod.Response != null)
				{
					state.sensSubs = (ArrayList<SensSub>) sensSubMethod.Response;
					SensSub.reduceMemory(state.sensSubs);
					callback.perform(state.sensSubs);
				}
			}

			@Override
			public void onError(int errorCode)
			{
				de.brilevia.util.Error.show(errorCode, getActivity());
				this.onResponse();
			}
		});

		// No progress indicator is shown for this request, unlike getPicture.
		new MethodWorkerAsync().execute(sensSubMethod);
	}
	
	private String getSubPath()
	{
		return state.graphicSub.GraphicFile;
	}

	@Override
	protected void showAdapter()
	{

	}

	private boolean closePictureMenu()
	{
		if (picMenu != null)
		{
			// Visibility is read before closing, so the result tells whether something visible was
			// dismissed.
			boolean closed = picMenu.isShown();
			picMenu.closePopover();
			picMenu = null;
			return closed;
		}
		return false;
	}

	/**
	 * Holds the ids from the arguments plus the fetched picture and entries, which getPicture and
	 * getSensSub cache here.
	 */
	static class State
	{

		Integer kherNr;
		Long MmtGrpID;
		GraphicSub graphicSub;
		ArrayList<SensSub> sensSubs;
		Integer ktypNr;

		State(Bundle bundle)
		{
			if (bundle != null)
			{
				// A missing key reads as -1, which maps to null, so absent ids are stored as null
				// rather than -1.
				kherNr = Utils.defaultIfEquals(bundle.getInt(KHERNR_KEY, -1), -1, null);
				MmtGrpID = Utils.defaultIfEquals(bundle.getLong(MMT_GRP_ID_KEY, -1L), -1L, null);
				graphicSub = (GraphicSub) bundle.getParcelable(GRAPHIC_SUB_KEY);
				ktypNr = Utils.defaultIfEquals(bundle.getInt(KTYPNR_KEY, -1), -1, null);
			}
		}

		/**
		 * Reverses the constructor mapping: null ids are written as -1, so a round trip keeps them
		 * null.
		 */
		public void toBundle(Bundle bundle)
		{
			bundle.putInt(KHERNR_KEY, F.defaultIfNull(kherNr, -1));
			bundle.putLong(MMT_GRP_ID_KEY, F.defaultIfNull(MmtGrpID, -1L));
			bundle.putParcelable(GRAPHIC_SUB_KEY, graphicSub);
			bundle.putInt(KTYPNR_KEY, F.defaultIfNull(ktypNr, -1));
		}
	}

}

package de.brilevia.util;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager adapter that, like the support library's FragmentStatePagerAdapter, keeps only the pages
 * near the current one as fragments and saves the state of the others. Fragments and saved states
 * are kept by the page's tag (getTag) instead of its position, so pages may be removed or
 * inserted without a page getting another page's fragment or state.
 * <p>
 * Tags need not survive a restore: a restored fragment or state whose tag no page has any more is
 * given to the page at the position it had when it was saved.
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {

    static final String STATE_KEY_PREFIX = "s:";
    static final String FRAGMENT_KEY_PREFIX = "f:";

    private final FragmentManager fragmentManager;
    private FragmentTransaction currentTransaction = null;

    private final Map<String, Fragment.SavedState> savedStates = new HashMap<>();
    private final Map<String, Fragment> fragments = new HashMap<>();
    /**
     * Last known position of each tag, saved with the state.
     */
    private final Map<String, Integer> positions = new HashMap<>();
    /**
     * Tags read by restoreState, by the position they were saved at; cleared once taken up.
     */
    private final Map<Integer, String> restoredTags = new HashMap<>();
    /**
     * Fragments of destroyed pages, removed from the manager in finishUpdate unless a page takes
     * them up again in the same update (e.g. a page that only moved).
     */
    private final List<Fragment> pendingRemovals = new ArrayList<>();
    private Fragment currentPrimaryItem = null;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);

    /**
     * The tag that identifies the page at position, and under which its fragment is added.
     */
    public String getTag(int position) {
        return getClass().getName() + ":" + position;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = getTag(position);
        positions.put(tag, position);
        takeOverRestored(tag, position);

        Fragment fragment = fragments.get(tag);
        if (fragment != null) {
            pendingRemovals.remove(fragment);
            return fragment;
        }

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        // A fragment the manager still holds under the tag is used again.
        fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
        }

        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.put(tag, fragment);

        if (pendingRemovals.remove(fragment)) {
            return fragment;
        }

        if (fragment.isAdded()) {
            if (fragment.isDetached()) {
                currentTransaction.attach(fragment);
            }
        } else {
            Fragment.SavedState savedState = savedStates.get(tag);
            if (savedState != null && fragment.getTag() == null) {
                fragment.setInitialSavedState(savedState);
            }
            currentTransaction.add(container.getId(), fragment, tag);
        }

        return fragment;
    }

    /**
     * Moves a restored fragment or state saved at position under the page's current tag, when the
     * tag itself has none.
     */
    void takeOverRestored(String tag, int position) {
        String restoredTag = restoredTags.get(position);
        if (restoredTag == null || restoredTag.equals(tag)) {
            restoredTags.remove(position);
            return;
        }
        if (fragments.containsKey(tag) || savedStates.containsKey(tag)) {
            return;
        }

        restoredTags.remove(position);

        Fragment fragment = fragments.remove(restoredTag);
        if (fragment != null) {
            fragments.put(tag, fragment);
        }

        Fragment.SavedState savedState = savedStates.remove(restoredTag);
        if (savedState != null) {
            savedStates.put(tag, savedState);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        String tag = getKey(fragment, position);

        if (fragment.isAdded()) {
            savedStates.put(tag, fragmentManager.saveFragmentInstanceState(fragment));
        }
        fragments.remove(tag);

        if (fragment == currentPrimaryItem) {
            currentPrimaryItem = null;
        }

        if (!pendingRemovals.contains(fragment)) {
            pendingRemovals.add(fragment);
        }
    }

    String getKey(Fragment fragment, int position) {
        for (Map.Entry<String, Fragment> entry : fragments.entrySet()) {
            if (entry.getValue() == fragment) {
                return entry.getKey();
            }
        }
        return getTag(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (!pendingRemovals.isEmpty()) {
            if (currentTransaction == null) {
                currentTransaction = fragmentManager.beginTransaction();
            }
            for (Fragment fragment : pendingRemovals) {
                currentTransaction.remove(fragment);
            }
            pendingRemovals.clear();
        }

        if (currentTransaction != null) {
            currentTransaction.commitNowAllowingStateLoss();
            currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = null;

        for (Map.Entry<String, Fragment.SavedState> entry : savedStates.entrySet()) {
            if (entry.getValue() != null) {
                if (state == null) {
                    state = new Bundle();
                }
                state.putParcelable(STATE_KEY_PREFIX + getPosition(entry.getKey()) + ":" + entry.getKey(), entry.getValue());
            }
        }

        for (Map.Entry<String, Fragment> entry : fragments.entrySet()) {
            Fragment fragment = entry.getValue();
            if (fragment != null && fragment.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                fragmentManager.putFragment(state, FRAGMENT_KEY_PREFIX + getPosition(entry.getKey()) + ":" + entry.getKey(), fragment);
            }
        }

        return state;
    }

    int getPosition(String tag) {
        Integer position = positions.get(tag);
        return position != null ? position : -1;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);

            savedStates.clear();
            fragments.clear();
            positions.clear();
            restoredTags.clear();

            for (String key : bundle.keySet()) {
                boolean isState = key.startsWith(STATE_KEY_PREFIX);
                boolean isFragment = key.startsWith(FRAGMENT_KEY_PREFIX);
                if (!isState && !isFragment) {
                    continue;
                }

                // Key: prefix, saved position, ':', tag.
                String rest = key.substring(2);
                int separator = rest.indexOf(':');
                int position = Integer.parseInt(rest.substring(0, separator));
                String tag = rest.substring(separator + 1);

                if (isState) {
                    savedStates.put(tag, (Fragment.SavedState) bundle.getParcelable(key));
                } else {
                    Fragment fragment = fragmentManager.getFragment(bundle, key);
                    if (fragment == null) {
                        continue;
                    }
                    fragment.setMenuVisibility(false);
                    fragments.put(tag, fragment);
                }

                if (position >= 0) {
                    positions.put(tag, position);
                    restoredTags.put(position, tag);
                }
            }
        }
    }
}

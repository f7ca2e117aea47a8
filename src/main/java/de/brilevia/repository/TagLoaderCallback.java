package de.brilevia.repository;

import de.brilevia.core.F;

/**
 * Loader callback that also receives the tag given at construction.
 */
public abstract class TagLoaderCallback<T, TTag> implements LoaderCallback<T> {

	protected final TTag tag;

	public TagLoaderCallback(TTag tag) {
		this.tag = tag;
	}

	public TTag getTag() {
		return tag;
	}

	@Override
	public void perform(F.AsyncResult<T> result) {
		perform(result, tag);
	}

	public abstract void perform(F.AsyncResult<T> result, TTag tag);
}

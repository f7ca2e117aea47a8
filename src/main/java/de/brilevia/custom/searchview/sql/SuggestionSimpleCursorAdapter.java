/*
 * Binds each row of a suggestion cursor to the single text line of the platform's simple list item
 * layout and turns a chosen row back into its suggestion text.
 */
package de.brilevia.custom.searchview.sql;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;

/**
 * Shows the rows of a SuggestionDatabase cursor as one-line items of a SearchView.
 */
public class SuggestionSimpleCursorAdapter extends SimpleCursorAdapter {

	static final String[] FROM = new String[]{SuggestionDatabase.COLUMN_SUGGESTION};
	static final int[] TO = new int[]{android.R.id.text1};

	public SuggestionSimpleCursorAdapter(Context context, Cursor cursor) {
		// With flags 0 the adapter registers no content observer, so a new search shows only once
		// a new cursor is handed in.
		super(context, android.R.layout.simple_list_item_1, cursor, FROM, TO, 0);
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		int index = cursor.getColumnIndex(SuggestionDatabase.COLUMN_SUGGESTION);
		// A cursor without the suggestion column falls back to the base class's conversion.
		return index >= 0 ? cursor.getString(index) : super.convertToString(cursor);
	}
}

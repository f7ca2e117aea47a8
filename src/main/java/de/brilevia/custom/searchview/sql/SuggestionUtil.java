/*
 * Static helpers for a support SearchView backed by SuggestionDatabase. They read the "suggestion"
 * column from the adapter row at a given position, insert a new suggestion text, and swap in a
 * fresh cursor adapter whenever a query returns rows.
 */
package de.brilevia.custom.searchview.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.support.v7.widget.SearchView;

public class SuggestionUtil {

	public static String getSuggestion(SearchView sv, int position){
		// The adapter item is expected to be a cursor already on the requested row; the cast fails
		// for any other item type.
		Cursor cursor = (SQLiteCursor) sv.getSuggestionsAdapter().getItem(position);
		int index = cursor.getColumnIndex("suggestion");
		
		String s = cursor.getString(index);
		return s;
	}
	
	public static boolean add(SuggestionDatabase db, String txt){
		long result = db.insertSuggestion(txt);
		// A result of -1 counts as a failed insert, and any other value counts as success.
		return result != -1;
	}
	
	public static boolean setSuggestion(Context context, SuggestionDatabase db, SearchView sv, String item){
		Cursor cursor = db.getSuggestions(item);
        // Only a non-empty result replaces the adapter. Calling changeCursor(null) closes the old
        // adapter's cursor before the new adapter takes over.
        if(cursor.getCount() != 0){
            SuggestionSimpleCursorAdapter suggestionAdapter = new SuggestionSimpleCursorAdapter(context, cursor);
            if(sv.getSuggestionsAdapter() != null){
                sv.getSuggestionsAdapter().changeCursor(null);
            }
            sv.setSuggestionsAdapter(suggestionAdapter);
            return true;
        }

        // An empty cursor has no adapter to own it, so it is closed here.
        cursor.close();
        return false;
	}
}

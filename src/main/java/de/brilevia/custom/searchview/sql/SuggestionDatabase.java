package de.brilevia.custom.searchview.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The user's recent search texts, newest first.
 */
public class SuggestionDatabase extends SQLiteOpenHelper {

	static final String DATABASE_NAME = "suggestions.db";
	static final int DATABASE_VERSION = 1;

	public static final String TABLE = "suggestions";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_SUGGESTION = "suggestion";
	public static final String COLUMN_TIME = "time";

	/**
	 * How many suggestions a query gives at most.
	 */
	static final int MAX_SUGGESTIONS = 20;

	public SuggestionDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " ("
				+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COLUMN_SUGGESTION + " TEXT NOT NULL UNIQUE, "
				+ COLUMN_TIME + " INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/**
	 * Stores the text (trimmed) as the most recent search; a text searched before moves to the
	 * top. Returns the row id, or -1 if nothing was stored (empty text or a database error).
	 */
	public long insertSuggestion(String text) {
		if (text == null || text.trim().length() == 0) {
			return -1;
		}

		ContentValues values = new ContentValues();
		values.put(COLUMN_SUGGESTION, text.trim());
		values.put(COLUMN_TIME, System.currentTimeMillis());

		return getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The stored texts that begin with the given text (any case), newest first; all of them for
	 * an empty text. The cursor has the columns _id and suggestion.
	 */
	public Cursor getSuggestions(String text) {
		String prefix = text != null ? text.trim() : "";
		String escaped = prefix.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");

		return getReadableDatabase().query(TABLE,
				new String[]{COLUMN_ID, COLUMN_SUGGESTION},
				COLUMN_SUGGESTION + " LIKE ? ESCAPE '\\'",
				new String[]{escaped + "%"},
				null, null,
				COLUMN_TIME + " DESC",
				String.valueOf(MAX_SUGGESTIONS));
	}
}

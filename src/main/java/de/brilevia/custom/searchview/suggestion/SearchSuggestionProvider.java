/*
 * Backs recent-query search suggestions under one authority and mode. The no-argument constructor
 * registers that authority and mode with the base provider. The Context constructor instead wraps
 * a SearchRecentSuggestions client with the same values, so app code can save and clear history
 * through it. The nested Validate class pulls part of a string out with one regex, and
 * getAuthority uses it with a fixed fallback name.
 */
package de.brilevia.custom.searchview.suggestion;

import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.provider.SearchRecentSuggestions;

import de.brilevia.teccat.BuildConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {
	
	/**
	 * The authority the manifest and res/xml/searchable.xml name for this provider.
	 */
	public static String SEARCH_AUTHORITY = BuildConfig.APPLICATION_ID + ".SearchSuggestionProvider";
	/**
	 * DATABASE_MODE_QUERIES stores only the query line, with no second line. The provider and the
	 * client must use the same mode to read the same table.
	 */
	public final static int MODE = DATABASE_MODE_QUERIES;

	/**
	 * Only the Context constructor sets this, so an instance made with the no-argument constructor
	 * holds null here.
	 */
	private SearchRecentSuggestions suggestions;
	
	public SearchSuggestionProvider(){
		setupSuggestions(SEARCH_AUTHORITY, MODE);
	}
	
	public SearchSuggestionProvider(Context context){
		suggestions = new SearchRecentSuggestions(context, SEARCH_AUTHORITY, MODE);		
	}
	
	public void addSuggestion(String suggestion){
		
		// Adding requires an instance made with the Context constructor.
		if(suggestions == null)
			throw new IllegalStateException("Instantiate Provider");
		
		// The second line is null because MODE stores query text only.
		suggestions.saveRecentQuery(suggestion, null);
	}
	
	public void clearSuggestions(){
		// Without a client this does nothing rather than throw.
		if(suggestions != null)  suggestions.clearHistory();
	}
	
	private static String getAuthority(){
		String authority = "de.brilevia.custom.searchview.suggestion.SearchSuggestionProvider";
		try{
			// If the regex finds no match or anything throws, the fixed class name is returned.
			authority = new Validate().getStr(SearchSuggestionProvider.class.getClassLoader().toString());
			if(authority == null)
				authority = "de.brilevia.custom.searchview.suggestion.SearchSuggestionProvider";
		}catch(Exception ite){
		}
		
		return authority;
	}
	
	public static class Validate {
		 
		private final Pattern pattern;
		private Matcher matcher;

		/**
		 * Both .* parts are greedy, so group 1 spans from the last '/' to the last '-' after it.
		 * For example, "x/y/ab-cd-ef" yields "ab-cd".
		 */
		private static final String PATTERN = "^.*\\/(.*)\\-.*$";

		public Validate() {
			pattern = Pattern.compile(PATTERN);
		}

		/**
		 * Checks whether the whole string matches the pattern.
		 * 
		 * @param hex
		 *            string for validation
		 * @return true if it matches, false otherwise
		 */
		public boolean validate(final String hex) {
			// The matcher is stored in a shared field that both methods overwrite, so one instance
			// should not be used from several threads at once.
			matcher = pattern.matcher(hex);
			return matcher.matches();
		}
		
		public String getStr(final String str){
			matcher = pattern.matcher(str);
			
			if(matcher.find()){
				return matcher.group(1);
			}
			
			return null;
		}
	}
}

/*
 * Starts a free-form speech recognizer and takes the first recognised phrase. It checks whether
 * that phrase begins with one of four localised keywords and builds a ModuleParam from it, with
 * the keyword's context and the rest as query. The host sets onStartIntent and onResponse, calls
 * start, and forwards its onActivityResult. The result reaches the host only through onResponse.
 */
package de.brilevia.modules.search.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.enums.ELanguage;
import de.brilevia.modules.search.ModuleParam;
import de.brilevia.modules.search.repository.data.ESearchContext;
import de.brilevia.teccat.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VoiceSearch
{
	static final int SPEECH_REQUEST_CODE = 10;

	/**
	 * Lower-cased localised command words mapped to the context each one selects, checked against
	 * the first spoken word.
	 */
	Map<String, ESearchContext> keyWords = new LinkedHashMap<String, ESearchContext>(4);
	F.Action<ModuleParam> onResponse;
	F.Function2<Intent, Integer, Boolean> onStartIntent;

	/**
	 * The recognizer is asked for English or German only; any other app language falls back to
	 * English.
	 */
	static final List<ELanguage> AvailableLanguages = Arrays.asList( new ELanguage[] { ELanguage.en, ELanguage.de } );

	public void setOnResponse(F.Action<ModuleParam> onResponse)
	{
		this.onResponse = onResponse;
	}

	public void setOnStartIntent(F.Function2<Intent, Integer, Boolean> onStartIntent)
	{
		this.onStartIntent = onStartIntent;
	}

	public VoiceSearch(Context context)
	{
		keyWords.put(context.getString(R.string.voiceCommandBike).toLowerCase(), ESearchContext.Bikes);
		keyWords.put(context.getString(R.string.voiceCommandVehicle).toLowerCase(), ESearchContext.Vehicle);
		keyWords.put(context.getString(R.string.voiceCommandArticle).toLowerCase(), ESearchContext.Article);
		keyWords.put(context.getString(R.string.textUniversal).toLowerCase(), ESearchContext.UniversalArticle);
	}

	public void start(AppContext appContext, Context context)
	{
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

		// Specify free form input
		ELanguage appLanguage = appContext.getConfig().getLanguageConfig().getSelected();
		String language = (!AvailableLanguages.contains(appLanguage) ? ELanguage.en : appLanguage).name();

		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, context.getString(R.string.textListening));
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		try
		{
			// The host's launcher is tried first. With no launcher, or one returning false, the
			// context itself must be an Activity to launch the recogniser.
			boolean started = onStartIntent != null && onStartIntent.perform(intent, SPEECH_REQUEST_CODE);
			if(!started)
				((Activity) context).startActivityForResult(intent, SPEECH_REQUEST_CODE);
		}
		catch(ActivityNotFoundException a)
		{
			// Without any speech recogniser, the user is sent to the store listing of the package
			// named here.
			appContext.openInPlayStore(context,"com.google.android.googlequicksearchbox");

		}
	}

	public void onActivityResult(int requestCode,
									int resultCode,
									Intent data)
	{
		if(requestCode != SPEECH_REQUEST_CODE)
			return;

		if(resultCode != Activity.RESULT_OK)
			return;

		ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		// Only the first, highest-ranked match is used.
		if(matches == null || matches.size() <= 0)
			return;

		startVoiceSearch(matches.get(0));
	}

	void startVoiceSearch(String searchText)
	{
		if(onResponse != null)
			onResponse.perform(createParam(searchText));
	}

	ModuleParam createParam(String searchText)
	{
		ModuleParam param = new ModuleParam();
		if(searchText != null)
		{
			String firstWord = null;
			// The first whitespace-separated word, lower-cased, is looked up in keyWords; a match
			// sets the context.
			String[] words = searchText.split("\\s+");
			if(words.length > 0)
				firstWord = words[0];
			// check if search context was provided
			if(firstWord != null)
				firstWord = firstWord.toLowerCase();

			param.SearchContext = keyWords.get(firstWord);
			param.Query = searchText;

			// a voice context was found
			if(param.SearchContext != null)
			{
				// With a keyword present, the query becomes everything after the first space. For
				// example, the Vehicle keyword followed by " golf" gives " golf", trimmed below to
				// "golf".
				int keywordIndex = searchText.indexOf(" ");
				if(keywordIndex != -1)
					param.Query = searchText.substring(keywordIndex);
			}
		}

		//remove query if it was send as keyWord
		if(param.Query != null)
		{
			param.Query = param.Query.trim();
			// A phrase that is only a keyword has no space, so the query equals the keyword and is
			// cleared here; the caller then switches context without searching.
			for(String keyword : keyWords.keySet())
				if(param.Query.equalsIgnoreCase(keyword))
				{
					param.Query = null;
					break;
				}
		}

		return param;
	}
}

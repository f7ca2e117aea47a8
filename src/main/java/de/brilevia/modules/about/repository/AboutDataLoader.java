/*
 * Builds About data on the loader's run step by handing the app context to the converter with a
 * null source.
 */
package de.brilevia.modules.about.repository;

import android.os.Handler;

import de.brilevia.modules.about.repository.data.About;
import de.brilevia.repository.AsyncDataLoader;

public class AboutDataLoader extends AsyncDataLoader<Void, About> {
    @Override
    protected About run(Handler hander, Void searchCriteria) throws Exception {
        return AboutConverter.convert(getAppContext().getContext(), null);
    }
}

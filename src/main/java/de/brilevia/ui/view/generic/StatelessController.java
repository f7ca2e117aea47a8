package de.brilevia.ui.view.generic;

import android.os.Bundle;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;

/**
 * Controller ohne eigenen State: es wird nichts im Bundle gespeichert. Ein übergebenes Bundle
 * (z.B. Fragment-Argumente) bleibt im Feld bundle lesbar.
 */
public abstract class StatelessController extends Controller<Controller.EmptyControllerState> {

    public StatelessController(AppContext appContext, ViewGroup container) {
        super(appContext, container);
    }

    public StatelessController(AppContext appContext, ViewGroup container, Bundle bundle) {
        super(appContext, container, bundle, null);
    }
}

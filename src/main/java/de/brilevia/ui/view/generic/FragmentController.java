/*
 * Stateless controller that can ask its host to change the screen title: setTitle forwards the
 * text to a callback installed with setOnSetTitle, and does nothing while none is set.
 */
package de.brilevia.ui.view.generic;

import android.os.Bundle;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F.Action;

/**
 * Controller, welcher das Setzen des Titels ermöglicht
 *
 */
public abstract class FragmentController extends StatelessController {

    Action<String> onSetTitle;

    public FragmentController(AppContext appContext, ViewGroup container, Bundle arguments) {
        super(appContext, container, arguments);
    }

    public FragmentController(AppContext appContext, ViewGroup container) {
        super(appContext, container);
    }


    public void setTitle(String title) {
        if (onSetTitle != null) {
            onSetTitle.perform(title);
        }
    }

    public void setOnSetTitle(Action<String> onSetTitle) {
        this.onSetTitle = onSetTitle;
    }
}

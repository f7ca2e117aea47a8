/*
 * Keeps per-activity publish/subscribe wiring. Handlers are registered under their event class and
 * also filed under a caller-chosen group, so all handlers of a group can be dropped with one
 * removeGroup call. Dispatch looks handlers up by the exact runtime class of the event arguments
 * and calls them in registration order. The static helpers keep one Events object per BaseActivity
 * in its Tags under R.id.events and give null for any other Context.
 */
package de.brilevia.tools;

import android.content.Context;

import de.brilevia.teccat.core.R;
import de.brilevia.ui.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Events {

    /**
     * Handlers per exact event class; the map is created lazily on first registration.
     */
    Map<Class<? extends EventArgs>, List<EventHandler>> events;
    /**
     * Handlers per group, used only to find what removeGroup must unregister.
     */
    Map<Object, List<EventHandler>> groups;

    public<T extends EventArgs>  void addEventHandler(Object group, Class<T> eventType, EventHandler<T> eventHandler) {

        if (groups == null)
            groups = new LinkedHashMap<>();

        List<EventHandler> handlers = groups.get(group);

        if (handlers == null) {
            handlers = new ArrayList<>();
            groups.put(group, handlers);
        }

        handlers.add(eventHandler);
        getHandlers(eventType, true).add(eventHandler);
    }

    /**
     * Each handler of the group is removed from every event list, since the group does not record
     * which event type it was added for.
     */
    public void removeGroup(Object group) {
        if (groups == null)
            return;

        List<EventHandler> handlers = groups.remove(group);

        if (handlers != null && events != null) {
            for (EventHandler handler : handlers) {

                for(List<EventHandler> event: events.values()) {
                    event.remove(handler);
                }

            }
        }
    }

    public void removeEventHandler(Class<? extends EventArgs> eventType, EventHandler eventHandler) {
        List<EventHandler> handlers = getHandlers(eventType, false);

        if (handlers != null) {
            handlers.remove(eventHandler);
        }
    }

    /**
     * Lookup uses getClass, so a handler registered for EventArgs does not see a DataEventArgs.
     * Because of erasure, every DataEventArgs<T> shares one list whatever T is.
     */
    public<T extends EventArgs> void onEvent(Object sender, T eventArgs) {
        onEvents((Class<T>) eventArgs.getClass(), sender, eventArgs);
    }

    public<T extends EventArgs> void onEvents(Class<T> eventType, Object sender, T eventArgs) {
        List<EventHandler> handlers = getHandlers(eventType, false);

        if (handlers != null) {
            // Iterates the live list, so a handler that adds or removes handlers for the same
            // event type during dispatch makes the iteration fail.
            for (EventHandler handler : handlers) {
                handler.onEvent(sender, eventArgs);
            }
        }
    }

    /**
     * With createList false this never allocates and returns null when nothing is registered. With
     * true it creates the map and the list as needed.
     */
    List<EventHandler> getHandlers(Class<? extends EventArgs> eventType, boolean createList) {

        if (events == null && createList)
            events = new LinkedHashMap<>();

        if (events != null) {
            List<EventHandler> handlers = events.get(eventType);
            if (handlers == null && createList) {
                handlers = new ArrayList<>();
                events.put(eventType, handlers);
            }

            return handlers;
        }

        return null;
    }

    /**
     * Drops only the event lists; group entries remain, so a later removeGroup finds nothing to
     * remove them from.
     */
    public void clear() {
        events = null;
    }

    public void clear(Class<? extends EventArgs> eventType) {
        if (events != null)
            events.remove(eventType);
    }

    public static Events getEvents(Context context) {
        return context instanceof BaseActivity ? getEvents(((BaseActivity) context).Tags, true) : null;
    }

    public static void clear(Context context) {
        if (context instanceof BaseActivity)
            ((BaseActivity) context).Tags.removeTag(R.id.events);
    }

    public static void removeGroup(Context context, Object group) {
        Events events = context instanceof BaseActivity ? getEvents(((BaseActivity) context).Tags, false) : null;

        if (events != null)
            events.removeGroup(group);
    }

    static Events getEvents(Tags tags, boolean createList) {
        Events events = (Events) tags.getTag(R.id.events);

        if (events == null && createList) {
            events = new Events();
            tags.setTag(R.id.events, events);
        }

        return events;
    }

    static void clearEvents(Tags tags) {
    }

    public interface EventHandler<T extends EventArgs> {
        void onEvent(Object sender, T eventArgs);
    }

    public static class DataEventArgs<T> extends EventArgs {

        public T Data;

        public DataEventArgs(T data) {
            Data = data;
        }

    }

    public static class EventArgs {
    }

}

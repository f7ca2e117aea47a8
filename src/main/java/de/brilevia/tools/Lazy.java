package de.brilevia.tools;

import de.brilevia.core.F;

/**
 * Values made on first use.
 */
public class Lazy {

    /**
     * Runs the factory on the first get and keeps its result (null too).
     */
    public static class LazySimple<T> {

        final F.Function<Void, T> factory;
        boolean created;
        T value;

        public LazySimple(F.Function<Void, T> factory) {
            this.factory = factory;
        }

        public synchronized T get() {
            if (!created) {
                value = factory.perform(null);
                created = true;
            }
            return value;
        }
    }
}

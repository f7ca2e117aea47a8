package de.brilevia.tools;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Listeners that carry a tag given at construction.
 */
public class TaggedListeners {

    /**
     * TextWatcher whose callbacks do nothing unless overridden; the tag is at hand in them.
     */
    public static class SimpleTextWatcher<T> implements TextWatcher {

        public T tag;

        public SimpleTextWatcher() {
        }

        public SimpleTextWatcher(T tag) {
            this.tag = tag;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // no reaction unless overridden
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // no reaction unless overridden
        }

        @Override
        public void afterTextChanged(Editable s) {
            // no reaction unless overridden
        }
    }
}

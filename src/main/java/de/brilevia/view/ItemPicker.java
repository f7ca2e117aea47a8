package de.brilevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import de.brilevia.teccat.core.R;

/**
 * Quantity picker: an input with a minus and a plus button. The buttons move the value by the
 * decremental and incremental step (minus: value - decrementalStep, so a negative step raises the
 * value), always within the range. Typed text is taken over when the input loses the focus.
 */
public class ItemPicker extends LinearLayout {

    public interface OnChangedListener {
        void onChanged(ItemPicker picker, int oldVal, int newVal);
    }

    int start = 0;
    int end = Integer.MAX_VALUE;
    int current;
    int incrementalStep = 1;
    int decrementalStep = 1;

    EditText input;
    View decrement;
    View increment;
    OnChangedListener onChangedListener;

    public ItemPicker(Context context) {
        this(context, null);
    }

    public ItemPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.item_picker, this, true);

        input = (EditText) findViewById(R.id.input);
        decrement = findViewById(R.id.decrement);
        increment = findViewById(R.id.increment);

        decrement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCurrent(current - decrementalStep);
            }
        });

        increment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCurrent(current + incrementalStep);
            }
        });

        input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    changeCurrent(parse(input.getText().toString(), current));
            }
        });

        current = start;
        updateView();
    }

    public void setOnChangeListener(OnChangedListener listener) {
        this.onChangedListener = listener;
    }

    /**
     * Allowed values from start to end (both included); the current value is moved into it.
     */
    public void setRange(int start, int end) {
        this.start = start;
        this.end = end;
        current = clamp(current);
        updateView();
    }

    public int getCurrent() {
        return current;
    }

    public void setIncrementalStep(int step) {
        this.incrementalStep = step;
        updateView();
    }

    public void setDecrementalStep(int step) {
        this.decrementalStep = step;
        updateView();
    }

    /**
     * Shows the value without notifying the listener and returns the value taken over, i.e.
     * moved into the range. Without a picker the value is returned as it is.
     */
    public static int setCurrent(ItemPicker picker, int value) {
        if (picker == null)
            return value;

        picker.current = picker.clamp(value);
        picker.updateView();
        return picker.current;
    }

    /**
     * With false the value is only shown: buttons hidden, input not editable.
     */
    public void setEnabledVisibility(boolean enabled) {
        int visibility = enabled ? VISIBLE : INVISIBLE;
        decrement.setVisibility(visibility);
        increment.setVisibility(visibility);
        input.setEnabled(enabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        input.setEnabled(enabled);
        updateView();
    }

    void changeCurrent(int value) {
        int old = current;
        current = clamp(value);
        updateView();

        if (old != current && onChangedListener != null)
            onChangedListener.onChanged(this, old, current);
    }

    int clamp(int value) {
        return Math.max(start, Math.min(end, value));
    }

    void updateView() {
        String text = String.valueOf(current);
        if (!text.equals(input.getText().toString())) {
            input.setText(text);
            input.setSelection(text.length());
        }

        decrement.setEnabled(isEnabled() && clamp(current - decrementalStep) != current);
        increment.setEnabled(isEnabled() && clamp(current + incrementalStep) != current);
    }

    static int parse(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }
}

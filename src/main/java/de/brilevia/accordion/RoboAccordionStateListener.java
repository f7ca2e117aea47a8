package de.brilevia.accordion;

/**
 * Told about every change of the expanded segment of a RoboAccordionView. An index of -1 means
 * no segment (before the first expansion).
 */
public interface RoboAccordionStateListener {

    /**
     * Before the change: currentIndex is still expanded, nextIndex will be.
     */
    void onAccordionStateWillChange(int currentIndex, int nextIndex);

    /**
     * After the change: expandedIndex is expanded now, collapsedIndex was before.
     */
    void onAccordionStateChanged(int expandedIndex, int collapsedIndex);
}

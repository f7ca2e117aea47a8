package de.brilevia.accordion;

/**
 * Decides which segment of a RoboAccordionView is expanded first, and which one follows when the
 * expanded segment's header is tapped again (or expandNext is called).
 */
public interface RoboAccordionTogglePolicy {

    int getFirstSegmentToExpandIndex();

    int getNextSegmentToExpandIndex(int currentIndex);
}

package de.brilevia.accordion;

import android.view.View;

/**
 * Supplies the segments of a RoboAccordionView: per segment a header, which expands the segment
 * when tapped, and the content shown while it is expanded.
 */
public interface RoboAccordionAdapter {

    int getSegmentCount();

    View getHeaderView(int segmentIndex);

    View getContentView(int segmentIndex);
}

package de.brilevia.modules.autoData.repository.data;

import java.util.List;

/**
 * Selects the operations of the given intervals (SEQs) of one schedule type (0 main, 1 additional).
 */
public class AutoDataIntervalValuesRequest {
    public int type;
    public List<Integer> seqs;

    public AutoDataIntervalValuesRequest(int type, List<Integer> seqs) {
        this.type = type;
        this.seqs = seqs;
    }

    /**
     * A request needs at least one interval.
     */
    public boolean isValid() {
        return seqs != null && !seqs.isEmpty();
    }
}

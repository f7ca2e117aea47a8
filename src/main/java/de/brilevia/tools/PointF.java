/*
 * A mutable float point that is Serializable and compares by value; equals and hashCode use the
 * same bit-level notion of float equality, so they stay consistent.
 */
package de.brilevia.tools;

import java.io.Serializable;

/**
 * A point with float coordinates that can be stored in saved state.
 */
public class PointF implements Serializable {

    /**
     * An explicit UID keeps the serialized form readable as long as the fields x and y stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The fields are public and mutable, so changing them alters equals and hashCode for a point
     * already stored in a hash set or map.
     */
    public float x;
    public float y;

    public PointF() {
    }

    public PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof PointF))
            return false;
        PointF other = (PointF) o;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, the same as
        // the floatToIntBits values used in hashCode.
        return Float.compare(x, other.x) == 0 && Float.compare(y, other.y) == 0;
    }

    @Override
    public int hashCode() {
        // For (1, 2) this is 31 * 1065353216 + 1073741824, where the int overflow simply wraps
        // around.
        return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
    }

    @Override
    public String toString() {
        return "PointF(" + x + ", " + y + ")";
    }
}

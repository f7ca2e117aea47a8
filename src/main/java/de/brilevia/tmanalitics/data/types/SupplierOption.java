/*
 * One supplier filter choice with an optional count and priority and its selection state.
 */
package de.brilevia.tmanalitics.data.types;

public class SupplierOption {
    public Integer Count;
    public Long SupplierId;
    public boolean Selected;
    public Integer Priority;
}

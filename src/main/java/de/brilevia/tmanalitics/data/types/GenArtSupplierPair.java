/*
 * Key of two long ids whose equals and hashCode use only genArtId and supplierId, so pairs with
 * equal ids match in hash-based collections.
 */
package de.brilevia.tmanalitics.data.types;

public class GenArtSupplierPair 
{

	@Override
	public boolean equals(Object object) {
	    if (this == object) return true;
	    if (object == null || getClass() != object.getClass()) return false;

	    final GenArtSupplierPair that = (GenArtSupplierPair) object;

	    if (genArtId != that.genArtId) return false;
	    if (supplierId != that.supplierId) return false;

	    return true;
	}

	@Override
	public int hashCode() {
	    // Folds each long into an int by XORing its two 32-bit halves, then combines the two
	    // results with the multiplier 31.
	    int result = (int) (genArtId ^ (genArtId >>> 32));
	    result = 31 * result + (int) (supplierId ^ (supplierId >>> 32));
	    return result;
	}
	
	public long genArtId;
	public long supplierId;

}

/*
 * Groups vehicle search hits into manufacturer lists and catalog-type lists from the reference and
 * TecDoc sources.
 */
package de.brilevia.repository.data;

import de.brilevia.object.KHer;
import de.brilevia.object.cars.CatalogType;

import java.util.List;

public class VehicleSearchResult {

	public List<KHer> Bikes;
	public List<KHer> KHers;
	public List<CatalogType> RefBikes;
	public List<CatalogType> RefTypes;
	public List<CatalogType> TecDocBikes;
	public List<CatalogType> TecDocTypes;

}

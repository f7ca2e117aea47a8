package de.brilevia.repository.data;

/**
 * How a vehicle type was found: in the catalog tree, from an article, or by a search.
 */
public enum ETypeSource {
    Catalog,
    Article,
    Search_TecDoc,
    Search_KBA,
    Search_ESA,
    SearchManufacturer
}

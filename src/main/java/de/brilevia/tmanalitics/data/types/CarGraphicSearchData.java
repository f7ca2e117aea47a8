/*
 * Settings of a graphic vehicle search; each enum is written by Json as its numeric code when its
 * type declares an int code field.
 */
package de.brilevia.tmanalitics.data.types;

public class CarGraphicSearchData {
    public enums.ECarConstructionType ConstructionTypeFilter;
    public enums.EGraphicSearchLayout Layout;
    public enums.EDataProvider DataProvider;
}

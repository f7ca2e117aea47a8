/*
 * Filters and result count of a vehicle list: the boxed ids and year are omitted from the JSON
 * when null, while both priorities and ResultCount are always written.
 */
package de.brilevia.tmanalitics.data.types;

public class VehicleSearchData {
    public Integer ConstructionYearFilter;
    public Integer ManufacturerId;
    public int ManufacturerPriority;
    public Integer ModelGroupId;
    public int ModelGroupPriority;
    public int ResultCount;
    public Integer UpperModelGroupId;
}

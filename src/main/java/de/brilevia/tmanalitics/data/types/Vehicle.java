/*
 * Vehicle ids; only TypeId is a primitive, so it is written even when unset, as 0.
 */
package de.brilevia.tmanalitics.data.types;

public class Vehicle {
    public Integer ManufacturerId;
    public Integer ModelId;
    public int TypeId;
    public enums.EVehicleType VehicleType;
}

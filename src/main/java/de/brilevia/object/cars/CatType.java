/*
 * Read-only view of a catalog vehicle type that can be parcelled and serialized. It gives
 * identifiers, name, build years and engine data, a settable KTypData, and a year test used for
 * filtering.
 */
package de.brilevia.object.cars;

import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public interface CatType extends Parcelable, Serializable {
    boolean containsYear(Integer year);

    List<Integer> getYears();

    Integer getTypeNr();

    Integer getKherNR();

    Integer getKModNr();

    String getName();

    String getStartYear();

    String getEndYear();

    String getDetails();

    String getThumb();

    String getImage();

    Integer getSortNr();

    KTypData getKTypData();

    void setKTypData(KTypData kTypData);

    boolean fromSearch();

    String getKW();

    String getPS();

    String getCil();

    String getFuelType();
}

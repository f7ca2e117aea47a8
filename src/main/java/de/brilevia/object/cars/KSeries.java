/*
 * Groups vehicle model records (KMod) into series keyed by the series number, name and sort number
 * carried on each model. It answers whether a series has a model matching a chassis and/or year.
 * Equality and hashing use only Nr, Name and SortNo, not Models, so a series can serve as a map
 * key while its model list grows during grouping. Static helpers merge years and chassis across
 * several series for filter choices.
 */
package de.brilevia.object.cars;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.brilevia.object.KMod;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KSeries implements Parcelable {

    public Integer Nr;
    public String Name;
    public Integer SortNo;
    public List<KMod> Models;

    public KSeries(Integer nr, String name, Integer sortNo) {
        this.Nr = nr;
        this.Name = name;
        this.SortNo = sortNo;
    }

    /**
     * Reads in the order writeToParcel writes: number, name, sort number, models.
     */
    public KSeries(Parcel in) {
        this.Nr = (Integer) Utils.readFromParcel(in);
        this.Name = (String) Utils.readFromParcel(in);
        this.SortNo = (Integer) Utils.readFromParcel(in);
        this.Models = (List<KMod>) Utils.readFromParcel(in, KMod.class);
    }

    /**
     * True when any model contains the chassis; a null model list gives false.
     */
    public boolean containsChassis(Integer chassis) {
        if (Models != null) {
            for (KMod m : Models) {
                if (m.containsChassis(chassis)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null chassis or year means no filter, so with both null any series with at least one model
     * matches; a null or empty model list never matches.
     */
    public boolean containsItem(Integer chassis, Integer year) {
        if (Models != null) {
            for (KMod m : Models) {
                if (chassis != null && !m.containsChassis(chassis)) {
                    continue;
                }
                if (year != null && !m.containsYear(year)) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike containsItem, year is always checked and passed to KMod.containsYear even when null;
     * only chassis is optional.
     */
    public boolean containsYear(Integer year, Integer chassis) {
        if (Models != null) {
            for (KMod m : Models) {
                if (m.containsYear(year)) {
                    if (chassis == null || m.containsChassis(chassis)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KSeries series = (KSeries) o;

        // Models is not compared, so series with equal number, name and sort number are equal
        // whatever models they hold; hashCode uses the same three fields.
        if (Name != null ? !Name.equals(series.Name) : series.Name != null) return false;
        if (Nr != null ? !Nr.equals(series.Nr) : series.Nr != null) return false;
        if (SortNo != null ? !SortNo.equals(series.SortNo) : series.SortNo != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = Nr != null ? Nr.hashCode() : 0;
        result = 31 * result + (Name != null ? Name.hashCode() : 0);
        result = 31 * result + (SortNo != null ? SortNo.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Utils.writeToParcel(dest, Nr);
        Utils.writeToParcel(dest, Name);
        Utils.writeToParcel(dest, SortNo);
        Utils.writeToParcel(dest, Models);
    }

    public static final Parcelable.Creator<KSeries> CREATOR = new Parcelable.Creator<KSeries>() {
        @Override
        public KSeries createFromParcel(Parcel in) {
            return new KSeries(in);
        }

        @Override
        public KSeries[] newArray(int size) {
            return new KSeries[size];
        }
    };

    /**
     * Models with an empty series name are skipped, and a null input yields null. The first model
     * of a series creates it, and later models with equal number, name and sort number join its
     * list. The result order follows the HashMap, not SortNo.
     */
    public static List<KSeries> fromModels(List<KMod> models) {
        if (models == null) {
            return null;
        }
        Map<KSeries, KSeries> seriesMap = new HashMap<KSeries, KSeries>();
        for (KMod m : models) {
            if (!TextUtils.isEmpty(m.OKModBez)) {
                KSeries tmpSeries = new KSeries(m.OKModNr, m.OKModBez, m.OKModSortNr);
                // Looking up an equal temporary key returns the stored instance, so all models of
                // a series land in one list.
                KSeries series = seriesMap.get(tmpSeries);
                if (series == null) {
                    series = tmpSeries;
                    series.Models = new ArrayList<KMod>();
                    seriesMap.put(tmpSeries, tmpSeries);
                }
                series.Models.add(m);
            }
        }
        return new ArrayList<KSeries>(seriesMap.values());
    }

    /**
     * Unions the years from each series' models, with the chassis filter applied by KMod.getYears;
     * the result has no duplicates and is not sorted.
     */
    public static List<Integer> getYears(Collection<KSeries> series, Integer chassis) {
        Set<Integer> years = new HashSet<>();
        if (series != null) {
            for (KSeries s : series) {
                years.addAll(KMod.getYears(s.Models, chassis));
            }
        }
        return new ArrayList<Integer>(years);
    }

    public static List<Integer> getChassis(Collection<KSeries> series, Integer year, Integer chassis) {
        Set<Integer> tmpChassis = new HashSet<>();
        if (series != null) {
            for (KSeries s : series) {
                tmpChassis.addAll(KMod.getChassis(s.Models, year));
            }
        }
        // The given chassis is added even if no series offers it for year, so a current selection
        // stays in the list.
        if(chassis !=null) {
            tmpChassis.add(chassis);
        }
        return new ArrayList<Integer>(tmpChassis);
    }

    public static String getName(KSeries series) {
        return series != null ? series.Name : null;
    }

    public static List<KMod> getKMods(KSeries series) {
        return series != null ? series.Models : null;
    }
}

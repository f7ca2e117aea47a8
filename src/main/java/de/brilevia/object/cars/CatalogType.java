/*
 * Builds a parcelable catalog vehicle type from either a car record (KTyp) or a truck record
 * (TruckKTyp). It copies identifiers, name and build years, and composes a one-line details text
 * from power, displacement and engine code. The year list used for filtering is derived lazily
 * from the start and end years and cached in years. That cache is not parcelled, so it is rebuilt
 * after unparcelling. Static helpers convert record collections and collect the years and fuel
 * types offered across a list of types, for filter choices.
 */
package de.brilevia.object.cars;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.brilevia.core.F;
import de.brilevia.repository.data.ETypeSource;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CatalogType implements CatType, Parcelable {

    Integer typeNr;
    Integer kherNr;
    Integer kModNr;
    String name;
    String startYear;
    String endYear;
    String details;
    String thumb;
    String image;
    Integer sortNr;
    KTypData kTypData;
    boolean fromSearch;
    List<Integer> years;
    public ETypeSource Source;
    String kW;
    String pS;
    String cil;
    String fuelType;

    public CatalogType() {
    }

    /**
     * Maps a car record onto the type; Source, kTypData and years are left unset, and fromSearch
     * stays false.
     */
    public CatalogType(KTyp typ) {
        this.typeNr = typ.KTypNr;
        this.kherNr = typ.KHerNr;
        this.kModNr = typ.KModNr;
        this.name = typ.Bez;
        this.startYear = F.toString(typ.BjVon);
        this.endYear = F.toString(typ.BjBis);

        boolean hasKw = typ.Kw != null;
        boolean hasPs = typ.Ps != null;
        boolean hasCcm = typ.CcmTech != null;
        boolean hasMCode = !TextUtils.isEmpty(typ.MCode);

        // Only one power format is chosen, then displacement and engine code are each appended
        // after a comma; for Kw 85, Ps 116, CcmTech 1598 and MCode ABC the text is "85/116 kw/PS,
        // 1598 ccm, ABC".
        StringBuilder buffer = new StringBuilder();
        if (hasKw && hasPs) {
            buffer.append(String.format("%s/%s kw/PS", typ.Kw, typ.Ps));
        } else if (hasKw) {
            buffer.append(String.format("%s kw", typ.Kw));
        } else if (hasPs) {
            buffer.append(String.format("%s PS", typ.Ps));
        }
        if (hasCcm) {
            buffer.append(String.format(", %s ccm", typ.CcmTech));
        }
        if (hasMCode) {
            buffer.append(String.format(", %s", typ.MCode));
        }

        kW = F.toString(typ.Kw);
        pS = F.toString(typ.Ps);
        cil = F.toString(typ.Zyl);
        fuelType = typ.KrStoffArt;

        this.details = buffer.toString();

        this.thumb = typ.KTypThumb;
        this.image = typ.KTypImage;
        this.sortNr = typ.SortNr;
    }

    /**
     * Maps a truck record; thumb, image, kW, pS, cil, fuelType and Source are not set here and
     * stay null. A truck type therefore never matches a non-null fuelType in the static getYears
     * and adds nothing to getFuelTypes.
     */
    public CatalogType(TruckKTyp typ) {
        this.typeNr = typ.KTYPNR;
        this.kherNr = typ.KHERNR;
        this.kModNr = typ.KMODNR;
        this.name = typ.FULLBEZ;
        // When FULLBEZ is empty, the name falls back to BEZ cut before its first "|"; a "|" at
        // position 0 leaves the text whole.
        if (TextUtils.isEmpty(name)) {
            this.name = typ.BEZ;
            int index = name.indexOf("|");
            if (index > 0) {
                name = name.substring(0, index);
            }
        }
        this.startYear = F.toString(typ.BJVON);
        this.endYear = F.toString(typ.BJBIS);

        // Power is always written as a from-to range, and a missing or zero upper bound leaves the
        // range open; KWVON 100, KWBIS 0, PSVON 136 and PSBIS 185 give "100 - /136 - 185 kw/PS".
        StringBuilder buffer = new StringBuilder();

        buffer.append(typ.KWVON);
        buffer.append(" - ");
        if (typ.KWBIS != null && typ.KWBIS.intValue() != 0) {
            buffer.append(typ.KWBIS);
        }
        buffer.append("/");
        buffer.append(typ.PSVON);
        buffer.append(" - ");
        if (typ.PSBIS != null && typ.PSBIS.intValue() != 0) {
            buffer.append(typ.PSBIS);
        }
        buffer.append(" kw/PS");

        if (typ.CCMTECH != null) {
            buffer.append(String.format(", %s ccm", typ.CCMTECH));
        }
        if (!TextUtils.isEmpty(typ.MCODE)) {
            buffer.append(String.format(", %s", typ.MCODE));
        }

        this.details = buffer.toString();
        this.sortNr = typ.SORTNR;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field means
     * changing both methods together, or every later field is read from the wrong slot.
     */
    public CatalogType(Parcel in) {
        this.typeNr = (Integer) Utils.readFromParcel(in);
        this.kherNr = (Integer) Utils.readFromParcel(in);
        this.kModNr = (Integer) Utils.readFromParcel(in);
        this.name = (String) Utils.readFromParcel(in);
        this.startYear = (String) Utils.readFromParcel(in);
        this.endYear = (String) Utils.readFromParcel(in);
        this.details = (String) Utils.readFromParcel(in);
        this.thumb = (String) Utils.readFromParcel(in);
        this.image = (String) Utils.readFromParcel(in);
        this.sortNr = (Integer) Utils.readFromParcel(in);
        this.kTypData = (KTypData) Utils.readFromParcel(in, KTypData.class);
        this.fromSearch = (Boolean) Utils.readFromParcel(in);
        this.Source = (ETypeSource) Utils.readFromParcel(in, ETypeSource.class);
        this.kW = (String) Utils.readFromParcel(in);
        this.pS = (String) Utils.readFromParcel(in);
        this.cil = (String) Utils.readFromParcel(in);
        this.fuelType = (String) Utils.readFromParcel(in);
    }

    @Override
    public boolean containsYear(Integer year) {
        // Called only to fill the years cache before the lookup.
        getYears();
        return years != null && years.contains(year);
    }

    @Override
    public List<Integer> getYears() {
        // Computed once and cached; no setter changes the year strings, but an open-ended range
        // stays fixed at the calendar year of the first call.
        if (years == null) {
            Set<Integer> tmpYears = new HashSet<Integer>();
            // Integer division by 100 drops the last two digits, so a start of 199803 becomes
            // 1998.
            Integer start = F.toInteger(startYear);
            if (start != null) {
                start = start / 100;
            }
            Integer end = F.toInteger(endYear);
            if (end != null) {
                end = end / 100;
            }
            // Both bounds give an inclusive range, so 1998 to 2001 gives four years, and a start
            // after the end gives none. A start alone runs up to the current year, an end alone
            // gives that single year, and neither gives an empty list.
            if (start != null && end != null) {
                for (int y = start; y <= end; ++y) {
                    tmpYears.add(y);
                }
            } else if (start != null) {
                for (int y = start, iMax = Calendar.getInstance().get(Calendar.YEAR); y <= iMax; ++y) {
                    tmpYears.add(y);
                }
            } else if (end != null) {
                tmpYears.add(end);
            }
            // The set has already removed duplicates; the list is sorted ascending.
            years = new ArrayList<Integer>(tmpYears);
            Collections.sort(years);
        }
        return years;
    }

    public Integer getTypeNr() {
        return typeNr;
    }

    public Integer getKherNR() {
        return kherNr;
    }

    @Override
    public Integer getKModNr() {
        return kModNr;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getStartYear() {
        return startYear;
    }

    public String getEndYear() {
        return endYear;
    }

    @Override
    public String getDetails() {
        return details;
    }

    @Override
    public String getThumb() {
        return thumb;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public Integer getSortNr() {
        return sortNr;
    }

    @Override
    public KTypData getKTypData() {
        return kTypData;
    }

    @Override
    public void setKTypData(KTypData kTypData) {
        this.kTypData = kTypData;
    }

    @Override
    public boolean fromSearch() {
        return fromSearch;
    }

    public void setFromSearch(boolean fromSearch) {
        this.fromSearch = fromSearch;
    }

    @Override
    public String getKW() {
        return kW;
    }

    @Override
    public String getPS() {
        return pS;
    }

    @Override
    public String getCil() {
        return cil;
    }

    @Override
    public String getFuelType() {
        return fuelType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must mirror the Parcel constructor; years is not written and is recomputed on demand.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Utils.writeToParcel(dest, typeNr);
        Utils.writeToParcel(dest, kherNr);
        Utils.writeToParcel(dest, kModNr);
        Utils.writeToParcel(dest, name);
        Utils.writeToParcel(dest, startYear);
        Utils.writeToParcel(dest, endYear);
        Utils.writeToParcel(dest, details);
        Utils.writeToParcel(dest, thumb);
        Utils.writeToParcel(dest, image);
        Utils.writeToParcel(dest, sortNr);
        Utils.writeToParcel(dest, kTypData);
        Utils.writeToParcel(dest, fromSearch);
        Utils.writeToParcel(dest, Source);
        Utils.writeToParcel(dest, kW);
        Utils.writeToParcel(dest, pS);
        Utils.writeToParcel(dest, cil);
        Utils.writeToParcel(dest, fuelType);
    }

    public static final Parcelable.Creator<CatalogType> CREATOR = new Parcelable.Creator<CatalogType>() {
        @Override
        public CatalogType createFromParcel(Parcel in) {
            return new CatalogType(in);
        }

        @Override
        public CatalogType[] newArray(int size) {
            return new CatalogType[size];
        }
    };

    /**
     * A null collection yields null, not an empty list. Search results are flagged and renamed to
     * the record's FullBez instead of Bez.
     */
    public static List<CatalogType> fromCarTypes(Collection<KTyp> carTypes, boolean fromSearch) {
        if (carTypes == null) {
            return null;
        }

        if (fromSearch) {
            return F.translateNotNull(carTypes, new F.Function<KTyp, CatalogType>() {
                @Override
                public CatalogType perform(KTyp obj) {
                    CatalogType t = new CatalogType(obj);
                    t.setFromSearch(true);
                    t.setName(obj.FullBez);
                    return t;
                }
            });
        } else {
            return F.translateNotNull(carTypes, new F.Function<KTyp, CatalogType>() {
                @Override
                public CatalogType perform(KTyp obj) {
                    return new CatalogType(obj);
                }
            });
        }
    }

    public static List<CatalogType> fromTruckTypes(Collection<TruckKTyp> truckTypes) {
        return Utils.translate(truckTypes, new Utils.Function<TruckKTyp, CatalogType>() {
            @Override
            public CatalogType perform(TruckKTyp obj) {
                return new CatalogType(obj);
            }
        });
    }

    /**
     * Unions the years of the types whose fuel type equals fuelType, or of all types when fuelType
     * is null; the result has no duplicates and is not sorted.
     */
    public static List<Integer> getYears(Collection<CatalogType> types, String fuelType) {
        Set<Integer> years = new HashSet<>();
        if (types != null) {
            for (CatType t : types) {
                if (fuelType == null || fuelType.equals(t.getFuelType())) {
                    years.addAll(t.getYears());
                }
            }
        }
        return new ArrayList<>(years);
    }

    /**
     * Collects the fuel types of the types covering year, or of all types when year is null; null
     * fuel types are dropped and the result is sorted alphabetically.
     */
    public static List<String> getFuelTypes(Collection<CatalogType> types, Integer year) {
        Set<String> fuelTypes = new HashSet<>();
        if (types != null) {
            for (CatType t : types) {
                if (year == null || t.containsYear(year)) {
                    fuelTypes.add(t.getFuelType());
                }
            }
        }
        fuelTypes.remove(null);
        ArrayList<String> tmpFuelTypes = new ArrayList<String>(fuelTypes);
        Collections.sort(tmpFuelTypes);
        return tmpFuelTypes;
    }

    /**
     * Null-safe accessors that return null for a null type.
     */
    public static String getName(CatalogType type) {
        return type != null ? type.getName() : null;
    }

    public static Integer getKtypNr(CatalogType type) {
        return type != null ? type.getTypeNr() : null;
    }
}

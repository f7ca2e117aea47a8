/*
 * Maps web service transfer objects onto the app's vehicle objects: search results, car and truck
 * types, models, body types and manufacturers. The public list methods hand each element to
 * F.translateNotNull with a per-item function. The private convert overloads copy the fields one
 * by one, and the compiler picks the right overload from the argument's type.
 */
package de.brilevia.modules.vehicleSelectionModule.repository;

import de.brilevia.core.F;
import de.brilevia.modules.vehicleSelectionModule.repository.data.AufbauartKHer;
import de.brilevia.modules.vehicleSelectionModule.repository.data.FindKTypBezOut;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.data.AufbauartKHer_V1;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.data.FindKTypBezOut_V1;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.data.GetArtKTypOut_V1;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.data.KHer_V2;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.data.KMod_V2;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.data.KTyp_V2;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.data.TruckKTyp_V1;
import de.brilevia.object.KHer;
import de.brilevia.object.KMod;
import de.brilevia.object.cars.KTyp;
import de.brilevia.object.cars.TruckKTyp;

import java.util.List;

public class VehiclesConverter {
    /**
     * A null response gives null. Otherwise the items use the same mapping as convertKTyp, and the
     * page count and total count are copied unchanged.
     */
    public static FindKTypBezOut convert(FindKTypBezOut_V1 dto) {
        if (dto == null)
            return null;

        FindKTypBezOut ret = new FindKTypBezOut();
        ret.Items = convertKTyp(dto.Items);
        ret.PageCount = dto.PageCount;
        ret.MaxCount = dto.MaxCount;
        return ret;
    }

    /**
     * Unlike the list methods, this one reads result.Items directly, so result must not be null.
     */
    public static List<KTyp> convert(GetArtKTypOut_V1 result) {
        return F.translateNotNull(result.Items, new F.Function<KTyp_V2, KTyp>() {
            @Override
            public KTyp perform(KTyp_V2 ktyp_v2) {
                return VehiclesConverter.convert(ktyp_v2);
            }
        });
    }

    /**
     * Each element is mapped through convertTruck.
     */
    public static List<TruckKTyp> convertTruckKTyp(List<TruckKTyp_V1> list) {
        return F.translateNotNull(list, new F.Function<TruckKTyp_V1, TruckKTyp>() {
            @Override
            public TruckKTyp perform(TruckKTyp_V1 ktyp) {
                return VehiclesConverter.convertTruck(ktyp);
            }
        });
    }

    /**
     * Each element is mapped through the private KTyp_V2 overload.
     */
    public static List<KTyp> convertKTyp(List<KTyp_V2> list) {
        return F.translateNotNull(list, new F.Function<KTyp_V2, KTyp>() {
            @Override
            public KTyp perform(KTyp_V2 ktyp) {
                return VehiclesConverter.convert(ktyp);
            }
        });
    }

    /**
     * Copies fields one to one, including the data-availability flags and the image and thumbnail
     * references. A field added to both classes is carried over only once it is added here as
     * well.
     */
    private static KTyp convert(KTyp_V2 x) {
        KTyp ret = new KTyp();
        ret.KTypNr = x.KTypNr;
        ret.KHerNr = x.KHerNr;
        ret.KModNr = x.KModNr;
        ret.Bez = x.Bez;
        ret.FullBez = x.FullBez;
        ret.BjVon = x.BjVon;
        ret.BjBis = x.BjBis;
        ret.CcmTech = x.CcmTech;
        ret.CcmLiter = x.CcmLiter;
        ret.Kw = x.Kw;
        ret.Ps = x.Ps;
        ret.Zyl = x.Zyl;
        ret.MCode = x.MCode;
        ret.KrStoffArt = x.KrStoffArt;
        ret.HasADAw = x.HasADAw;
        ret.HasADInsp = x.HasADInsp;
        ret.HasADTechData = x.HasADTechData;
        ret.HasAwDocAw = x.HasAwDocAw;
        ret.HasHaynesTD = x.HasHaynesTD;
        ret.HasHaynesInsp = x.HasHaynesInsp;
        ret.KHerThumb = x.KHerThumb;
        ret.KModImage = x.KModImage;
        ret.KModThumb = x.KModThumb;
        ret.KTypImage = x.KTypImage;
        ret.KTypThumb = x.KTypThumb;

        ret.SortNr = x.SortNr;
        ret.Prio = x.Prio;
        return ret;
    }

    /**
     * Copies the truck fields one to one, with upper-case names on both sides.
     */
    private static TruckKTyp convertTruck(TruckKTyp_V1 ktyp) {
        TruckKTyp ret = new TruckKTyp();
        ret.BJBIS = ktyp.BJBIS;
        ret.BJVON = ktyp.BJVON;
        ret.HASAW = ktyp.HASAW;
        ret.KHERNR = ktyp.KHERNR;
        ret.KTYPNR = ktyp.KTYPNR;
        ret.BEZ = ktyp.BEZ;
        ret.CCMTECH = ktyp.CCMTECH;
        ret.KMODNR = ktyp.KMODNR;
        // SORTNR is narrowed by an int cast, so a value outside the int range does not come
        // through unchanged.
        ret.SORTNR = (int) ktyp.SORTNR;
        ret.KWVON = ktyp.KWVON;
        ret.KWBIS = ktyp.KWBIS;
        ret.PSVON = ktyp.PSVON;
        ret.PSBIS = ktyp.PSBIS;
        ret.MCODE = ktyp.MCODE;
        ret.TONNAGE = ktyp.TONNAGE;
        ret.ACHSKONFIG = ktyp.ACHSKONFIG;
        ret.BAUART = ktyp.BAUART;
        ret.MOTART = ktyp.MOTART;
        ret.FULLBEZ = ktyp.FULLBEZ;

        return ret;
    }

    /**
     * Each element is mapped through the private KMod_V2 overload.
     */
    public static List<KMod> convertKMod(List<KMod_V2> list) {
        return F.translateNotNull(list, new F.Function<KMod_V2, KMod>() {
            @Override
            public KMod perform(KMod_V2 kMod) {
                return VehiclesConverter.convert(kMod);
            }
        });
    }

    /**
     * Prio and OKModSortNr are rebuilt as Integer through intValue, and null stays null. For
     * example, a numeric Prio of 3 becomes the Integer 3.
     */
    private static KMod convert(KMod_V2 x) {
        KMod ret = new KMod();
        ret.FzgTyp = x.FzgTyp;
        ret.BjBis = x.BjBis;
        ret.BjVon = x.BjVon;
        ret.Bez = x.Bez;
        ret.KHerNr = x.KHerNr;
        ret.KModNr = x.KModNr;
        ret.SortNr = x.SortNr;
        ret.Prio = x.Prio != null ? Integer.valueOf(x.Prio.intValue()) : null;
        ret.KHerThumb = x.KHerThumb;
        ret.KModImage = x.KModImage;
        ret.KModThumb = x.KModThumb;
        ret.ExistKModImage = x.ExistKModImage;
        ret.Aufbauart = x.Aufbauart;
        ret.OKModNr = x.OKModNr;
        ret.OKModBez = x.OKModBez;
        ret.OKModSortNr = x.OKModSortNr != null ? Integer.valueOf(x.OKModSortNr.intValue()) : null;
        return ret;
    }

    /**
     * Copies the ID, name and thumbnail of each body type into a new AufbauartKHer.
     */
    public static List<AufbauartKHer> convertAufbauart(List<AufbauartKHer_V1> list) {
        return F.translateNotNull(list, new F.Function<AufbauartKHer_V1, AufbauartKHer>() {
            @Override
            public AufbauartKHer perform(AufbauartKHer_V1 aufbauartKHer_v1) {
                AufbauartKHer ak = new AufbauartKHer();
                ak.ID = aufbauartKHer_v1.ID;
                ak.Bez = aufbauartKHer_v1.Bez;
                ak.Thumb = aufbauartKHer_v1.Thumb;
                return ak;
            }
        });
    }

    /**
     * Prio is rebuilt as an Integer with null kept as null. ManufacturerLoader groups its list by
     * this value, and the thumbnail copied here is what it may later clear.
     */
    public static List<KHer> convertKHer(List<KHer_V2> list) {
        return F.translateNotNull(list, new F.Function<KHer_V2, KHer>() {
            @Override
            public KHer perform(KHer_V2 kHer_v2) {
                KHer item = new KHer();
                item.Bez = kHer_v2.Bez;
                item.KHerNr = kHer_v2.KHerNr;
                item.KHkz = kHer_v2.KHkz;
                item.Prio = kHer_v2.Prio != null ? Integer.valueOf(kHer_v2.Prio.intValue()) : null;
                item.KHerThumb = kHer_v2.KHerThumb;
                item.ExistKHerImage = kHer_v2.ExistKHerImage;
                item.Aufbauart = kHer_v2.Aufbauart;
                return item;
            }
        });
    }

}

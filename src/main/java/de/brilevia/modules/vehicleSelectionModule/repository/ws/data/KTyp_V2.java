/*
 * Holds one vehicle type from the Items list read by MGetKTyp.fromJSON, with its names, build
 * years, engine figures, image references and Has flags.
 */
package de.brilevia.modules.vehicleSelectionModule.repository.ws.data;

public class KTyp_V2 {
   
    public String Bez;
    /**
     * Wrapper fields such as BjBis, Kw, Ps and Zyl can be null, while primitive ones such as BjVon
     * and KModNr cannot and read 0 or false when never set.
     */
    public Integer BjBis;
    public int BjVon;
    public Double CcmLiter;
    public Integer CcmTech;
    public String FullBez;
    public boolean HasADAw;
    public boolean HasADInsp;
    public boolean HasADTechData;
    public boolean HasAwDocAw;
    public boolean HasHaynesInsp;
    public boolean HasHaynesTD;
    public int KHerNr;
    public String KHerThumb;
    public String KModImage;
    public int KModNr;
    public String KModThumb;
    public String KTypImage;
    public int KTypNr;
    public String KTypThumb;
    public String KrStoffArt;

    public Short Kw;
    public String MCode;
    public Double Prio;
    public Short Ps;
    public int SortNr;
    public Byte Zyl;
}

package de.brilevia.modules.vehicleSelectionModule.repository.ws.data;

/**
 * Truck type row of the Trucks GetKTyp, GetArtKTyp and GetArtKTypStckl responses. The field
 * names are the upper-case JSON keys. SORTNR is primitive, so a missing value reads as 0.
 */
public class TruckKTyp_V1 {

    public Integer BJBIS;
    public Integer BJVON;
    public Double HASAW;
    public Integer KHERNR;
    public Integer KTYPNR;
    public String BEZ;
    public Integer CCMTECH;
    public Integer KMODNR;
    public double SORTNR;
    public Integer KWVON;
    public Integer KWBIS;
    public Integer PSVON;
    public Integer PSBIS;
    public String MCODE;
    public Float TONNAGE;
    public Short ACHSKONFIG;
    public Short BAUART;
    public Short MOTART;
    public String FULLBEZ;
}

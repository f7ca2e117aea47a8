package de.brilevia.modules.vehicleDetail.repository.ws.data;

/**
 * Detail row of the Trucks GetNTypDetail response. BjVon and BjBis are yyyymm numbers.
 */
public class NTypDetail_V1 {

    public Integer BjVon;
    public Integer BjBis;
    public Integer KwVon;
    public Integer KwBis;
    public Integer PsVon;
    public Integer PsBis;
    public Integer CcmTech;
    public Float Tonnage;
    public Short AchsKonfig;
    public Short Bauart;
    public Short MotArt;
    public String Bez;
    public String AchsKonfigBez;
    public String BauartBez;
    public String MotArtBez;
    public String RegNr;
}

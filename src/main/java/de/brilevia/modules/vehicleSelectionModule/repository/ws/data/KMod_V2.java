package de.brilevia.modules.vehicleSelectionModule.repository.ws.data;

/**
 * Model row of the GetKMod, GetArtKMod and GetArtKModStckl responses. The OKMod fields describe
 * the series the model belongs to.
 */
public class KMod_V2 {

    public Short FzgTyp;
    public Integer BjBis;
    public Integer BjVon;
    public String Bez;
    public Integer KHerNr;
    public Integer KModNr;
    public Short SortNr;
    public Double Prio;
    public String KHerThumb;
    public String KModImage;
    public String KModThumb;
    public Boolean ExistKModImage;
    public String Aufbauart;
    public Integer OKModNr;
    public String OKModBez;
    public Double OKModSortNr;
}

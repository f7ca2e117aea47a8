package de.brilevia.modules.autoData.repository.ws.data;

/**
 * An AutoData engine variant as the V1 functions answer it.
 */
public class AutodataFzgTyp_V1 {
    public String MID;
    public String MANUNAME;
    public String RANGEID;
    public String BJVON;
    public String BJBIS;
    public String LTRS;
    public String POWER;
    public String ECODE;
    public String TUN;
    public String INFO;
}

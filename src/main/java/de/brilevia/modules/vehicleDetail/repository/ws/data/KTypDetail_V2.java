package de.brilevia.modules.vehicleDetail.repository.ws.data;

/**
 * Detail row of the GetKTypDetail response. All values come as display texts.
 */
public class KTypDetail_V2 {

    public String MCODE;
    public String CCMSTEUER;
    public String SPANNUNG;
    public String ABS;
    public String ASR;
    public String MOTART;
    public String FZGART;
    public String ANTRART;
    public String BREMSART;
    public String BREMSSYS;
    public String KRSTOFFART;
    public String KATART;
    public String AUFBAUART;
    public String GETRART;
    public String TANKINHALT;
    public String TUEREN;
    public String REGNR;
    public String CCMTECH;
}

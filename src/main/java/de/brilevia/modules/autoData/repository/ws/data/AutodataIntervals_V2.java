package de.brilevia.modules.autoData.repository.ws.data;

import java.util.List;

/**
 * A service interval as the V2 functions answer it; DISPSTR* hold {0}..{7} placeholders for the numbers.
 */
public class AutodataIntervals_V2 {
    public Integer SEQ;
    public Integer KMS;
    public Integer MONTHS;
    public String DISPSTR;
    public String DISPSTRMTHS;
    public String DISPSTRKMS;
    public String DISPSTRMLS;
    public Integer MILES;
    public Integer HOURS;
    public Integer SCHEDMONTHS;
    public Integer SCHEDMILES;
    public Integer SCHEDKMS;
    public Integer SCHEDHOURS;
    public List<AutodataIntervalsTime_V1> TIMES;
    public Boolean ISCHECK;
}

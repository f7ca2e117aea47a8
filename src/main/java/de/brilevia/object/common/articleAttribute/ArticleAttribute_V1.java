/*
 * Plain holder of string fields for descriptions, value and unit, plus an EImsModState_V1 state
 * and an ImsHighlight flag.
 */
package de.brilevia.object.common.articleAttribute;

import de.brilevia.object.common.EImsModState.EImsModState_V1;

public class ArticleAttribute_V1 {
    public String Nr;
    public String ShortDescription;
    public String Description;
    public String Value;
    public String Unit;
    public EImsModState_V1 EImsModState_V1;
    public boolean ImsHighlight;
}

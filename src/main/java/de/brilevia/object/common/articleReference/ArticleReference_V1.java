/*
 * Holds one article reference as plain public fields with no logic: number, type, manufacturer,
 * parameter and state.
 */
package de.brilevia.object.common.articleReference;

import de.brilevia.object.common.EImsModState.EImsModState_V1;

public class ArticleReference_V1 {
	public String RefNr;
	public ERefType ERefType;
	public String RefTypeBez;
	public Integer HerstID;
	public String HerstBez;
	public String RefParam;
	public EImsModState_V1 EImsModState_V1;
}

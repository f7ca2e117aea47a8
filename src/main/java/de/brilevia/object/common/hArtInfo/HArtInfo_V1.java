/*
 * Plain data holder with int type codes and their text labels, info texts, priority, sort number
 * and options.
 */
package de.brilevia.object.common.hArtInfo;

import de.brilevia.object.common.hArtOptions.HArtOptions_V1;

public class HArtInfo_V1 {
	
	public int EContentType;
	public String ContentTypeBez;
	public int EInfoType;
	public String InfoTypeBez;
	public String InfoBez;
	public String InfoText;
	public int Prio;
	public int SortNr;
	public HArtOptions_V1 Options;
	
}

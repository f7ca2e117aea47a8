/*
 * Web service row that TopGenArtsDataLoader.convert copies field by field into TopGenArt.
 */
package de.brilevia.modules.topGenArts.repository.ws.data;

public class TopGenArtDto
{
	public Long		GenArtNr;
	public String	GenBez;
	public String	Thumb;
}

package de.brilevia.modules.common.repository.ws.data;

/**
 * An article as the V2 functions answer it (part lists, accessory lists, article lists).
 */
public class Article_V2 {
	public String VknId;
	public String EArtNr;
	public long GenArtNr;
	public String GenBez;
	public long EinspNr;
	public Integer HKatNr;
}

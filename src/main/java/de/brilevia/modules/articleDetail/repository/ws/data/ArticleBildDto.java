package de.brilevia.modules.articleDetail.repository.ws.data;

/**
 * One picture or document of an article. NAME is the URL-encoded file name without extension,
 * PFAD the address of the folder the service keeps it in.
 */
public class ArticleBildDto
{
	public String	BEZ;
	public String	NAME;
	public String	EXT;
	public String	PFAD;

	/**
	 * Folder, file name and extension joined; a folder without a closing "/" gets one.
	 */
	public String getImageUrl()
	{
		if (NAME == null)
			return null;

		StringBuilder url = new StringBuilder();
		if (PFAD != null)
		{
			url.append(PFAD);
			if (PFAD.length() > 0 && !PFAD.endsWith("/"))
				url.append("/");
		}
		url.append(NAME);
		if (EXT != null)
			url.append(EXT);
		return url.toString();
	}
}

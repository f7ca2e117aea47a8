package de.brilevia.object;

import de.brilevia.enums.EParentArticleSource;

import java.io.Serializable;

/**
 * An article whose part list or accessory list holds the shown article. Serializable, as it travels
 * in screen states and article details.
 */
public class ParentArticle implements Serializable {

    private static final long serialVersionUID = 1L;

    public String partNumber;

    public String partDescription;

    public EParentArticleSource sourceDescription;

    public long einspnr;

    public Integer hKatNr;

    public long genArtNr;

    public String vknId;
}

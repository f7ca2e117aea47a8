/*
 * Pairs each language constant with a numeric language number and a display name. fromId finds a
 * constant by its number, and toString yields the display name rather than the constant name.
 */
package de.brilevia.enums;

public enum ELanguage {
    de(1, "Deutsch"),
    en( 4, "English"),
    fr( 6, "Fran\u00e7ais"),
    it( 7, "Italiano"),
	es(8, "Espa\u00f1ol"),
    nl( 9, "Nederlands"),
    da( 10, "Dansk"),
    sv( 11, "Svenska"),
    nb( 12, "Norsk"),
    fi( 13, "Suomi"),
    hu(14, "Magyar"),
    pt(15, "Portugu\u00eas"),
    ru( 16, "\u0440\u0443\u0441\u0441\u043a\u0438\u0439"),
    sk( 17, "Slovak"),
    cs( 18, "\u010de\u0161tina"),
    pl( 19, "Polski"),
    el( 20, "\u0395\u03bb\u03bb\u03b7v\u03b9\u03ba\u03ac"),
    ro( 21, "Rom\u00e2n\u0103"),
    tr( 23, "T\u00fcrk\u00e7e"),
    hr( 24, "Hrvatski"),
    sr( 25, "C\u0440\u043f\u0441\u043a\u0438"),
    bg( 32, "\u0411\u044a\u043b\u0433\u0430\u0440\u0441\u043a\u0438"),
    et( 35, "Estonian"),
    sl( 36, "Slovenski"),
    sq( 85, "Shqiptar"),
    mo( 87, "Crnogorski"),
    bs( 96, "Bosanski");

    private int sprNr;
    private String sprName;

    private ELanguage(int sprNr, String sprName) {
        this.sprNr = sprNr;
        this.sprName = sprName;
    }

    public int getSprNr() {
        return sprNr;
    }

    public String getSprName() {
        return sprName;
    }

    /**
     * Linear scan over values(); the numbers are unique, so at most one constant matches. Numbers
     * in the gaps return null, e.g. fromId(4) gives en but fromId(2) gives null.
     */
    public static ELanguage fromId(int sprNr) {
        for (ELanguage sprache : values()) {
            if (sprache.sprNr == sprNr) {
                return sprache;
            }
        }
        return null;
    }

    /**
     * Since this returns the display name, valueOf cannot parse toString output; name() gives the
     * constant name.
     */
    @Override
    public String toString() {
        return sprName;
    }

}

/*
 * Turns web-service records into the module's display objects for Ha entries, their details and
 * tree nodes. Lists are sorted in place before conversion, Ha by SORTNR and tree nodes by name or
 * AWNR. Hours are formatted with a floor-rounded "#.## h" pattern. Preparation and follow-up steps
 * in a detail are grouped under localized headings chosen by their DIRECTION code.
 */
package de.brilevia.modules.repairTimes.repository;

import android.content.Context;
import android.text.TextUtils;

import de.brilevia.core.F;
import de.brilevia.modules.common.repository.data.Tree;
import de.brilevia.modules.repairTimes.repository.data.Ha;
import de.brilevia.modules.repairTimes.repository.data.HaDetail;
import de.brilevia.modules.repairTimes.repository.data.Vb;
import de.brilevia.modules.repairTimes.repository.data.VorFolge;
import de.brilevia.modules.repairTimes.repository.ws.data.Ha_V2;
import de.brilevia.modules.repairTimes.repository.ws.data.Hinweis_V1;
import de.brilevia.modules.repairTimes.repository.ws.data.Tree_V2;
import de.brilevia.modules.repairTimes.repository.ws.data.Vb_V2;
import de.brilevia.modules.repairTimes.repository.ws.data.VorFolge_V2;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ArrayKey;
import de.brilevia.util.Utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Converter {

    /**
     * Builds a detail from three optional lists, turning notes into plain strings, Vb records into
     * title/description pairs, and VorFolge records into timed entries grouped by direction.
     */
    static HaDetail convert(final Context context, List<Hinweis_V1> hinweise, List<Vb_V2> vbs, List<VorFolge_V2> vorFolge) {
        HaDetail item = new HaDetail();

        item.Hinweis = F.translateNotNull(hinweise, new F.Function<Hinweis_V1, String>() {
            @Override
            public String perform(Hinweis_V1 from) {
                return from.Hinweis;
            }
        });

        item.Vb = F.translateNotNull(vbs, new F.Function<Vb_V2, Vb>() {
            @Override
            public Vb perform(Vb_V2 from) {
                Vb to = new Vb();

                to.Title = from.INF;
                to.Description = from.AWNR;

                return to;
            }
        });


        // Rounding is FLOOR with at most two decimals and a literal " h" suffix, so 1.239 becomes
        // "1.23 h" and 2.0 becomes "2 h".
        final DecimalFormat f = new DecimalFormat("#.## h");
        f.setRoundingMode(RoundingMode.FLOOR);

        // The ArrayKey bundles the context (index 0) and the format (index 1) so both callbacks
        // can reach them.
        item.VorFolge = F.groupTranslateListNotNull(vorFolge, new ArrayKey(context, f),
                new F.Function2<VorFolge_V2, ArrayKey, String>() {
                    @Override
                    public String perform(VorFolge_V2 arg0, ArrayKey arg1) {
                        // Direction 2 maps to the preparation heading, 3 to follow-up and 4 to
                        // not-included; a missing or other direction yields a null heading.
                        if (arg0.DIRECTION == null)
                            return null;

                        if (arg0.DIRECTION == 2)
                            return ((Context) arg1.get(0)).getString(R.string.textPreparation);

                        if (arg0.DIRECTION == 3)
                            return ((Context) arg1.get(0)).getString(R.string.textFollowUp);

                        if (arg0.DIRECTION == 4)
                            return ((Context) arg1.get(0)).getString(R.string.textNotIncludes);

                        return null;
                    }
                },
                new F.Function2<VorFolge_V2, ArrayKey, VorFolge>() {
                    @Override
                    public VorFolge perform(VorFolge_V2 from, ArrayKey params) {
                        return convert(from, (DecimalFormat) params.get(1));
                    }
                }, true);

        return item;
    }

    /**
     * Returns null for a null record or one without DIRECTION, matching the grouping callback
     * above, which gives such records no heading.
     */
    static VorFolge convert(VorFolge_V2 from, DecimalFormat f) {
        if (from == null)
            return null;

        // entries without a direction are skipped
        if (from.DIRECTION == null)
            return null;


        VorFolge to = new VorFolge();

        to.Title = from.INF;
        to.Description = from.AWNR;
        to.Time = f.format(from.AW);

        return to;
    }

    /**
     * Sorts first and then converts each record with one shared format instance.
     */
    static List<Ha> convertHa_V2(List<Ha_V2> from) {
        final DecimalFormat f = new DecimalFormat("#.## h");
        f.setRoundingMode(RoundingMode.FLOOR);
        return F.translateNotNull(sortHa_V2(from), f, new F.Function2<Ha_V2, DecimalFormat, Ha>() {
            @Override
            public Ha perform(Ha_V2 a1, DecimalFormat a2) {
                return convert(a1, a2);
            }
        });
    }

    static List<Ha_V2> sortHa_V2(List<Ha_V2> from) {
        if (from == null)
            return null;

        // Sorts the caller's list in place and returns the same instance; nulls are handled by
        // Utils.nullSafeComparator.
        Collections.sort(from, new Comparator<Ha_V2>() {

            @Override
            public int compare(Ha_V2 a1, Ha_V2 a2) {
                return Utils.nullSafeComparator(a1.SORTNR, a2.SORTNR);
            }
        });

        return from;
    }

    static Ha convert(Ha_V2 from, DecimalFormat f) {
        if (from == null)
            return null;

        Ha item = new Ha();

        // AWNR feeds both Id and Title, while INF becomes the Header.
        item.Id = from.AWNR;
        item.Header = from.INF;

        item.Title = from.AWNR;
        item.Description = getDescription(from.KRIT);
        item.Time = f.format(from.AW);

        item.HinNr = from.HINNR;
        item.VknIdNr = from.VKNIDNR;


        // A flag counts as set only when the value equals 1.0; null or any other number gives
        // false.
        item.HasVB = Utils.nullSafeEquals(from.HASVBAW, Double.valueOf(1));
        item.HasVorFolge = Utils.nullSafeEquals(from.HASVORFOLGEAW, Double.valueOf(1));

        // An entry is enabled only if at least one of its detail parts (note, Vb or VorFolge) can
        // be loaded.
        item.Enabled = item.HinNr != null || item.HasVB || item.HasVorFolge;

        return item;
    }

    /**
     * Parses a KRIT string where "|" separates criteria and "^" separates fields within one; each
     * criterion becomes one line, and lines are joined with CRLF.
     */
    static String getDescription(String krit) {
        if (TextUtils.isEmpty(krit)) {
            return null;
        }

        List<String> list = new ArrayList<>();
        for (String s : krit.split("\\|")) {
            ArrayKey k = new ArrayKey(s.split("\\^"));

            String text = (String) ArrayKey.get(k, 0);
            String value = (String) ArrayKey.get(k, 1);
            // For criterion codes 20 and 21, a value longer than four characters has its first
            // four characters moved behind a dot, so "abcdef" becomes "ef.abcd".
            if (text != null && value != null && (text.equals("20") || text.equals("21")) && value.length() > 4) {
                String s1 = value.substring(0, 4);   //Zuerst Jahr
                value = String.format("%s.%s", value.substring(4), s1);   // Dann Monat durch '.' trennen
            }

            // Field 3, the value and field 4 are joined with spaces, missing outer fields become
            // empty, and field 2 is not used; "21^abcdef^x^From^to" yields "From ef.abcd to".
            list.add(String.format("%s %s %s", ArrayKey.get(k, 3, ""), value, ArrayKey.get(k, 4, "")));

        }

        return Utils.join(list, "\r\n");
    }

    /**
     * The ha flag chooses the sort order: true sorts by BEZ, false by AWNR.
     */
    public static List<Tree> convertTree_V2(List<Tree_V2> from, boolean ha) {

        return F.translateNotNull(sortTreeV2(from, ha), new F.Function<Tree_V2, Tree>() {
            @Override
            public Tree perform(Tree_V2 from) {
                return convert(from);
            }
        });

    }

    /**
     * Sorts the given list in place and returns it, or returns null for a null list.
     */
    static List<Tree_V2> sortTreeV2(List<Tree_V2> from, boolean sortByName) {
        if (from == null)
            return null;

        if (sortByName) {
            Collections.sort(from, new Comparator<Tree_V2>() {
                @Override
                public int compare(Tree_V2 t1, Tree_V2 t2) {
                    return Utils.nullSafeStringComparator(t1.BEZ, t2.BEZ);
                }
            });
        } else {
            Collections.sort(from, new Comparator<Tree_V2>() {
                @Override
                public int compare(Tree_V2 t1, Tree_V2 t2) {
                    return Utils.nullSafeStringComparator(t1.AWNR, t2.AWNR);
                }
            });
        }

        return from;
    }

    /**
     * NODEID becomes Id, BEZ the title and AWNR the description.
     */
    public static Tree convert(Tree_V2 from) {
        if (from == null)
            return null;

        Tree item = new Tree();

        item.Id = from.NODEID;
        item.Title = from.BEZ;
        item.Description = from.AWNR;

        return item;
    }
}

/*
 * Turns auto-data web-service records into display models: intervals with their work times,
 * operation groups, technical data rows, vehicle links and vehicle types. Each list converter
 * hands every element to an overloaded convert, and those single-item converts return null for a
 * null subject. Interval text comes from getGroupText, which either fills the "{n}" placeholders
 * of a server display string through formatText and textForIndex, or builds a "km / months" label.
 * Technical data is flattened from data to subheaders to items into one output list.
 */
package de.brilevia.modules.autoData.repository;

import android.content.Context;
import android.text.TextUtils;

import de.brilevia.core.F;
import de.brilevia.modules.autoData.repository.data.AutoDataInterval;
import de.brilevia.modules.autoData.repository.data.AutoDataIntervalValue;
import de.brilevia.modules.autoData.repository.data.AutoDataLink;
import de.brilevia.modules.autoData.repository.data.AutoDataTech;
import de.brilevia.modules.autoData.repository.data.AutoDataTime;
import de.brilevia.modules.autoData.repository.data.AutoDataType;
import de.brilevia.modules.autoData.repository.ws.data.AutodataFzgLinks_V1;
import de.brilevia.modules.autoData.repository.ws.data.AutodataFzgTyp_V1;
import de.brilevia.modules.autoData.repository.ws.data.AutodataIntervalsTime_V1;
import de.brilevia.modules.autoData.repository.ws.data.AutodataIntervals_V2;
import de.brilevia.modules.autoData.repository.ws.data.AutodataOpGroups_V2;
import de.brilevia.modules.autoData.repository.ws.data.AutodataTechDataItem_V1;
import de.brilevia.modules.autoData.repository.ws.data.AutodataTechDataSubHeader_V1;
import de.brilevia.modules.autoData.repository.ws.data.AutodataTechData_V2;
import de.brilevia.modules.autoData.repository.ws.data.AutodataTextGroups_V1;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Converter {

    /** Collects the "{n}" placeholders of an interval display string. */
    static class IntervalValidator {
        /**
         * Matches a brace-enclosed run of digits such as "{2}", and the match includes the braces.
         */
        final static String PATTERN = "(\\{\\d+\\})";

        Matcher matcher;
        Pattern pattern;

        public IntervalValidator() {
            super();
            pattern = Pattern.compile(PATTERN);
        }

        /**
         * Returns matches in order, duplicates included; "{0} months or {2} km" gives ["{0}",
         * "{2}"]. The matcher is stored in a field, so one validator instance is not meant for
         * concurrent calls.
         */
        List<String> getGroups(String input) {
            List<String> result = new ArrayList<>();

            matcher = pattern.matcher(input);
            while (matcher.find()) {
                result.add(matcher.group());
            }

            return result;
        }
    }

    static List<AutoDataIntervalValue> convertAutodataOpGroups_V2(final List<AutodataOpGroups_V2> subject, List<AutodataTextGroups_V1> textGroups) {
        // Keys each text group by OPREF and maps it to the label "OPREF - OPTEXT". convert then
        // looks up an operation's header by its OPREFGROUP.
        Map<String, String> intervalTextGroups = Utils.keyListTranslateNotNull(textGroups, new Utils.Function<AutodataTextGroups_V1, String>() {
            @Override
            public String perform(AutodataTextGroups_V1 subject) {
                return subject.OPREF;
            }
        }, new Utils.Function<AutodataTextGroups_V1, String>() {
            @Override
            public String perform(AutodataTextGroups_V1 subject) {
                return String.format("%s - %s", subject.OPREF, subject.OPTEXT);
            }
        });

        return F.translateNotNull(subject, intervalTextGroups, new F.Function2<AutodataOpGroups_V2, Map<String, String>, AutoDataIntervalValue>() {
            @Override
            public AutoDataIntervalValue perform(AutodataOpGroups_V2 subject, Map<String, String> intervalTextGroups) {
                return convert(subject, intervalTextGroups);
            }
        });
    }

    static AutoDataIntervalValue convert(AutodataOpGroups_V2 subject, Map<String, String> intervalTextGroups) {
        if (subject == null)
            return null;

        AutoDataIntervalValue result = new AutoDataIntervalValue();
        result.Header = F.defaultIfNull(F.get(intervalTextGroups, subject.OPREFGROUP), subject.OPREFGROUP);
        // Title uses the same "OPREF - OPTEXT" form as the text-group labels. Subtitle stays unset
        // when NOTEREF is null.
        result.Title = String.format("%s - %s", subject.OPREF, subject.OPTEXT);
        if (subject.NOTEREF != null)
            result.Subtitle = subject.NOTEREF.TXTX1;

        return result;
    }

    static List<AutoDataInterval> convertAutodataIntervals_V2(final Context context, final String regionCode, List<AutodataIntervals_V2> subject) {

        // Context and region code are packed into one Object[] so a single callback carries both,
        // and the casts in perform depend on index 0 being the context and index 1 the region
        // code.
        return F.translateNotNull(subject, new Object[]{context, regionCode}, new F.Function2<AutodataIntervals_V2, Object[], AutoDataInterval>() {
            @Override
            public AutoDataInterval perform(AutodataIntervals_V2 subject, Object[] extra) {
                return convert((Context) extra[0], (String) extra[1], subject);
            }
        });
    }

    static AutoDataInterval convert(Context context, String regionCode, AutodataIntervals_V2 subject) {
        if (subject == null)
            return null;

        AutoDataInterval result = new AutoDataInterval();
        result.SEQ = subject.SEQ;
        result.Text = getGroupText(context, subject, regionCode);
        // Work times go through convertAutodataIntervalsTime_V1, so entries whose TIME is missing
        // or not positive are not turned into AutoDataTime objects.
        result.Times = convertAutodataIntervalsTime_V1(context, subject.TIMES);
        result.Checked = F.defaultIfNull(subject.ISCHECK, false);

        return result;
    }

    /**
     * The first non-empty display string wins, in the order DISPSTR, DISPSTRMTHS, DISPSTRKMS,
     * DISPSTRMLS. Only when all four are empty is a label built from KMS and MONTHS. For example,
     * KMS 15000, MONTHS 12 and regionCode "de" give "15.000 km / 12 " plus the months string. If
     * both values are missing or not positive, the result is an empty string, not null.
     */
    static String getGroupText(Context context, AutodataIntervals_V2 subject, String regionCode) {
        String result = null;
        if (!TextUtils.isEmpty(subject.DISPSTR))
            result = formatText(subject, subject.DISPSTR);
        else if (!TextUtils.isEmpty(subject.DISPSTRMTHS))
            result = formatText(subject, subject.DISPSTRMTHS);
        else if (!TextUtils.isEmpty(subject.DISPSTRKMS))
            result = formatText(subject, subject.DISPSTRKMS);
        else if (!TextUtils.isEmpty(subject.DISPSTRMLS))
            result = formatText(subject, subject.DISPSTRMLS);
        else {
            StringBuilder strBuilder = new StringBuilder();
            if (subject.KMS != null && subject.KMS > 0) {
                // regionCode is used as the language of a Locale, so grouping separators follow
                // that language's number format.
                strBuilder.append(NumberFormat.getNumberInstance(new Locale(regionCode)).format(subject.KMS));
                strBuilder.append(" ");
                strBuilder.append("km");
            }
            if (subject.MONTHS != null && subject.MONTHS > 0) {
                // The " / " separator is added only when a km part is already present, so a
                // months-only interval reads "12 " plus the months string.
                if (strBuilder.length() > 0) {
                    strBuilder.append(" / ");
                }

                strBuilder.append(subject.MONTHS);
                strBuilder.append(" ");
                strBuilder.append(context.getString(R.string.textMonths));
            }
            result = strBuilder.toString();
        }

        return result;
    }

    /**
     * Walks the indexes 0 to 7 and replaces each "{i}" found in the pattern with the value text
     * from textForIndex. An index whose value text is empty keeps its placeholder, and
     * placeholders numbered above 7 are never replaced. Groups are re-read from the current
     * pattern on every pass, so text inserted earlier is scanned again.
     */
    static String formatText(AutodataIntervals_V2 interval, String pattern) {
        IntervalValidator validator = new IntervalValidator();

        for (int i = 0; i <= 7; i++) {
            String replaceValue = textForIndex(interval, i);
            if (!TextUtils.isEmpty(replaceValue)) {
                for (String group : validator.getGroups(pattern)) {
                    String intervalIndex = "{" + i + "}";
                    if (TextUtils.equals(group, intervalIndex)) {
                        // String.replace substitutes every occurrence, so a placeholder that
                        // appears twice is filled in one step, and the later matching group finds
                        // nothing left to replace.
                        pattern = pattern.replace(intervalIndex, replaceValue);
                    }
                }
            }
        }

        return pattern;
    }

    /**
     * Indexes 0 to 3 map to MONTHS, MILES, KMS and HOURS, and 4 to 7 map to their SCHED
     * counterparts in the same order. Any other index returns null.
     */
    static String textForIndex(AutodataIntervals_V2 interval, int index) {
        String result = null;

        switch (index) {
            case 0:
                result = F.toString(interval.MONTHS);
                break;
            case 1:
                result = F.toString(interval.MILES);
                break;
            case 2:
                result = F.toString(interval.KMS);
                break;
            case 3:
                result = F.toString(interval.HOURS);
                break;
            case 4:
                result = F.toString(interval.SCHEDMONTHS);
                break;
            case 5:
                result = F.toString(interval.SCHEDMILES);
                break;
            case 6:
                result = F.toString(interval.SCHEDKMS);
                break;
            case 7:
                result = F.toString(interval.SCHEDHOURS);
                break;
        }

        return result;
    }

    static List<AutoDataTime> convertAutodataIntervalsTime_V1(final Context context, List<AutodataIntervalsTime_V1> subject) {
        return F.translateNotNull(subject, context, new F.Function2<AutodataIntervalsTime_V1, Context, AutoDataTime>() {
            @Override
            public AutoDataTime perform(AutodataIntervalsTime_V1 subject, Context extra) {
                return convert(extra, subject);
            }
        });
    }

    /**
     * A time that is null or not positive yields null. BEZ "STD" and "AT" get titles built from
     * localized strings. Any other BEZ becomes the title itself, and when it is non-empty the
     * description is prefixed with "+".
     */
    static AutoDataTime convert(Context context, AutodataIntervalsTime_V1 subject) {
        if (subject == null)
            return null;

        if (subject.TIME == null || subject.TIME <= 0)
            return null;

        AutoDataTime result = new AutoDataTime();
        result.Time = subject.TIME;
        result.Description = F.toString(subject.TIME);
        if ("STD".equals(subject.BEZ))
            result.Title = String.format("%s %s:", context.getString(R.string.textWorkTime), context.getString(R.string.textWtHour));
        else if ("AT".equals(subject.BEZ))
            result.Title = String.format("%s %s %s", context.getString(R.string.textWorkTime), context.getString(R.string.textWtAuto), context.getString(R.string.textWtHour));
        else {
            result.Title = subject.BEZ;
            if (!TextUtils.isEmpty(result.Title))
                result.Description = "+" + result.Description;
        }
        result.Checked = F.defaultIfNull(subject.SELECTED, false);

        return result;
    }

    /**
     * A null list gives null, but an empty list gives an empty result. Each element's SUBHEADER is
     * read directly, so the elements themselves must not be null.
     */
    static List<AutoDataTech> convertAutodataTechData_V2(List<AutodataTechData_V2> subject) {
        if (subject == null)
            return null;

        List<AutoDataTech> result = new ArrayList<>();
        for (AutodataTechData_V2 data : subject)
            convertAutodataTechDataSubHeader_V1(data.SUBHEADER, result);

        return result;
    }

    /**
     * Appends into the shared output list instead of returning one, so rows keep the order data,
     * then subheader, then item.
     */
    static void convertAutodataTechDataSubHeader_V1(List<AutodataTechDataSubHeader_V1> subject, List<AutoDataTech> output) {
        if (subject == null)
            return;

        for (AutodataTechDataSubHeader_V1 subHeader : subject)
            convert(subHeader.ITEM, subHeader, output);
    }

    static void convert(List<AutodataTechDataItem_V1> subject, AutodataTechDataSubHeader_V1 subHeader, List<AutoDataTech> output) {
        if (subject == null)
            return;

        for (AutodataTechDataItem_V1 data : subject)
            F.add(convert(data, subHeader), output);
    }

    static AutoDataTech convert(AutodataTechDataItem_V1 subject, AutodataTechDataSubHeader_V1 subHeader) {
        if (subject == null)
            return null;

        AutoDataTech result = new AutoDataTech();
        // Every row repeats its subheader's SUBHEADERBEZ as Header, because the flattened list no
        // longer holds the subheader as a separate entry.
        result.Header = subHeader.SUBHEADERBEZ;
        result.TextLeft = subject.TEXTLEFT;
        result.TextCenter = subject.TEXTRIGHT;
        result.TextRight = subject.ITEM;

        return result;
    }

    static List<AutoDataLink> convertAutodataFzgLinks_V1(List<AutodataFzgLinks_V1> subject) {
        return F.translateNotNull(subject, new F.Function<AutodataFzgLinks_V1, AutoDataLink>() {
            @Override
            public AutoDataLink perform(AutodataFzgLinks_V1 subject) {
                return convert(subject);
            }
        });
    }

    /**
     * A link whose CATEGORYID maps to no type yields null, so unknown categories produce no
     * AutoDataLink.
     */
    static AutoDataLink convert(AutodataFzgLinks_V1 subject) {
        if (subject == null)
            return null;

        Integer type = getAutoDataLinkType(subject.CATEGORYID);
        if (type == null)
            return null;

        AutoDataLink result = new AutoDataLink();
        result.Type = type;
        result.Name = subject.LINKBEZ;
        result.Link = subject.LINK;

        return result;
    }

    /**
     * "SG" maps to 0 and "TD" maps to 1. Anything else, including null, maps to null.
     */
    static Integer getAutoDataLinkType(String autoDataLinkType) {
        Integer result = null;

        if ("SG".equals(autoDataLinkType)) {
            result = 0;
        } else if ("TD".equals(autoDataLinkType)) {
            result = 1;
        }

        return result;
    }

    static List<AutoDataType> convertAutodataFzgTyp_V1(List<AutodataFzgTyp_V1> subject) {
        return F.translateNotNull(subject, new F.Function<AutodataFzgTyp_V1, AutoDataType>() {
            @Override
            public AutoDataType perform(AutodataFzgTyp_V1 subject) {
                return convert(subject);
            }
        });
    }

    /**
     * Id comes from MID, and ModuleParams.getAutoDataTypeId returns this value once the type is
     * chosen. LTRS is stored in the CCM field.
     */
    static AutoDataType convert(AutodataFzgTyp_V1 subject) {
        if (subject == null)
            return null;

        AutoDataType result = new AutoDataType();
        result.Id = subject.MID;
        result.Name = subject.MANUNAME;
        result.RANGEID = subject.RANGEID;
        result.BJVON = F.toString(subject.BJVON);
        result.BJBIS = F.toString(subject.BJBIS);
        result.CCM = subject.LTRS;
        result.Power = subject.POWER;
        result.EngineCode = subject.ECODE;
        result.Tun = subject.TUN;
        result.Info = subject.INFO;

        return result;
    }

}

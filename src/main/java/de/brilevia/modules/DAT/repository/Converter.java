/*
 * Turns the DAT web service records into the module's display models. convertDetail builds a
 * SectionDetail from a section's image, text labels and rows. Each row becomes a SectionItem with
 * a clickable outline parsed from its Sens string, and the items are regrouped and sorted by area.
 * convertDATSectionList_V1 turns the section list into Sections that all carry the same vehicle id
 * and a header joined from the vehicles' KritText values.
 */
package de.brilevia.modules.DAT.repository;

import android.text.TextUtils;
import android.util.Base64;

import de.brilevia.core.F;
import de.brilevia.modules.DAT.repository.data.Section;
import de.brilevia.modules.DAT.repository.data.SectionDetail;
import de.brilevia.modules.DAT.repository.data.SectionItem;
import de.brilevia.modules.DAT.repository.data.SectionText;
import de.brilevia.modules.DAT.repository.ws.data.DATFahrzeug_V1;
import de.brilevia.modules.DAT.repository.ws.data.DATImageText_V1;
import de.brilevia.modules.DAT.repository.ws.data.DATSectionList_V1;
import de.brilevia.modules.DAT.repository.ws.data.DATSectionRow_V1;
import de.brilevia.modules.DAT.repository.ws.data.DATSection_V1;
import de.brilevia.tools.ArrayKey;
import de.brilevia.tools.PointF;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Converter {

    static SectionDetail convertDetail(Integer sectionId, List<DATSection_V1> image, List<DATSectionRow_V1> rows, List<DATImageText_V1> dATImageTexts) {

        SectionDetail sectionDetail = new SectionDetail();

        sectionDetail.SectionId = F.toString(sectionId);
        sectionDetail.Image = convertDATSection_V1(image);
        sectionDetail.Texts = convertDATImageText_V1(dATImageTexts);
        sectionDetail.Items = convertDATSectionRow_V1(rows);

        return sectionDetail;
    }

    /**
     * Only the first entry's ImageData is decoded from Base64; further entries are ignored, and an
     * empty or null list gives a null image.
     */
    static byte[] convertDATSection_V1(List<DATSection_V1> list) {

        if (!F.isNullOrEmpty(list))
            return Base64.decode(list.get(0).ImageData, Base64.DEFAULT);

        return null;
    }

    static List<SectionText> convertDATImageText_V1(List<DATImageText_V1> list) {

        return F.translateNotNull(list, new F.Function<DATImageText_V1, SectionText>() {
            @Override
            public SectionText perform(DATImageText_V1 datImageText_V1) {
                return convert(datImageText_V1);
            }
        });
    }

    static SectionText convert(DATImageText_V1 v) {

        if (v == null)
            return null;

        SectionText item = new SectionText();

        item.Text = v.Text;
        item.X = F.toFloat(v.ImageTextX);
        item.Y = F.toFloat(v.ImageTextY);
        item.FontSize = F.toFloat(v.FontSize);

        // Font size is scaled by 4.1, so 10 becomes 41; a missing size stays null.
        if (item.FontSize != null)
            item.FontSize = item.FontSize * 4.1f;

        return item;
    }

    static List<SectionItem> convertDATSectionRow_V1(List<DATSectionRow_V1> list) {

        // Rows are grouped by DvnGroup, and each row is converted to a SectionItem on the way.
        Map<Integer, List<SectionItem>> map = Utils.groupTranslateListNotNull(list, new Utils.Function<DATSectionRow_V1, Integer>() {
            @Override
            public Integer perform(DATSectionRow_V1 datSectionRow_V1) {
                return datSectionRow_V1.DvnGroup;
            }
        }, new Utils.Function<DATSectionRow_V1, SectionItem>() {
            @Override
            public SectionItem perform(DATSectionRow_V1 datSectionRow_V1) {
                return convert(datSectionRow_V1);
            }
        });

        if (map == null)
            return null;

        // Rows in group 0 are each moved to their own group, taking the next numbers not already
        // used as keys. With keys 0, 1 and 3 and two rows in group 0, the first gets 2 and the
        // second 4. The rows stay in the map under key 0; only their Group field changes.
        List<SectionItem> groupped = map.get(0);
        int gcount = F.count(groupped);

        int pos = 0;
        for (int i = 0; i < gcount; i++) {
            pos++;
            while (map.containsKey(pos))
                pos++;

            groupped.get(i).Group = pos;
        }

        List<SectionItem> result = Utils.toList(map);

        if (result != null)
            Collections.sort(result, new Comparator<SectionItem>() {
                @Override
                public int compare(SectionItem o1, SectionItem o2) {
                    return o1.Area < o2.Area ? -1 : (o1.Area == o2.Area ? 0 : 1);
                }
            });

        return result;
    }

    static SectionItem convert(DATSectionRow_V1 v) {

        if (v == null)
            return null;

        SectionItem item = new SectionItem();

        item.Group = v.DvnGroup;
        item.Text = v.Text;

        item.SectionId = v.SectionId;
        item.SecArtId = v.SecArtId;
        item.Available = F.defaultIfNull(v.IsGenArtAvailable, false).booleanValue();

        // Points and area both come from the Sens outline string.
        F.Tuple<List<PointF>, Double> sens_data = getData(v.Sens);

        item.Points = sens_data.item1;
        item.Area = sens_data.item2;

        item.Checked = false;

        return item;
    }

    /**
     * Reads a semicolon separated list of x and y values, taken in pairs as polygon corners, and
     * computes the enclosed area with the shoelace formula. An empty string gives no points and
     * area 0.
     */
    static F.Tuple<List<PointF>, Double> getData(String инfo) {

        if (TextUtils.isEmpty(инfo))
            return new F.Tuple<List<PointF>, Double>(null, 0.0);

        List<PointF> result = new ArrayList<>();
        String[] parts = инfo.split(";");

        PointF lastPoint = new PointF();
        double area = 0;
        for (int i = 0; i < parts.length; i += 2) {
            PointF point = new PointF(Float.parseFloat(parts[i]), Float.parseFloat(parts[i + 1]));
            result.add(point);

            // Adds the cross product of the previous and current corner; the running sum over
            // consecutive edges is twice the signed area.
            area += lastPoint.x * point.y - lastPoint.y * point.x;
            lastPoint = point;
        }

        if (result.size() > 1) {
            PointF first = result.get(0);
            PointF last = result.get(result.size() - 1);

            // Closes the polygon with the edge from the last corner back to the first, then halves
            // the sum and drops the sign. For 0;0;2;0;2;2;0;2 the edge terms are 0, 4, 4 and 0,
            // which gives 8 and an area of 4.
            area = area + last.x * first.y - last.y * first.x;
            area = Math.abs(area / 2);
        }

        return new F.Tuple<List<PointF>, Double>(result, area);
    }

    @SuppressWarnings("unchecked")
    static List<Section> convertDATSectionList_V1(List<DATSectionList_V1> list, final Integer vehicleId, List<DATFahrzeug_V1> vehicles) {

        // vehicleId and vehicles are handed to the per-item function packed in an ArrayKey and
        // read back by index 0 and 1.
        return F.translateNotNull(list, new ArrayKey(vehicleId, vehicles), new F.Function2<DATSectionList_V1, ArrayKey, Section>() {
            @Override
            public Section perform(DATSectionList_V1 v, ArrayKey kv) {
                return convert(v, (Integer) ArrayKey.get(kv, 0), (List<DATFahrzeug_V1>) ArrayKey.get(kv, 1));
            }
        });
    }

    static Section convert(DATSectionList_V1 v, Integer vehicleId, List<DATFahrzeug_V1> vehicles) {

        if (v == null)
            return null;

        Section section = new Section();

        section.Id = v.SectionId;
        // The header depends only on the vehicles, so every section gets the same comma separated
        // text.
        section.Header = Utils.join(F.translateNotNull(vehicles, new F.Function<DATFahrzeug_V1, String>() {
            @Override
            public String perform(DATFahrzeug_V1 v) {
                return v.KritText;
            }
        }), ", ");
        section.Title = v.NormDescription;
        section.VehicleId = vehicleId;

        return section;
    }
}

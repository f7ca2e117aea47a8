/*
 * Makes three V4 requests one after another for a section: the drawing, the part rows and the
 * image texts. Each is keyed by the section's Id and by the vehicle type number taken from the
 * ModuleParams at construction. Converter.convertDetail then joins the three lists into one
 * SectionDetail for that section Id.
 */
package de.brilevia.modules.DAT.repository;

import android.os.Handler;

import de.brilevia.modules.DAT.ModuleParams;
import de.brilevia.modules.DAT.repository.data.Section;
import de.brilevia.modules.DAT.repository.data.SectionDetail;
import de.brilevia.modules.DAT.repository.ws.MGetImageTexts;
import de.brilevia.modules.DAT.repository.ws.MGetSection;
import de.brilevia.modules.DAT.repository.ws.MGetSectionRows;
import de.brilevia.modules.DAT.repository.ws.data.DATImageText_V1;
import de.brilevia.modules.DAT.repository.ws.data.DATSectionRow_V1;
import de.brilevia.modules.DAT.repository.ws.data.DATSection_V1;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;

import java.util.List;

/**
 * Loads the drawing, the part rows and the texts of one section of the vehicle held by the
 * ModuleParams.
 */
public class SectionDetailDataLoader extends AsyncDataLoader<Section, SectionDetail> {

    /**
     * Copied once in the constructor, so a later change to the ModuleParams does not reach this
     * loader.
     */
    Integer kTypeNr;

    public SectionDetailDataLoader(ModuleParams params) {
        kTypeNr = params.kTypeNr;
    }

    @Override
    protected SectionDetail run(Handler handler, Section section) throws Exception {
        // A null section gives a null result.
        if (section == null)
            return null;

        // The requests run in sequence on the loader's thread. If one throws, the later ones are
        // not made and run passes the exception on.
        List<DATSection_V1> image = WebServiceV4.getInstance().getResponseData(new MGetSection(kTypeNr, section.Id));
        List<DATSectionRow_V1> rows = WebServiceV4.getInstance().getResponseData(new MGetSectionRows(kTypeNr, section.Id));
        List<DATImageText_V1> texts = WebServiceV4.getInstance().getResponseData(new MGetImageTexts(kTypeNr, section.Id));

        return Converter.convertDetail(section.Id, image, rows, texts);
    }
}

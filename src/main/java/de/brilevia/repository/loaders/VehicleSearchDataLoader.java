/*
 * Runs a vehicle search for a text query. For motorcycles, only a KHerBez manufacturer search
 * runs. For every other catalog type, three Pkw searches fill the result: by reference number, by
 * TecDoc type number, and by manufacturer. Each search runs through MethodWorker and turns a
 * non-zero result code into a WebServiceException. The reference search pads the query according
 * to the configured refId and tags its results with a source derived from that refId.
 */
package de.brilevia.repository.loaders;

import android.annotation.SuppressLint;
import android.os.Handler;

import de.brilevia.core.F;
import de.brilevia.data.task.MethodWorker;
import de.brilevia.data.ws.WebServiceException;
import de.brilevia.enums.ECatalogType;
import de.brilevia.enums.ESearchFeature;
import de.brilevia.method.MGetKTypRef;
import de.brilevia.method.MGetKTypTecdoc;
import de.brilevia.method.cars.MFindKHerBez;
import de.brilevia.modules.vehicleSelectionModule.repository.KTypeLoaderHelper;
import de.brilevia.object.KHer;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.data.ETypeSource;
import de.brilevia.repository.data.VehicleSearchResult;

import java.util.List;
import java.util.regex.Pattern;

@SuppressLint("ParcelCreator")
public class VehicleSearchDataLoader extends AsyncDataLoader<Void, VehicleSearchResult>
{
    String query;
    ECatalogType catalogType;

    public VehicleSearchDataLoader(String query, ECatalogType catalogType)
    {
        this.query = query;
        this.catalogType = catalogType;
    }

    @Override
    protected VehicleSearchResult run(Handler handler, Void data) throws Exception
    {
        VehicleSearchResult result = new VehicleSearchResult();

        // Every catalog type other than Motorcycle is searched as Pkw.
        if (catalogType == ECatalogType.Motorcycle)
            result.Bikes = executeMFindKHerBez(ECatalogType.Motorcycle);
        else
        {
            result.RefTypes = executeMGetKTypRef(ECatalogType.Pkw);
            // Stays null when the query is not a whole number.
            result.TecDocTypes = executeMGetKTypTecdoc(ECatalogType.Pkw);
            result.KHers = executeMFindKHerBez(ECatalogType.Pkw);
        }

        return result;
    }

    List<CatalogType> executeMGetKTypRef(ECatalogType catalogType) throws WebServiceException
    {
        // The same refId selects the query padding in getRefQuery and the source tag in getSource.
        String refId = getAppContext().getConfig().getUserConfig().getRefId();
        MGetKTypRef method = new MGetKTypRef(catalogType, getRefQuery(query), refId);

        new MethodWorker().execute(method, getAppContext().getSessionRenew());

        if (method.getCode() != 0)
            throw new WebServiceException(method.getResponse().getMessage(), method.getCode());

        List<CatalogType> result = CatalogType.fromCarTypes(method.Response, true);
        // The source can be null when refId is not 0 or 10 or cannot be parsed.
        KTypeLoaderHelper.setCatalogTypeSource(result, getSource(refId));
        return result;
    }

    List<CatalogType> executeMGetKTypTecdoc(ECatalogType catalogType) throws WebServiceException
    {
        // Only a numeric query is sent, for example "12345" becomes 12345. When F.toInteger yields
        // null, as it would for "AB12", no request is made.
        Integer ktypTecdoc = F.toInteger(query);

        if (ktypTecdoc == null)
            return null;

        MGetKTypTecdoc method = new MGetKTypTecdoc(catalogType, ktypTecdoc);

        new MethodWorker().execute(method, getAppContext().getSessionRenew());

        if (method.getCode() != 0)
            throw new WebServiceException(method.getResponse().getMessage(), method.getCode());

        List<CatalogType> result = CatalogType.fromCarTypes(method.Response, true);
        KTypeLoaderHelper.setCatalogTypeSource(result, ETypeSource.Search_TecDoc);

        return result;
    }

    List<KHer> executeMFindKHerBez(ECatalogType catalogType) throws WebServiceException
    {
        MFindKHerBez method = new MFindKHerBez(catalogType, query);

        new MethodWorker().execute(method, getAppContext().getSessionRenew());

        if (method.getCode() != 0)
            throw new WebServiceException(method.getResponse().getMessage(), method.getCode());

        // The manufacturer list is returned as delivered in the public Response field.
        return method.Response;
    }

    // Adjust given numbers to length of 7 and add leading zeros, for
    // German HSN/TSNs
    String getRefQuery(String hsnTsn)
    {
        // A missing or non-numeric refId becomes -1.
        int refId = F.defaultIfNull(F.toInteger(getAppContext().getConfig().getUserConfig().getRefId()), -1);

        if (refId == ESearchFeature.Germany.getCode())
        {
            // Strips separators, so "0603-ABC" becomes "0603ABC".
            hsnTsn = hsnTsn.replaceAll("[^0-9a-zA-Z]", "");

            // matches() tests the whole string, so only 1 to 7 characters are padded. Empty or
            // longer input is returned as stripped. For example, "603ABC" becomes "0000000603ABC",
            // and its last seven characters give "0603ABC".
            if (Pattern.compile("[0-9a-zA-Z]{1,7}$").matcher(hsnTsn).matches())
            {
                String paddingZeros = "0000000";
                hsnTsn = paddingZeros.concat(hsnTsn);
                hsnTsn = hsnTsn.substring(hsnTsn.length() - 7);
            }
        }

        return hsnTsn;
    }

    /**
     * Maps refId 0 to Search_KBA and 10 to Search_ESA. Any other value, or text that F.toInteger
     * cannot parse, gives null.
     */
    ETypeSource getSource(String refId)
    {
        Integer id = F.toInteger(refId);
        if (id == null)
            return null;

        int searchType = id;

        switch (searchType)
        {
        case 0:
            return ETypeSource.Search_KBA;
        case 10:
            return ETypeSource.Search_ESA;

        default:
            return null;
        }
    }
}

/*
 * Fetches the current user's info through MGetUser and raises a WebServiceException on a non-zero
 * code. When the user configuration holds no shipping modes, it also loads them from the web
 * service and stores them there, so later loads skip that call. Shipment modes are translated from
 * the service's V1 shape into ShipmentMode.
 */
package de.brilevia.repository.loaders;

import android.annotation.SuppressLint;
import android.os.Handler;

import de.brilevia.core.F;
import de.brilevia.data.task.MethodWorker;
import de.brilevia.data.ws.WebServiceException;
import de.brilevia.dataservice.web.WebResponse;
import de.brilevia.method.MGetUser;
import de.brilevia.modules.basket.repository.ws.MGetShipmentModes;
import de.brilevia.modules.erp.repository.ws.data.ShipmentMode_V1;
import de.brilevia.object.UserInfo;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.data.ShipmentMode;
import de.brilevia.ws.WebServiceV4;

import java.util.List;

@SuppressLint("ParcelCreator")
public class UserDataLoader extends AsyncDataLoader<Void, UserInfo>
{
    
    @Override
    protected UserInfo run(Handler handler, Void data) throws Exception
    {
        MGetUser uInfo = new MGetUser();

        MethodWorker worker = new MethodWorker();

        // Runs with null where the other loaders pass getSessionRenew().
        worker.execute(uInfo, null);

        if (uInfo.getCode() != 0)
            throw new WebServiceException(uInfo.getResponse().getMessage(), uInfo.getCode());

        // Shipping modes are fetched only while the configured list counts zero, so they are
        // cached after the first successful load.
        if (F.count(this.getAppContext().getConfig().getUserConfig().getShippingModes()) == 0)
        {
            this.getAppContext().getConfig().getUserConfig().setShippingModes(getShipmentModes());
        }

        return uInfo.getData();
    }

    List<ShipmentMode> getShipmentModes()
    {
        // Uses the shared WebServiceV4 instance, whereas the search loader creates a new
        // WebServiceV4 for each call.
        WebServiceV4 svc = WebServiceV4.getInstance();
        WebResponse resp = svc.getResponse(new MGetShipmentModes());
        return convert((List<ShipmentMode_V1>) resp.getData());
    }

    static List<ShipmentMode> convert(List<ShipmentMode_V1> source)
    {
        return F.<ShipmentMode_V1, ShipmentMode> translateNotNull(source, new F.Function<ShipmentMode_V1, ShipmentMode>()
        {
            @Override
            public ShipmentMode perform(ShipmentMode_V1 input)
            {
                return convert(input);
            }
        });
    }

    /**
     * A null entry maps to null. Id becomes Value and Default becomes IsDefault.
     */
    static ShipmentMode convert(ShipmentMode_V1 source)
    {
        if (source == null)
            return null;
        ShipmentMode result = new ShipmentMode();

        result.Value = source.Id;
        result.Description = source.Description;
        result.IsDefault = source.Default;

        return result;
    }

}

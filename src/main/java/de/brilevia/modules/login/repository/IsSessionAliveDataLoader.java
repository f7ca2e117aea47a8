package de.brilevia.modules.login.repository;

import android.os.Handler;

import de.brilevia.core.F;
import de.brilevia.dataservice.web.WebApplicationException;
import de.brilevia.dataservice.web.WebResponse;
import de.brilevia.enums.EError;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

/**
 * Asks the service whether the current session id is still valid.
 */
public class IsSessionAliveDataLoader extends AsyncDataLoader<Void, Boolean>
{
    @Override
    protected Boolean run(Handler handler, Void input) throws Exception
    {
        // No session renew: a dead session is the answer, not an error to repair.
        WebResponse<Boolean> response = WebServiceV4.getInstance().getResponse(new MIsSessionAlive(), null);
        if (response.getException() instanceof WebApplicationException
                && F.equals(((WebApplicationException) response.getException()).Code, EError.SessionInvalid.getCode()))
            return false;
        if (response.getException() != null)
            throw response.getException();

        return response.getData();
    }

    /**
     * Function name chosen after the Login functions in the code (GetUser). Sent with the session
     * id; reply: {IsAlive: true|false}.
     */
    static class MIsSessionAlive extends WebServiceV4Request<Boolean>
    {
        MIsSessionAlive()
        {
            super("WebServiceMethodsDvse.Login.IsSessionAlive.Method.IsSessionAlive_V1");
        }

        @Override
        public Boolean fromJSON(WebServiceV4Response response)
        {
            return F.defaultIfNull(response.getItem("IsAlive", Boolean.class), false);
        }
    }
}

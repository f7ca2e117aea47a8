package de.brilevia.modules.login.repository;

import android.os.Handler;

import de.brilevia.core.F;
import de.brilevia.dataservice.web.WebResponse;
import de.brilevia.modules.login.ModuleParams;
import de.brilevia.modules.login.repository.data.Login;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Opens a session for trader, customer (the chosen debtor, if any), user and password.
 */
public class LoginDataLoader extends AsyncDataLoader<Void, Login>
{
    ModuleParams params;

    public LoginDataLoader(ModuleParams params)
    {
        this.params = params;
    }

    @Override
    protected Login run(Handler handler, Void input) throws Exception
    {
        // No session renew: this call is the renew itself.
        WebResponse<Login> response = WebServiceV4.getInstance().getResponse(new MLogin(params), null);
        if (response.getException() != null)
            throw response.getException();

        return response.getData();
    }

    /**
     * Function name chosen after the Login functions in the code (GetUser). Data: TraderId,
     * CustomerId, UserName, Password; reply: {SessionId, Debtors: [{Id, Name}]}.
     */
    static class MLogin extends WebServiceV4Request<Login>
    {
        ModuleParams params;

        MLogin(ModuleParams params)
        {
            super("WebServiceMethodsDvse.Login.Login.Method.Login_V1", false);
            this.params = params != null ? params : new ModuleParams();
        }

        @Override
        public Map<String, Object> getData()
        {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            F.putIfValueNotNull(data, "TraderId", F.toInteger(params.TraderId));
            F.putIfValueNotNull(data, "CustomerId", params.CustomerId);
            F.putIfValueNotNull(data, "UserName", params.UserName);
            F.putIfValueNotNull(data, "Password", params.Password);
            return data;
        }

        @Override
        public Login fromJSON(WebServiceV4Response response)
        {
            return response.getItem(Login.class);
        }
    }
}

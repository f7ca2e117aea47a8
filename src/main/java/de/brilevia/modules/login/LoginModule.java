/*
 * Handles login for the app: it builds login and session-check loaders from stored credentials,
 * opens the login screen when started, and offers a session renew routine. The renew routine is
 * created once, on first request, and each call runs a login load, stores the new session id in
 * the config and fires the login event.
 */
package de.brilevia.modules.login;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.app.module.AppModule;
import de.brilevia.config.Config;
import de.brilevia.core.F;
import de.brilevia.dataservice.web.WebApplicationException;
import de.brilevia.modules.login.repository.IsSessionAliveDataLoader;
import de.brilevia.modules.login.repository.LoginDataLoader;
import de.brilevia.modules.login.repository.data.Login;
import de.brilevia.modules.login.ui.LoginScreen;
import de.brilevia.repository.IDataLoader;
import de.brilevia.tools.Lazy;

public class LoginModule extends AppModule {

    /**
     * Created lazily once per module; every getSessionRenew call after that returns the same
     * routine.
     */
    Lazy.LazySimple<F.ExceptionMethod<Void,Integer,WebApplicationException>> sessionRenew = new Lazy.LazySimple<>(new F.Function<Void, F.ExceptionMethod<Void, Integer, WebApplicationException>>() {
        @Override
        public F.ExceptionMethod<Void, Integer, WebApplicationException> perform(Void arg) {

            return new F.ExceptionMethod<Void, Integer, WebApplicationException>() {
                @Override
                public Integer perform(Void arg) throws WebApplicationException {
                    IDataLoader<Void, Login> loader = getLoginDataLoader();

                    F.ActionResult<Login> result = loader.load((Void) null);

                    Integer code = null;
                    // Only a load exception yields a code; a result without an exception keeps
                    // code null.
                    code = result.Exception != null ? getAppContext().getCode(result.Exception) : null;

                    // Non-zero codes throw; a null code or 0 falls through, so an exception mapped
                    // to 0 still updates the session id and the routine returns 0.
                    if (code != null && code != 0)
                    {
                        throw new WebApplicationException(code, "Session renew exception");
                    }

                    // Without login data the session id is set to null before the login event is
                    // sent.
                    getAppContext().getConfig().setSessionId(result.Data != null ? result.Data.SessionId : null);
                    getAppContext().getEvents().login();

                    return code;
                }
            };
        }
    });


    public LoginModule(AppContext context) {
        super(context);
    }

    public IDataLoader<Void, Login> getLoginDataLoader() {

        // The parameters come from getArgs, which reads the app-wide config at call time, so each
        // renew uses the credentials stored at that moment.
        return getLoginDataLoader((ModuleParams) getArgs());
    }

    public IDataLoader<Void, Login> getLoginDataLoader(ModuleParams params) {

        return new LoginDataLoader(params);
    }

    public IDataLoader<Void, Boolean> getIsSessionAliveDataLoader()
    {
        return new IsSessionAliveDataLoader();
    }

    public F.ExceptionMethod<Void, Integer, WebApplicationException> getSessionRenew() {
        return sessionRenew.get();
    }

    @Override
    protected void onStart(AppContext appContext, Context context, Object args) {

        LoginScreen.Activity.start(context, (ModuleParams) args);
    }


    public static Object getArgs() {
        return getModuleParams(TeccatApp.getAppContext().getConfig());
    }

    /**
     * TraderId is turned into a string, while the other three fields are copied from the config as
     * returned.
     */
    public static ModuleParams getModuleParams(Config config) {

        ModuleParams result = new ModuleParams();
        result.TraderId = F.toString(config.getTraderId());
        result.CustomerId = config.getCustId();
        result.UserName = config.getUsername();
        result.Password = config.getPassword();

        return result;
    }

    public static LoginModule getInstance(AppContext context) {

        return context.getModule(LoginModule.class);
    }
}

package de.brilevia.app.module;

import android.os.Bundle;

import de.brilevia.ui.view.generic.Controller;

/**
 * Controller state that carries the launch parameter of its module under "PARAMS". Subclasses add
 * their own entries and call super in fromBundle/toBundle.
 */
public class ModuleControllerState<TParam extends IModuleParam> extends Controller.ControllerState
{
	public TParam param;

	@Override
	public void fromBundle(Bundle bundle)
	{
		if (bundle != null)
			param = Param.fromBundle(bundle, PARAMS_KEY);
	}

	@Override
	public void toBundle(Bundle bundle)
	{
		Param.toBundle(bundle, param, PARAMS_KEY);
	}

	/**
	 * Sets the parameter on the state and nests the state under the controller's key, as the
	 * controller's constructor reads it.
	 */
	public static <TParam extends IModuleParam, TState extends ModuleControllerState<TParam>, TController extends Controller> Bundle getWrapperBundle(TState state, TParam param, Class<TController> controllerClass)
	{
		state.param = param;
		return Controller.toBundle(state, controllerClass);
	}
}

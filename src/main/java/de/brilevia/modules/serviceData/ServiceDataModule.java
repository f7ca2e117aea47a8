/*
 * Module entry point for service data. getArgs builds the ModuleParams that onStart casts and
 * passes to the TypeViewer fragment. Each loader factory wraps the caller's params in a new
 * loader, so every loader queries for the vehicle and selections held in them. get fetches the
 * registered module instance from the AppContext.
 */
package de.brilevia.modules.serviceData;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.TMA_State;
import de.brilevia.modules.serviceData.repository.GenArtsDataLoader;
import de.brilevia.modules.serviceData.repository.IntervalDataLoader;
import de.brilevia.modules.serviceData.repository.IntervalRequest;
import de.brilevia.modules.serviceData.repository.SystemDataLoader;
import de.brilevia.modules.serviceData.repository.TypeDataLoader;
import de.brilevia.modules.serviceData.repository.data.Interval;
import de.brilevia.modules.serviceData.repository.data.System;
import de.brilevia.modules.serviceData.repository.data.Type;
import de.brilevia.modules.serviceData.ui.TypeViewer;
import de.brilevia.repository.IDataLoader;

import java.util.List;

public class ServiceDataModule extends AppModule {

	public ServiceDataModule(AppContext context) {
		super(context);
	}

	// -------------------------------------------------------------------------------------------------

	public IDataLoader<Void, List<Type>> getTypeLoader(ModuleParams args) {
		return new TypeDataLoader(args);
	}
	
	/**
	 * The loader receives the params object itself, so it reads whatever type is set in it at load
	 * time.
	 */
	public IDataLoader<Void, List<System>> getSystemDataLoader(ModuleParams args) {
		return new SystemDataLoader(args);
	}
	
	public IDataLoader<IntervalRequest, List<Interval>> getIntervalDataLoader(ModuleParams args) {
		return new IntervalDataLoader(args);
	}
	
	public IDataLoader<List<Integer>, List<Long>> getGenArtsDataLoader(ModuleParams args) {
		return new GenArtsDataLoader(args);
	}
	
	
	@Override
	protected void onStart(AppContext context,Context _androidContext,Object _args) {
		
		// _args must be a ModuleParams, e.g. from getArgs, or the cast throws ClassCastException.
		TypeViewer.Fragment.start(_androidContext, (ModuleParams)_args);
	}
	
	/**
	 * Returns Object so the result fits the untyped module start argument. Only vehicle and TMA
	 * state are set; type and system stay null, so getServiceDataTypeId and getSystemNr return
	 * null until they are filled in.
	 */
	public static Object getArgs(Integer _kTypeNr , String _kTypeName,TMA_State tmaState) {
		ModuleParams args = new ModuleParams();
		args.kTypeNr = _kTypeNr;
		args.kTypeName = _kTypeName;
		args.tmaState = tmaState;
		
		return args;
	}
	

	/**
	 * Looks the instance up by class in the AppContext instead of creating a new one.
	 */
	public static ServiceDataModule get(AppContext context) {
		return context.getModule(ServiceDataModule.class);
	}
}

/*
 * Turns web-service records (IntervalPos_V1, System_V1, VTyp_V1) into the app's Interval, System
 * and Type models. Interval and system lists first pass through a sort step that groups records by
 * group or system number and orders each group by its sort number; the records are then mapped one
 * by one through the matching convert overload using F.translateNotNull. Type lists are mapped in
 * their incoming order.
 */
package de.brilevia.modules.serviceData.repository;

import de.brilevia.core.F;
import de.brilevia.modules.serviceData.repository.data.Interval;
import de.brilevia.modules.serviceData.repository.data.System;
import de.brilevia.modules.serviceData.repository.data.Type;
import de.brilevia.modules.serviceData.repository.ws.data.IntervalPos_V1;
import de.brilevia.modules.serviceData.repository.ws.data.System_V1;
import de.brilevia.modules.serviceData.repository.ws.data.VTyp_V1;
import de.brilevia.util.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Converter {

	static List<Interval> convertIntervalPos_V1(List<IntervalPos_V1> items) {
		
		return   F.translateNotNull(sortIntervalPos_V1(items), new F.Function<IntervalPos_V1, Interval>() {

			@Override
			public Interval perform(IntervalPos_V1 obj) {
				return convert(obj);
			}
		});
	}
	
	/**
	 * Groups positions by GRPNR, sorts each group by POSSORTNR with a null-tolerant comparator,
	 * then flattens the groups into one list. E.g. (GRP 1, sort 3), (GRP 2, sort 2), (GRP 1, sort
	 * 1) puts group 1 as sort 1 then sort 3; the order of the groups follows the map from
	 * groupList.
	 */
	static List<IntervalPos_V1> sortIntervalPos_V1(List<IntervalPos_V1> items) {
		
		Map<Integer, List<IntervalPos_V1>> list = Utils.groupList(items, new Utils.Function<IntervalPos_V1, Integer>() {
			@Override
			public Integer perform(IntervalPos_V1 obj) {
				return obj.GRPNR;
			}
		});
		
		// If grouping yields no map, the input list comes back unsorted.
		if(list!=null){

			for(List<IntervalPos_V1> items2: list.values()) {
			
				if(items2 != null) {				
					// Sorts the group lists inside the map in place; the caller's list is not
					// reordered here.
					Collections.sort(items2, new Comparator<IntervalPos_V1>() {

						@Override
						public int compare(IntervalPos_V1 arg0,IntervalPos_V1 arg1) {
							return Utils.nullSafeComparator(arg0.POSSORTNR, arg1.POSSORTNR);
						}
					});
				}
			}
			
			return Utils.toList(list);
		}
		
		return items;
		
	}
	
	static Interval convert(IntervalPos_V1 in) {
		
		if ( in == null ){
			
			return null;
		}
			
		Interval out = new Interval();
		out.Id = in.POSNR;
		out.Header = in.GRPBEZ;
		out.Title = in.POSBEZ;
		out.Description = in.BEM;
		// A missing EXISTGENART counts as disabled, and every interval starts unchecked.
		out.Enabled = F.defaultIfNull(in.EXISTGENART, false);
		out.Checked = false;

		return out;
	}
	
	// --------------------------------------------------------------------------------------------------------
	static List<System> convertSystem_V1(List<System_V1> items){
		
		return F.translateNotNull(sortSystem_V1(items), new F.Function<System_V1, System>() {

			@Override
			public System perform(System_V1 obj) {
				return convert(obj);
			}
		});
	}

	/**
	 * Same scheme as sortIntervalPos_V1, grouping by SYSTEMNR and ordering each group by
	 * INTERVALSORTNR.
	 */
	static List<System_V1> sortSystem_V1(List<System_V1> items) {
		
		Map<Integer, List<System_V1>> list = Utils.groupList(items, new Utils.Function<System_V1, Integer>() {
			@Override
			public Integer perform(System_V1 obj) {
				return obj.SYSTEMNR;
			}
		});
		
		if(list!=null){

			for(List<System_V1> items2: list.values()) {
			
				if(items2 != null) {				
					Collections.sort(items2, new Comparator<System_V1>() {

						@Override
						public int compare(System_V1 arg0,System_V1 arg1) {
							return Utils.nullSafeComparator(arg0.INTERVALSORTNR, arg1.INTERVALSORTNR);
						}
					});
				}
			}
			
			return Utils.toList(list);
		}
		
		return items;
		
	}
	
	static System convert(System_V1 in) {
		if ( in == null )
			return null;
		
		System out = new System();
		// Id receives the interval number and SystemId the system number; ModuleParams reads them
		// as getIntervalNr and getSystemNr.
		out.Id = in.INTERVALNR;
		out.SystemId = in.SYSTEMNR;
		out.Header = in.SYSTEMBEZ;
		out.Title = in.INTERVALBEZ;
	
		return out;
	}
	
	// ----------------------------------------------------------------------------------------------------
	
	static List<Type> convertVTyp_V1(List<VTyp_V1> items){
		
		return F.translateNotNull(items, new F.Function<VTyp_V1, Type>() {

			@Override
			public Type perform(VTyp_V1 obj) {
				return convert(obj);
			}
		});
	}
	

	static Type convert(VTyp_V1 in) {
		
		if ( in == null )
			return null;
		
		Type out = new Type();
		out.Id = in.VTYPNR;
		out.Title= in.BEZ;
		out.Years = in.BAUJAHR;
		out. CCM = in.HUBRAUM;
		out.KW = in.LEISTUNG;
		out.Code = in.MOTOR;
	
		return out;
	}
}

/*
 * Turns web-service detail records into an ordered map from localized label to display text. The
 * public entry points take the response list and convert only its first record. The N-type path
 * reads every value from the record. The K-type path takes years, power, cylinders and type number
 * from the CatType and the rest from the record. Every entry goes through add, which drops empty
 * values and resolves the label from a string resource via the application context, so insertion
 * order is display order.
 */
package de.brilevia.modules.vehicleDetail.repository;

import android.text.TextUtils;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.enums.EAddOnVehicleLookupType;
import de.brilevia.modules.vehicleDetail.repository.ws.data.KTypDetail_V2;
import de.brilevia.modules.vehicleDetail.repository.ws.data.NTypDetail_V1;
import de.brilevia.object.cars.CatType;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VehicleDetailConverter {

	public static Map<String, String> convertNType(List<NTypDetail_V1> details) {
		// A null or empty list gives null rather than an empty map; records after the first are
		// ignored.
		if (F.isNullOrEmpty(details))
			return null;

		return convertNType(details.get(0));
	}

	public static Map<String, String> convertKType(CatType type, List<KTypDetail_V2> details) {
		if (F.isNullOrEmpty(details))
			return null;

		return convertKType(type, details.get(0));
	}

	static Map<String, String> convertNType(NTypDetail_V1 details) {
		if (details == null)
			return null;

		Map<String, String> map = new LinkedHashMap<String, String>();

		if (details.BjVon != null) {
			String text = details.BjVon.toString();
			// Values longer than four characters are split after the fourth, so "201203" becomes
			// "03.2012"; four characters or fewer are shown unchanged.
			if (text.length() > 4)
				text = text.substring(4) + '.' + text.substring(0, 4);

			add(map, R.string.textBaujahrVon, text);
		}

		if (details.BjBis != null) {
			String text = details.BjBis.toString();
			if (text.length() > 4)
				text = text.substring(4) + '.' + text.substring(0, 4);

			add(map, R.string.textBaujahrBis, text);
		}

		// If either bound is missing, a single kW entry is written from Utils.defaultIfNull of the
		// two; only when both are set do separate from and to entries appear.
		if (details.KwVon == null || details.KwBis == null) {
			add(map, R.string.textKw, F.toString(Utils.defaultIfNull(details.KwBis, details.KwVon)));
		} else {
			add(map, R.string.textKwVon, F.toString(details.KwVon));
			add(map, R.string.textKwBis, F.toString(details.KwBis));
		}

		if (details.PsVon == null || details.PsBis == null) {
			add(map, R.string.textPs, F.toString(Utils.defaultIfNull(details.PsBis, details.PsVon)));
		} else {
			add(map, R.string.textPsVon, F.toString(details.PsVon));
			add(map, R.string.textPsBis, F.toString(details.PsBis));
		}

		add(map, R.string.textCcm, F.toString(details.CcmTech));
		add(map, R.string.textTonnage, F.toString(details.Tonnage));
		add(map, R.string.textAcsKonfig, F.toString(details.AchsKonfig));
		add(map, R.string.textAufbauart, F.toString(details.Bauart));
		add(map, R.string.textMotorart, F.toString(details.MotArt));

		add(map, R.string.textName, F.toString(details.Bez));
		add(map, R.string.textAcsKonfigBez, F.toString(details.AchsKonfigBez));
		add(map, R.string.textBauartBez, F.toString(details.BauartBez));
		add(map, R.string.textMotArtBez, F.toString(details.MotArtBez));

		// The label for the registration number depends on the user's reference id, see
		// getRefNrTextId.
		add(map, getRefNrTextId(), details.RegNr);

		return map;
	}

	static Map<String, String> convertKType(CatType type, KTypDetail_V2 details) {
		if (details == null)
			return null;

		Map<String, String> map = new LinkedHashMap<String, String>();

		// Each CatType-derived entry is guarded on its own, so a null type still yields the
		// record's own fields.
		if (type != null && type.getStartYear() != null) {
			String text = type.getStartYear();
			if (text.length() > 4)
				text = text.substring(4) + '.' + text.substring(0, 4);

			add(map, R.string.textBaujahrVon, text);
		}

		if (type != null && type.getEndYear() != null) {
			String text = type.getEndYear();
			if (text.length() > 4)
				text = text.substring(4) + '.' + text.substring(0, 4);

			add(map, R.string.textBaujahrBis, text);
		}

		if (type != null)
			add(map, R.string.textKw, type.getKW());

		if (type != null)
			add(map, R.string.textPs, type.getPS());

		add(map, R.string.textEngineCode, details.MCODE);
		add(map, R.string.textHubraum, details.CCMSTEUER);

		if (type != null)
			add(map, R.string.textZyl, type.getCil());

		add(map, R.string.textVoltage, details.SPANNUNG);
		add(map, R.string.textAbs, details.ABS);
		add(map, R.string.textAsr, details.ASR);
		add(map, R.string.textMotorart, details.MOTART);
		add(map, R.string.textFahrzeugart, details.FZGART);
		add(map, R.string.textAntriebsart, details.ANTRART);
		add(map, R.string.textBremsart, details.BREMSART);
		add(map, R.string.textBremssystem, details.BREMSSYS);
		add(map, R.string.textKraftstoffart, details.KRSTOFFART);
		add(map, R.string.textKatart, details.KATART);
		add(map, R.string.textAufbauart, details.AUFBAUART);
		add(map, R.string.textGetriebeart, details.GETRART);
		add(map, R.string.textFuelCapacity, details.TANKINHALT);
		add(map, R.string.textTuren, details.TUEREN);

		if (type != null)
			add(map, R.string.textTecDocTypNr, F.toString(type.getTypeNr()));

		add(map, getRefNrTextId(), details.REGNR);
		add(map, R.string.textHubraum, details.CCMTECH);

		return map;
	}

	/**
	 * Both Swiss lookup codes select textKbaESA. Any other reference id, including null, selects
	 * textKbaNummer, since equals is called on the constant.
	 */
	static int getRefNrTextId() {
		String reId = getAppContext().getConfig().getUserConfig().getRefId();

		if (EAddOnVehicleLookupType.KeyNo_Swiss.getStringCode().equals(reId)) {
			return R.string.textKbaESA;
		}

		if (EAddOnVehicleLookupType.KeyNo_Swiss_NKW.getStringCode().equals(reId)) {
			return R.string.textKbaESA;
		}

		return R.string.textKbaNummer;
	}

	/**
	 * TextUtils.isEmpty skips null and zero-length values. The key is the localized label, so two
	 * resource ids with the same text share one entry. A repeated key keeps its first position in
	 * the LinkedHashMap but takes the new value.
	 */
	static void add(Map<String, String> map, int nameResId, String value) {
		if (TextUtils.isEmpty(value))
			return;
		map.put(getAppContext().getString(nameResId), value);
	}

	static AppContext getAppContext() {
		return TeccatApp.getAppContext();
	}

}

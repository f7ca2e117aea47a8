/*
 * Builds a session-bound SOAP catalog request that sends a KTypNr and a secartIds string, together
 * with FltNr, BinLkz and SprNr read from the app configuration, and turns the response data into a
 * list of GpsGenArtKritBit objects. Callers set both inputs through the setters before
 * createMessage runs, and read getData only after processResult has stored the parsed list.
 */
package de.brilevia.method.graphicalpart;

import de.brilevia.app.TeccatApp;
import de.brilevia.data.ws.WebResponse;
import de.brilevia.object.graphicalpart.GpsGenArtKritBit;
import de.brilevia.ws.CatalogMethod;

import java.util.LinkedHashMap;
import java.util.List;

public class MGenArtKritBitsFromSecarts extends CatalogMethod {
	public MGenArtKritBitsFromSecarts() {
		soapMethodName = "GenArtKritBitsFromSecarts";
		soapNamespace = "WebServiceMethodsDvse.DAT.GenArtKritBitsFromSecarts.Method";
		soapMethodVersion = "1";
		sessionRequired = true;
	}

	Integer kTypNr;
	String secartIds;
	List<GpsGenArtKritBit> data;

	@Override
	public String createMessage() {
		// The LinkedHashMap keeps insertion order, so getRequestMessage receives the parameters in
		// the order they are put here.
		LinkedHashMap<String, Object> parameters = new LinkedHashMap<>();
		parameters.put("KTypNr", kTypNr);
		parameters.put("secartIds", secartIds);
		// The configuration values are read each time a message is built, not stored on the
		// object.
		parameters.put("FltNr", TeccatApp.getConfig().getUserConfig().getFltNr());
		parameters.put("BinLkz", TeccatApp.getConfig().getUserConfig().getBinLkz());
		parameters.put("SprNr", TeccatApp.getConfig().getSprNr());
		return getRequestMessage(parameters);
	}

	@Override
	public void processResult(WebResponse response) {
		// Until this runs, data stays null and getData returns null.
		data = GpsGenArtKritBit.fromJson(response.getData());
	}

	public void setkTypNr(Integer kTypNr) {
		this.kTypNr = kTypNr;
	}

	public void setSecartIds(String secartIds) {
		this.secartIds = secartIds;
	}

	public List<GpsGenArtKritBit> getData() {
		return data;
	}

}

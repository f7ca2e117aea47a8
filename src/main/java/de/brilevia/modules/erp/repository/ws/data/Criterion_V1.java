/*
 * Data holder for one criterion: id, Despription, value and reference.
 */
package de.brilevia.modules.erp.repository.ws.data;

public class Criterion_V1 {

	public int CriterionId;
	public String Despription;
	public String Value;
	public short Reference;
}

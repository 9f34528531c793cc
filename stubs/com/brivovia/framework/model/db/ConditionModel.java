// Stand-in for the maker's platform, which this project can't have: a query condition: field, operand and value.
package com.brivovia.framework.model.db;

public class ConditionModel {
	private String field;
	private String operand;
	private String value;
	public void setField(String field) { this.field = field; }
	public String getField() { return field; }
	public void setOperand(String operand) { this.operand = operand; }
	public String getOperand() { return operand; }
	public void setValue(String value) { this.value = value; }
	public String getValue() { return value; }
}

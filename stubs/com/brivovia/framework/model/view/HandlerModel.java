// Stand-in for the maker's platform, which this project can't have: an event handler that names a
// business of the form.
package com.brivovia.framework.model.view;

public class HandlerModel implements Cloneable {
	private String name;
	private String fieldset;
	private String business;
	public void setName(String name) { this.name = name; }
	public String getName() { return name; }
	public void setFieldSet(String fieldset) { this.fieldset = fieldset; }
	public String getFieldSet() { return fieldset; }
	public void setBusiness(String business) { this.business = business; }
	public String getBusiness() { return business; }

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}

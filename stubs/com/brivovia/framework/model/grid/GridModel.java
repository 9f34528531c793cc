// Stand-in for the maker's platform, which this project can't have: a grid definition of a form.
package com.brivovia.framework.model.grid;

import com.brivovia.framework.model.view.ActionModel;

public class GridModel {
	private ColumnModel[] columns;
	private ActionModel[] actions;
	public void setColumns(ColumnModel[] columns) { this.columns = columns; }
	public ColumnModel[] getColumns() { return columns; }
	public void setActions(ActionModel[] actions) { this.actions = actions; }
	public ActionModel[] getActions() { return actions; }
}

// Stand-in for the maker's platform, which this project can't have: one page of a query: page number from 1 and rows per page.
package com.brivovia.framework.model;

public class PagingModel {
	private int pageno;
	private int pagesize;
	public void setPageNo(int pageno) { this.pageno = pageno; }
	public int getPageNo() { return pageno; }
	public void setPageSize(int pagesize) { this.pagesize = pagesize; }
	public int getPageSize() { return pagesize; }
}

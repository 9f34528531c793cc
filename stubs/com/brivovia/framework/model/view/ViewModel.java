// Stand-in for the maker's platform, which this project can't have: a form definition (view.xml).
package com.brivovia.framework.model.view;

public class ViewModel {
	private String name;
	private String wordtext;
	private PageModel[] pages;
	public void setName(String name) { this.name = name; }
	public String getName() { return name; }
	public void setWordText(String wordtext) { this.wordtext = wordtext; }
	public String getWordText() { return wordtext; }
	public void setPages(PageModel[] pages) { this.pages = pages; }
	public PageModel[] getPages() { return pages; }
}

/*
 * Holds one search string, null until set, which MainAddGroupFragPresenter receives from the event
 * bus and passes to its view's search.
 */
package kr.co.daldetor.commander2.main.data;

public class SearchTextData {

    String searchTextContent = null;

    public SearchTextData() {
    }

    public String getSearchTextContent() {
        return searchTextContent;
    }

    public void setSearchTextContent(String searchTextContent) {
        this.searchTextContent = searchTextContent;

    }
}

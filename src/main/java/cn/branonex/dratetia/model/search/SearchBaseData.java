/*
 * Holds the metadata that search payloads share: timings, cache and server source, a bad-words
 * flag, paging info, record counts and the split word list. SearchForumData, SearchFriendData,
 * SearchGroupData and SearchTopicPostData each add only a records list on top of it, so anything
 * placed here appears on all of them. Numbers default to zero, booleans to false and objects to
 * null until set. Nothing checks that returned counts stay within totals.
 */
package cn.branonex.dratetia.model.search;

import java.util.List;

public class SearchBaseData {
    private int executionTime;
    private boolean fromCache;
    private String fromServer;
    private boolean hasBadWords;
    private PageInfo pageInfo;
    /**
     * These are counts for the current response, kept apart from totalRecords; the class does not
     * compute one from another.
     */
    private int returnedPages;
    private int returnedRecords;
    private int searchTime;
    private List<String> splitWords;
    private int totalRecords;

    public int getExecutionTime() {
        return this.executionTime;
    }

    public String getFromServer() {
        return this.fromServer;
    }

    public PageInfo getPageInfo() {
        return this.pageInfo;
    }

    public int getReturnedPages() {
        return this.returnedPages;
    }

    public int getReturnedRecords() {
        return this.returnedRecords;
    }

    public int getSearchTime() {
        return this.searchTime;
    }

    public List<String> getSplitWords() {
        return this.splitWords;
    }

    public int getTotalRecords() {
        return this.totalRecords;
    }

    /**
     * The boolean getters use the is prefix, so the bean properties are fromCache and hasBadWords
     * even though the method is named isHasBadWords.
     */
    public boolean isFromCache() {
        return this.fromCache;
    }

    public boolean isHasBadWords() {
        return this.hasBadWords;
    }

    public void setExecutionTime(int executionTime) {
        this.executionTime = executionTime;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setFromServer(String fromServer) {
        this.fromServer = fromServer;
    }

    public void setHasBadWords(boolean hasBadWords) {
        this.hasBadWords = hasBadWords;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setReturnedPages(int returnedPages) {
        this.returnedPages = returnedPages;
    }

    public void setReturnedRecords(int returnedRecords) {
        this.returnedRecords = returnedRecords;
    }

    public void setSearchTime(int searchTime) {
        this.searchTime = searchTime;
    }

    public void setSplitWords(List<String> splitWords) {
        this.splitWords = splitWords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }
}

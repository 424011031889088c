/*
 * Static holder for one shared SearchResult list; the setter stores the given reference and the
 * getter returns it, null until set.
 */
package com.wellavo.fbreader.data;

import java.util.List;

public class ReaderGlobal {
    private static List<SearchResult> searchResultList;

    public static void setSearchResultList(List<SearchResult> searchResultList) {
        ReaderGlobal.searchResultList = searchResultList;
    }

    public static List<SearchResult> getSearchResultList() {
        return searchResultList;
    }
}

package com.wellavo.fbreader.data;

/**
 * One hit of a search in the reader, as ReaderGlobal holds it. Nothing in the app reads its contents.
 */
public class SearchResult {
}

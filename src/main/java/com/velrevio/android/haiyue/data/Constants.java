package com.velrevio.android.haiyue.data;

/**
 * Values shared across the app: the book-download broadcast and the ids the statistics send.
 */
public class Constants {

    /** Action of the broadcast sent when a downloaded book has been unpacked. */
    public static final String BROAD_CAST_DOWNLOAD_FINISH_KEY = "com.velrevio.android.haiyue.BROAD_CAST_DOWNLOAD_FINISH";

    /** Extra of that broadcast holding the Book. */
    public static final String BROAD_CAST_DOWNLOAD_BOOK_KEY = "com.velrevio.android.haiyue.BROAD_CAST_DOWNLOAD_BOOK";

    /** Shelf the statistics report books under. */
    public static final String shelfId = "1";

    /** Platform id the statistics send for this app (the same "3" DownTask sends). */
    public static final String platform = "3";
}

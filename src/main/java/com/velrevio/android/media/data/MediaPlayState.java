/*
 * Serializable record of one media item's play progress and duration within a book, plus a flag
 * string.
 */
package com.velrevio.android.media.data;

import java.io.Serializable;

public class MediaPlayState implements Serializable {
	public Long mediaId;
	public String bookId;
	public String flag; 
	public int progress; 
	public int duration; 
 
}

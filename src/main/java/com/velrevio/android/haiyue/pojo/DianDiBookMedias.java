package com.velrevio.android.haiyue.pojo;

import java.io.Serializable;

/**
 * One audio or video item of a book (fastjson bean). path is the stream URL; localPath and state (0 registered,
 * 1 downloaded, -1 deleted) are kept on the device only.
 */
public class DianDiBookMedias implements Serializable {

    private long mediaId;
    private String mediaName;
    private String path;
    private String coverUrl;
    private String bookId;
    private int mediaType;

    public String localPath;
    public int state;

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}

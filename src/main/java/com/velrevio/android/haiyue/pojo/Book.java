package com.velrevio.android.haiyue.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A book as the server sends it (fastjson bean: bookId, bookName, coverUrl, percent, mp3List, mp4List), plus what the
 * device keeps about its download: downLoadId, localPath (the folder the zip is unpacked into), state (1 = unpacked),
 * mCoverPath and mProbationRate for the reader.
 */
public class Book implements Serializable {

    public String bookId;
    public String bookName;
    public String coverUrl;
    public int percent;

    public long downLoadId;
    public String localPath;
    public int state;
    public String mCoverPath;
    public int mProbationRate;

    private List<DianDiBookMedias> mp3List = new ArrayList<DianDiBookMedias>();
    private List<DianDiBookMedias> mp4List = new ArrayList<DianDiBookMedias>();

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public List<DianDiBookMedias> getMp3List() {
        return mp3List;
    }

    public void setMp3List(List<DianDiBookMedias> mp3List) {
        this.mp3List = mp3List;
    }

    public List<DianDiBookMedias> getMp4List() {
        return mp4List;
    }

    public void setMp4List(List<DianDiBookMedias> mp4List) {
        this.mp4List = mp4List;
    }
}

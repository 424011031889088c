/*
 * Holds one playlist entry (path, media id, book id, name and cover) and treats two entries as
 * equal when their mediaID matches.
 */
package com.velrevio.android.media.audio;

/**
 * 音频的播放链接地址：path ,mediaID,名称name ,封面：cover
 *
 */

public class AudioPlayTrac{

    public String path;
    public long mediaID;
    public String bookId;
    public String name;
    public String cover;
    @Override
    public boolean equals(Object obj) {
        boolean isSame = false;
        if (obj != null && obj instanceof AudioPlayTrac) {
            AudioPlayTrac trac = (AudioPlayTrac) obj;
            // Only mediaID counts here, so a probe holding just an id lets indexOf find the track.
            if (trac.mediaID == this.mediaID) {
                isSame = true;
            }
        }
        return isSame;
    }
}

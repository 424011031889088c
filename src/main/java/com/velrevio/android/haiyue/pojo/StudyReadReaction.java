/*
 * Data holder for one reading reaction that fastjson fills through its setters; unlike Student it
 * is not Serializable, so it cannot go through DataUtils.saveSerializable or into an Intent extra
 * as a Serializable.
 */
package com.velrevio.android.haiyue.pojo;

/**
 * A reading reaction as the server sends it (fastjson bean). The counts and the like flag come as text.
 */
public class StudyReadReaction {

    private String id;
    private String name;
    private String info;
    private String createDate;
    /**
     * Strings, so a count such as "12" must be parsed before any arithmetic, and a missing value
     * stays null rather than 0.
     */
    private String likeSum;
    private String commentSum;
    /**
     * Text as well; compare it as a string instead of treating it as a boolean.
     */
    private String isLike;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getLikeSum() {
        return likeSum;
    }

    public void setLikeSum(String likeSum) {
        this.likeSum = likeSum;
    }

    public String getCommentSum() {
        return commentSum;
    }

    public void setCommentSum(String commentSum) {
        this.commentSum = commentSum;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }
}

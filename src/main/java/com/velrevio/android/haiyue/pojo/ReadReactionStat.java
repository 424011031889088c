/*
 * Bean that holds a StudyReadReaction together with three int counters (myVote, myRecommend,
 * recommendSize) and the related Student and Book. Every field is a plain get/set pair with no
 * checks.
 */
package com.velrevio.android.haiyue.pojo;

public class ReadReactionStat {

    private StudyReadReaction readReaction;

    /**
     * The counters start at 0 until a setter runs. Nothing limits them to 0 or 1, or to
     * non-negative values.
     */
    private int myVote=0;
    private int myRecommend=0;
    private int recommendSize=0;


    public int getRecommendSize() {
        return recommendSize;
    }

    public void setRecommendSize(int recommendSize) {
        this.recommendSize = recommendSize;
    }

    public int getMyVote() {
        return myVote;
    }

    public void setMyVote(int myVote) {
        this.myVote = myVote;
    }

    public int getMyRecommend() {
        return myRecommend;
    }

    public void setMyRecommend(int myRecommend) {
        this.myRecommend = myRecommend;
    }

    public StudyReadReaction getReadReaction() {
        return readReaction;
    }

    public void setReadReaction(StudyReadReaction readReaction) {
        this.readReaction = readReaction;
    }

    /**
     * student and book stay null until their setters are called.
     */
    private Student student;

    private Book book;

    public Student getStudent() {
        return student;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }
}

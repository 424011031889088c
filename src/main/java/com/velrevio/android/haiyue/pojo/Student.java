/*
 * Data holder for the logged-in student that fastjson fills from server JSON and writes back out
 * through its getter and setter pairs; the nested SchoolClass, School, Euser and TLevel classes
 * mirror the nested JSON objects. The outer class and every nested class implement Serializable,
 * and all their fields are strings, ints or those classes, so a whole Student can go through Java
 * object serialization as well as JSON.
 */
package com.velrevio.android.haiyue.pojo;

import java.io.Serializable;

/**
 * The logged-in student as the server sends it (fastjson bean): id, names, code, avatar, class and school, points and
 * level.
 */
public class Student implements Serializable {

    private String id;
    private String name;
    /**
     * name and nickname are separate fields, each possibly null; neither falls back to the other
     * here.
     */
    private String nickname;
    private String stdCode;
    private String stdAvatar;
    /**
     * Any of these nested objects is null when the JSON lacks it, so a chain such as
     * getSchoolClass().getSchool().getName() must check each step.
     */
    private SchoolClass schoolClass;
    private Euser euser;
    private TLevel tLevel;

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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getStdCode() {
        return stdCode;
    }

    public void setStdCode(String stdCode) {
        this.stdCode = stdCode;
    }

    public String getStdAvatar() {
        return stdAvatar;
    }

    public void setStdAvatar(String stdAvatar) {
        this.stdAvatar = stdAvatar;
    }

    public SchoolClass getSchoolClass() {
        return schoolClass;
    }

    public void setSchoolClass(SchoolClass schoolClass) {
        this.schoolClass = schoolClass;
    }

    public Euser getEuser() {
        return euser;
    }

    public void setEuser(Euser euser) {
        this.euser = euser;
    }

    public TLevel getTLevel() {
        return tLevel;
    }

    public void setTLevel(TLevel tLevel) {
        this.tLevel = tLevel;
    }

    /** The student's class: its title and its school. */
    public static class SchoolClass implements Serializable {
        private String title;
        private School school;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public School getSchool() {
            return school;
        }

        public void setSchool(School school) {
            this.school = school;
        }
    }

    /**
     * Holds only the school's name; it is reached through SchoolClass.getSchool().
     */
    public static class School implements Serializable {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /** The student's account: the points earned. */
    public static class Euser implements Serializable {
        /**
         * Defaults to 0 when the JSON omits it, since an int cannot be null.
         */
        private int point;

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }
    }

    /** The student's level: its name and the points that reach the next one. */
    public static class TLevel implements Serializable {
        /**
         * Also a primitive: a missing toPoint reads as 0, not as absent, while a missing levelName
         * stays null.
         */
        private int toPoint;
        private String levelName;

        public int getToPoint() {
            return toPoint;
        }

        public void setToPoint(int toPoint) {
            this.toPoint = toPoint;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }
    }
}

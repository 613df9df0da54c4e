/*
 * Plain holder for one table row: the DAO's reader builds it, and insert binds it field by field.
 */
package com.ZalriVo.Unseen.NoBlueTicks.HomeRoomDatabase;

/**
 * One row of unseen_users_table; UserDao_Impl maps each field to its column (id, profimg,
 * usernames, messages, datetimes, packgname, extracolName, setJunks, setCounter, packgNumber).
 */
public class UsersData {
    /**
     * Stays 0 on objects not yet stored; only rows read back carry the id the table assigned.
     */
    public int id;
    private String profImg;
    private String name;
    private String text;
    private String datetime;
    private String pckgName;
    private String extraUserName;
    /**
     * Rows with junks set to true are the ones ClearAllJunks removes.
     */
    private boolean junks;
    /**
     * Per-sender count stored in setCounter; counter updates change it on all of a sender's rows
     * at once.
     */
    private int namescounter;
    /**
     * Tests expect values 1 to 7 across the supported source packages, with an app's alternate
     * packages sharing its number.
     */
    public int packNumber;

    public UsersData(String profImg, String name, String text, String datetime, String pckgName,
                     String extraUserName, boolean junks, int namescounter, int packNumber) {
        this.profImg = profImg;
        this.name = name;
        this.text = text;
        this.datetime = datetime;
        this.pckgName = pckgName;
        this.extraUserName = extraUserName;
        this.junks = junks;
        this.namescounter = namescounter;
        this.packNumber = packNumber;
    }

    /**
     * Shorthand that creates the row with junks false.
     */
    public UsersData(String profImg, String name, String text, String datetime, String pckgName,
                     String extraUserName, int namescounter, int packNumber) {
        this(profImg, name, text, datetime, pckgName, extraUserName, false, namescounter, packNumber);
    }

    public String getProfImg() {
        return profImg;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getPckgName() {
        return pckgName;
    }

    public String getExtraUserName() {
        return extraUserName;
    }

    public boolean isJunks() {
        return junks;
    }

    public void setJunks(boolean junks) {
        this.junks = junks;
    }

    public int getNamescounter() {
        return namescounter;
    }

    public int getPackNumber() {
        return packNumber;
    }
}

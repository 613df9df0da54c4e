/*
 * Holds one message entry, built either from a single audio id string or from a file with its name
 * and path. The file form also records whether the item is a video. The getters and setters read
 * and change these values afterwards.
 */
package com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.MessagesHelper;

import java.io.File;

public class MessageModel {

    public String name;
    public String path;
    private boolean isVids;
    private File itemFiles;
    public String audioId;


    /**
     * Only audioId is set; name, path and the file stay null and isVids stays false.
     */
    public MessageModel(String url) {
        this.audioId = url;
    }

    public MessageModel(File itemFile, String name, String path) {
        this.itemFiles = itemFile;
        this.name = name;
        this.path = path;

        // The check is case-sensitive, so "clip.MP4" gives false; a null itemFile throws here.
        if (itemFile.getName().endsWith(".mp4")) {
            isVids = true;
        } else {
            isVids = false;
        }
    }

    public File getWappFile() {
        return itemFiles;
    }

    /**
     * Replacing the file does not recompute isVids, so the flag can stop matching the file's
     * extension.
     */
    public void setWappFile(File itemFile) {
        this.itemFiles = itemFile;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessagesPath() {
        return path;
    }

    public void setMessagesPath(String path) {
        this.path = path;
    }

    public boolean isVids() {
        return isVids;
    }

    public void setVids(boolean vids) {
        isVids = vids;
    }

}

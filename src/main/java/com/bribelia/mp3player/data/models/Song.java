package com.bribelia.mp3player.data.models;

/**
 * One audio file of the device's media store. A cursorId of -1 means no song.
 */
public class Song {
    public long cursorId = -1;
    public String title = "";
    public String artistName = "";
    public long duration;
    /**
     * Path of the audio file.
     */
    public String data = "";
    public long albumId;
    public long dateModified;
}

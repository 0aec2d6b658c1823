/*
 * Plain holder for one music entry from the media library. Strings start null and the rating
 * starts at 0 until the setters fill them. Only the path and name have getters. It has no equals,
 * so two entries for the same path are distinct objects in a list or set.
 */
package cn.evledex.thinkdrive.logic.db.model;

/**
 * 媒体库中的音乐
 */
public class MusicInfo {
    /**
     * Stays 0 when no rating is set.
     */
    private int musicRating = 0;
    private String musicPath = null;
    private String musicName = null;
    private String musicAlbum = null;
    private String musicArtist = null;
    private String musicAlbumKey = null;
    /** 专辑封面路径 */
    private String musicAlbumArtPath = null;

    public void setMusicRating(int musicRating) {
        this.musicRating = musicRating;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setMusicAlbum(String musicAlbum) {
        this.musicAlbum = musicAlbum;
    }

    public void setMusicArtist(String musicArtist) {
        this.musicArtist = musicArtist;
    }

    public void setMusicAlbumKey(String musicAlbumKey) {
        this.musicAlbumKey = musicAlbumKey;
    }

    public void setMusicAlbumArtPath(String musicAlbumArtPath) {
        this.musicAlbumArtPath = musicAlbumArtPath;
    }
}

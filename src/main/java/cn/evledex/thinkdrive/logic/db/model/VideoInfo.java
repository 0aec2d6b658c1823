/*
 * Holder for one media library video: its name, path, size and thumbnail path. It is not mapped to
 * a table, and it has no equals, so the same path can appear twice in a list.
 */
package cn.evledex.thinkdrive.logic.db.model;

/**
 * 媒体库中的视频
 */
public class VideoInfo {
    private String videoName = null;
    private String videoPath = null;
    /**
     * Starts at 0 until setVideoSize fills it.
     */
    private long videoSize = 0;
    /** 缩略图路径 */
    private String videoIcon = null;

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public String getVideoIcon() {
        return videoIcon;
    }

    public void setVideoIcon(String videoIcon) {
        this.videoIcon = videoIcon;
    }
}

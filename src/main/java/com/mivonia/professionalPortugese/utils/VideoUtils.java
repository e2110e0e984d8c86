/*
 * Maps a video's name to its file under DownloadVideos in the files folder, and records on each
 * VideoResponse whether that file exists.
 */
package com.mivonia.professionalPortugese.utils;

import com.mivonia.professionalPortugese.ProfessionalApplication;
import com.mivonia.professionalPortugese.model.VideoResponse;

import java.io.File;
import java.util.List;

/**
 * Videos kept on the device: DownloadVideos/&lt;name without [^\w\s]&gt;.mp4 in the files folder.
 */
public class VideoUtils {

    /**
     * "true" when the video of this name is kept on the device, else "false".
     */
    public static String checkVideoFileExist(String name) {
        return String.valueOf(getVideoFile(name).exists());
    }

    /**
     * The file that keeps the video of this name on the device.
     */
    public static File getVideoFile(String name) {
        // Only ASCII letters, digits, underscore and whitespace are kept in the name. For example,
        // "Exame: Tórax (1)" becomes "Exame Trax 1.mp4".
        return new File(new File(ProfessionalApplication.getFilesDirectory(), "DownloadVideos"),
                name.replaceAll("[^\\w\\s]", "") + ".mp4");
    }

    /**
     * Marks the videos kept on the device as not online, the others as online.
     */
    public static void checkVideoExist(List<VideoResponse> videos) {
        if (videos != null) {
            for (VideoResponse video : videos) {
                // Online means there is no file on the device; VideoFragment then streams by id
                // instead of playing a file. A null list is left alone.
                video.setIsOnline(!"true".equals(checkVideoFileExist(video.getName())));
            }
        }
    }
}

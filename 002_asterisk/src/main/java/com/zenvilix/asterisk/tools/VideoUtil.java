/*
 * Reports a sound file's length in whole seconds from its Java Sound file format, as frame count
 * divided by frame rate.
 */
package com.zenvilix.asterisk.tools;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * 录音文件工具
 */
public class VideoUtil {

    private VideoUtil() {
    }

    /**
     * wav 录音时长（秒）
     */
    public static long getDuration(String path) throws IOException, UnsupportedAudioFileException {
        AudioFileFormat format = AudioSystem.getAudioFileFormat(new File(path));
        // The cast truncates the fraction; for example, 84000 frames at 8000 frames per second
        // gives 10.
        return (long) (format.getFrameLength() / format.getFormat().getFrameRate());
    }
}

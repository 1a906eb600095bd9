/*
 * Small file helpers create directories and files, delete files and copy one file to another. They
 * log each success and log IO failures rather than throwing them. The create, delete and copy
 * methods prefix their path with a drive string chosen once at class load.
 */
package com.zenvilix.asterisk.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(FileUtils.class);

    /**
     * Set in the static block to "D:" when os.name contains "windows" in any case, and to empty
     * otherwise, so "/data/a.wav" becomes "D:/data/a.wav" on Windows and stays unchanged
     * elsewhere.
     */
    private static String WIN_D;

    static {
        if (System.getProperty("os.name").toLowerCase().contains("windows")) {
            WIN_D = "D:";
        } else {
            WIN_D = "";
        }
    }

    public static void createDir(String file) {
        file = WIN_D + file;
        File directory = new File(file);
        if (!directory.exists()) {
            // mkdirs also creates missing parents; nothing is logged when the directory already
            // exists or creation fails.
            if (directory.mkdirs()) {
                LOGGER.info("成功创建文件夹 - {}", directory.getAbsolutePath());
            }
        }
    }

    public static void createFileAndDir(String file) {
        try {

            file = WIN_D + file;

            File ecdh = new File(file);
            if (!ecdh.getParentFile().exists()) {
                if (ecdh.getParentFile().mkdirs()) {
                    LOGGER.info("成功创建文件夹 - {}", ecdh.getParentFile().getAbsolutePath());
                }
            }
            // createNewFile returns false for an existing file and leaves it untouched; an
            // IOException is logged and not rethrown.
            if (ecdh.createNewFile()) {
                LOGGER.info("成功创建文件 - {}", ecdh.getAbsolutePath());
            }
        } catch (IOException e) {
            LOGGER.error("文件操作异常", e);
        }
    }

    public static boolean deleteFile(String file) {
        file = WIN_D + file;
        File ecdh = new File(file);
        if (ecdh.exists()) {
            // Returns true only when the path exists, is a regular file and was deleted;
            // directories and missing paths give false.
            if (ecdh.isFile() && ecdh.delete()) {
                LOGGER.info("成功删除文件 - {}", file);
                return true;
            }
        }
        return false;
    }

    public static Boolean copyFileByNio(String sourcePath, String destPath) {
        // This call gets the unprefixed path because createFileAndDir adds WIN_D itself; the
        // prefix is added below for the streams.
        createFileAndDir(destPath);

        sourcePath = WIN_D + sourcePath;
        destPath = WIN_D + destPath;

        FileChannel input = null;
        FileChannel output = null;
        try {
            input = new FileInputStream(new File(sourcePath)).getChannel();
            // Opening the output stream truncates the destination, so an existing file is
            // overwritten.
            output = new FileOutputStream(new File(destPath)).getChannel();
            output.transferFrom(input, 0, input.size());
            LOGGER.info("文件复制成功 {} -> {}", sourcePath, destPath);
            return true;
        } catch (Exception e) {
            LOGGER.error("文件复制异常", e);
        } finally {
            // Each channel is closed in its own try, so a failure closing the input still lets the
            // output close.
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                LOGGER.error("关闭文件流异常", e);
            }
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                LOGGER.error("关闭文件流异常", e);
            }
        }
        return false;
    }

    public static boolean isExists(String file) {
        File ecdh = new File(file);
        return ecdh.exists();
    }

}

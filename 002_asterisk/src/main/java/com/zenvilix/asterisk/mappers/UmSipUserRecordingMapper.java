/*
 * Repairs the recordings of one owner whose recording time is null or empty. Each such recording
 * with a path meets one of three outcomes. If it is the named file and deleteFile is set, its row
 * and file are removed. If its measured duration is 3 or less, its row and file are removed.
 * Otherwise the duration is saved on the row.
 */
package com.zenvilix.asterisk.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.entity.UmSipUserRecording;
import com.zenvilix.asterisk.tools.VideoUtil;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* @Description: (UmSipUserRecording)表数据库访问层
*
*/
public interface UmSipUserRecordingMapper extends BaseMapper<UmSipUserRecording> {

    /**
     * An interface field is implicitly public static final, so this logger is one shared instance.
     */
    Logger log = LoggerFactory.getLogger(UmSipUserRecordingMapper.class);

    /**
    * @Description: 修正所有无录音时长的信息
    *
    */
    default void updateRecordingTime(String deviceId, String fileName, boolean deleteFile) {

        LambdaQueryWrapper<UmSipUserRecording> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(UmSipUserRecording::getOwnerNumber, deviceId);
        // The nested and keeps the or inside parentheses, as owner = ? AND (time IS NULL OR time =
        // ''); without it the or would also match rows of other owners.
        wrapper.and(wra -> {
            wra.isNull(UmSipUserRecording::getRecordingTime)
            .or()
            .eq(UmSipUserRecording::getRecordingTime, "");
        });
        List<UmSipUserRecording> recordingList = selectList(wrapper);
        for (UmSipUserRecording userRecording : recordingList) {
            String recordingFilePath = userRecording.getRecordingFilePath();
            if (StringUtils.isNotBlank(recordingFilePath)) {
                File file = new File(recordingFilePath);
                // A null fileName equals a null stored file name here. The row is deleted before
                // the file, so a failed file delete leaves the file without a row and is only
                // logged.
                if (deleteFile && StringUtils.equals(fileName, userRecording.getRecordingFileName())) {
                    // 指定的文件需要删除时直接删除记录和文件
                    deleteById(userRecording.getId());
                    boolean deleteFileResult = file.delete();
                    if (!deleteFileResult) {
                        log.error("删除录音文件 - " + recordingFilePath + " 异常");
                    }
                } else {
                    // A missing file leaves the row untouched, and an exception while reading the
                    // duration is logged for that record so the loop goes on.
                    if (file.exists()) {
                        try {
                            long duration = VideoUtil.getDuration(recordingFilePath);
                            if (duration <= 3) {
                                // 不超过三秒就删除记录和文件
                                deleteById(userRecording.getId());
                                boolean deleteFileResult = file.delete();
                                if (!deleteFileResult) {
                                    log.error("删除录音文件 - " + recordingFilePath + " 异常");
                                }
                            } else {
                                userRecording.setRecordingTime(duration + "");
                                updateById(userRecording);
                            }
                        } catch (Exception e) {
                            log.error("读取语音文件异常", e);
                        }
                    }
                }
            }
        }
    }

}

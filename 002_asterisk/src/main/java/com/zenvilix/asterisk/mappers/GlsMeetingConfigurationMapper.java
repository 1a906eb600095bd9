/*
 * Reads the meeting settings, encryption mode and join mode, from gls_meeting_configuration into a
 * small holder class.
 */
package com.zenvilix.asterisk.mappers;

import org.apache.ibatis.annotations.Select;

/**
 * The query has no ORDER BY, so under limit 1 it takes whichever row the database returns first.
 * An empty table yields null.
 */
public interface GlsMeetingConfigurationMapper {

    /**
     * 查询会议配置
     */
    @Select({"select c.encryption_mode           \n" +
            "       ,c.join_mode                \n" +
            "  from gls_meeting_configuration c \n" +
            " limit 1"})
    GlsMeetingConfiguration queryMeetingConfig();


    /**
     * 会议配置
     */
    class GlsMeetingConfiguration{

        /**
         * 加密模式
         */
        private String encryptionMode;
        /**
         * 加入方式
         */
        private String joinMode;

        public String getEncryptionMode() {
            return encryptionMode;
        }

        public void setEncryptionMode(String encryptionMode) {
            this.encryptionMode = encryptionMode;
        }

        public String getJoinMode() {
            return joinMode;
        }

        public void setJoinMode(String joinMode) {
            this.joinMode = joinMode;
        }
    }
}

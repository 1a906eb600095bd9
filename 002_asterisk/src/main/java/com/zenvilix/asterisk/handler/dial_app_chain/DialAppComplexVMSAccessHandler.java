/*
 * Runs an interactive voicemail session over FastAGI for calls whose route business key matches
 * the complex VMS access code, and passes every other call down the handler chain. handle answers
 * the call and checks a keypad login against the SIP user password. An entry containing '*'
 * instead checks a hunt group's VMS password. It then drives nested keypad menus for listening to,
 * forwarding, replying to and deleting messages, recording greetings and changing the password.
 * One SqlSession serves every mapper for the whole call. The mailbox key held in caller (account
 * code or hunt group number) selects both database rows and the voicemail directory. The private
 * helpers each act on one message or mailbox and are called from the listen menus.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.GsHuntGroup;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.UserData;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.GsHuntGroupMapper;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.UserdataMapper;
import com.zenvilix.asterisk.tools.FileUtils;
import com.zenvilix.asterisk.tools.VoiceMailUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiHangupException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 复杂语音信箱登陆的callerApp流程记录
 */
public class DialAppComplexVMSAccessHandler extends DialAppHandler {

    /**
     * Logger named after the runtime class; used for hangup notices and for the formatted message
     * time in listenMessageDateAndUser.
     */
    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    /**
     * Returns R.stop once this handler has dealt with the call (session finished, too many errors,
     * unknown hunt group, hangup or reply transfer); any other business key goes unchanged to the
     * next handler. An AgiException other than a hangup propagates after the finally block has
     * run.
     */
    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        // Only the complex VMS access code enters the voicemail flow; everything else skips
        // straight to the chain call at the end.
        if (SipUserBusinessEnum.COMPLEX_VMS_ACCESS_CODE.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {

            // caller starts as the channel's account code and is the mailbox key for every mapper
            // call, file path and the final MWI call; the hunt-group login overwrites it with the
            // group number.
            String caller = request.getAccountCode();
            String deviceId = dialApp.getRouteResult().getDeviceId();
            // Try-with-resources closes the session on every exit, including the early returns
            // deep inside the menus; all lookups and updates below share this one session.
            try (SqlSession sqlSession = C3P0DataSourceFactory.openSession(true)) {
                SipUserMapper sipUserMapper = sqlSession.getMapper(SipUserMapper.class);
                UserdataMapper userdataMapper = sqlSession.getMapper(UserdataMapper.class);
                // Read once for the login check; the password-change menu rereads it so its
                // comparison uses the value stored at that moment.
                String sipUserPassword = sipUserMapper.getSipUserPasswordByDeviceId(deviceId);
                // The call is answered before the first playback, and the welcome prompt plays
                // once rather than on each login retry.
                channel.answer();
                channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.S_WELCOME_TO_VOICEMAIL_SYSTEM.getCode()));
                // Shared failure counter for blank and wrong logins. Each failure also decrements
                // loginTry, so the for-counter never advances and this counter alone ends the
                // loop: failures 1 and 2 see 1 and 2 and replay the retry prompt, and failure 3
                // sees 3, plays the too-many prompt and stops.
                int incorrectLoginCount = 1;
                for (int loginTry = 0; loginTry < 3; loginTry++) {
                    // Allows one digit more than the stored password, so a longer entry is
                    // compared in full and fails instead of being cut down to a matching prefix;
                    // for a 6-digit password, 1234567 is read whole. Waits up to 5000 ms.
                    String data = channel.getData(VoiceFileEnum.G_VOICE_MSG_VMS.getCode(), 5000L, sipUserPassword.length() + 1);
                    // A blank entry counts as a failed login exactly like a wrong password.
                    if (StringUtils.isBlank(data)) {
                        // 输入为空
                        loginTry--;
                        if (incorrectLoginCount++ >= 3) {
                            channel.sendCommand(new PlaybackCommand(3, VoiceFileEnum.G_SORRY_YOUR_INCORRECT_INPUT_TOO_MANY.getCode()));
                            return R.stop();
                        }
                        channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_SORRY_YOUR_INPUT_INCORRECT.getCode()));
                    } else {
                        // Set only after the hunt-group password matches; it bypasses the SIP
                        // password comparison and disables main-menu option 3.
                        boolean isHuntGroup = false;
                        // Any '*' in the first entry switches to hunt-group login, and the digits
                        // entered are then never compared with the SIP password.
                        if (data.contains("*")) {
                            // 可能是输入的部门密码
                            String groupNumber = channel.getData(VoiceFileEnum.G_INPUT_HUNT_GROUP_NO.getCode(), 5000L, 6);
                            // The group number (up to 6 digits) is looked up in the same session.
                            GsHuntGroupMapper gsHuntGroupMapper = sqlSession.getMapper(GsHuntGroupMapper.class);
                            GsHuntGroup gsHuntGroup = gsHuntGroupMapper.queryGsHuntGroupByGroupNumber(groupNumber);
                            // An unknown group ends the call with a message right away instead of
                            // counting as a login failure.
                            if (ObjectUtils.isEmpty(gsHuntGroup)) {
                                return R.stop("寻线组不存在");
                            }
                            // Same one-extra-digit limit as the SIP password; a single mismatch
                            // stops the call with no retry.
                            String groupPwd = channel.getData(VoiceFileEnum.G_PLEASE_ENTER_PASSWORD.getCode(), 5000L, gsHuntGroup.getAuthenticationVmsPassword().length() + 1);
                            if (!StringUtils.equals(groupPwd, gsHuntGroup.getAuthenticationVmsPassword())) {
                                return R.stop();
                            }
                            isHuntGroup = true;
                            // From here on the mailbox is the hunt group's, so message lists, file
                            // paths and the MWI call in finally all use the group number.
                            caller = groupNumber;
                        }
                        // 密码正确
                        if(StringUtils.equals(data, sipUserPassword) || isHuntGroup) {
                            // Main menu with three tries: 1 listen, 2 greetings, 3 change password
                            // (SIP users only). A '\0' result (no key) uses up a try, while other
                            // keys reset j to replay the menu. A completed option falls through to
                            // the break below, so the session ends after one function instead of
                            // returning here.
                            for (int j = 0; j < 3; j++) {
                                char menuChar = channel.getOption(VoiceFileEnum.S_RETRIEVE_MESSAGE_PLEASE_PRESS_ONE.getCode(), "1234567890*#");
                                if ('1' == menuChar) {
                                    // An empty mailbox plays a notice, then the break after the
                                    // main-menu branches ends the session.
                                    if (userdataMapper.hasNoMessage(caller)) {
                                        channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.S_YOU_HAVE_NO_MESSAGE.getCode()));
                                    } else {
                                        // A full mailbox only warns; listening continues.
                                        if (userdataMapper.isFull(caller)) {
                                            channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.S_YOUR_MESSAGE_SPACE_INSUFFICIENT.getCode()));
                                        }
                                        // Listen menu with up to three tries. Both lists are
                                        // reloaded on every pass, so the spoken counts and the
                                        // prompt reflect messages just marked read or deleted.
                                        tryListen:
                                        for (int i = 0; i < 3; i++) {
                                            // The second argument false fills newList and true
                                            // fills oldList; deleteAllOldMessage uses true for the
                                            // set it removes.
                                            List<UserData> newList = userdataMapper.listByAccountcodeAndVmnew(caller, false);
                                            List<UserData> oldList = userdataMapper.listByAccountcodeAndVmnew(caller, true);
                                            channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_YOU_HAVE.getCode()));
                                            channel.sayNumber(newList.size() + "");
                                            channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.S_UNREAD_MESSAGE.getCode()));
                                            channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_YOU_HAVE.getCode()));
                                            channel.sayNumber(oldList.size() + "");
                                            channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.S_READ_MESSAGE.getCode()));
                                            // Prompt choice: the old-only prompt by default, the
                                            // new-only prompt when there are new but no old
                                            // messages, and the combined prompt when both exist.
                                            // With 2 new and 0 old, the new-only prompt plays.
                                            String file = VoiceFileEnum.S_LISTEN_OLD_MESSAGE.getCode();
                                            if (!newList.isEmpty()) {
                                                if (oldList.isEmpty()) {
                                                    file = VoiceFileEnum.S_LISTEN_NEW_MESSAGE.getCode();
                                                } else {
                                                    file = VoiceFileEnum.S_LISTEN_NEW_AND_OLD_MESSAGE.getCode();
                                                }
                                            }
                                            // Keys here: 1 new messages, 2 old messages, 3 delete
                                            // all old, '*' back.
                                            char listenChar = channel.getOption(file, "1234567890*#");
                                            if ('1' == listenChar) {
                                                // Asking for new messages when there are none just
                                                // replays the listen menu with fresh tries.
                                                if (newList.isEmpty()) {
                                                    i = -1;
                                                    continue;
                                                }
                                                // index walks newList; the first message plays and
                                                // is marked read at once.
                                                int index = 0;
                                                // Playback takes the path without extension:
                                                // CALLEEID is replaced by the mailbox key and the
                                                // file name comes from the database row.
                                                channel.sendCommand(new PlaybackCommand(1, "/datacenter/astvar/sounds/voicemail/CALLEEID/".replace("CALLEEID", caller) + newList.get(index).getFilename()));
                                                // 设置已读不再是新留言
                                                userdataMapper.readMessage(newList.get(index).getId());
                                                // Per-message menu with three tries. Each handled
                                                // key resets n, so only idle results use them up.
                                                // Leaving by break also sets i to -1, so the listen
                                                // menu restarts with reloaded lists.
                                                tryNewMessage:
                                                for (int n = 0; n < 3; n++) {
                                                    char newMenuChar = channel.getOption(VoiceFileEnum.S_LISTEN_NEXT_MESSAGE.getCode(), "1234567890*#");
                                                    if ('1' == newMenuChar) {
                                                        // 下一条
                                                        if (++index < 0 || index >= newList.size()) {
                                                            // Stepping past either end returns to the listen
                                                            // menu: with 2 new messages, Next from index 1 makes
                                                            // index 2, which equals the size.
                                                            i = -1;
                                                            break tryNewMessage;
                                                        }
                                                        // A successful move restarts this menu with three
                                                        // fresh tries.
                                                        n = -1;
                                                        channel.sendCommand(new PlaybackCommand(1, "/datacenter/astvar/sounds/voicemail/CALLEEID/".replace("CALLEEID", caller) + newList.get(index).getFilename()));
                                                        // Each message is marked read when Next reaches it;
                                                        // Previous and Repeat replay messages that were
                                                        // already marked.
                                                        userdataMapper.readMessage(newList.get(index).getId());
                                                    } else if ('2' == newMenuChar) {
                                                        // 上一条
                                                        if (--index < 0 || index >= newList.size()) {
                                                            i = -1;
                                                            break tryNewMessage;
                                                        }
                                                        n = -1;
                                                        channel.sendCommand(new PlaybackCommand(1, "/datacenter/astvar/sounds/voicemail/CALLEEID/".replace("CALLEEID", caller) + newList.get(index).getFilename()));
                                                    } else if ('3' == newMenuChar) {
                                                        // 重复
                                                        n = -1;
                                                        channel.sendCommand(new PlaybackCommand(1, "/datacenter/astvar/sounds/voicemail/CALLEEID/".replace("CALLEEID", caller) + newList.get(index).getFilename()));
                                                    } else if ('5' == newMenuChar) {
                                                        // 删除
                                                        deleteMessage(channel, userdataMapper, caller, newList.get(index));
                                                        // After a delete, newList is stale, so control goes
                                                        // back to the listen menu to reload it.
                                                        i = -1;
                                                        break tryNewMessage;
                                                    } else if ('6' == newMenuChar) {
                                                        // 删除所有旧留言
                                                        n = -1;
                                                        deleteAllOldMessage(channel, userdataMapper, caller);
                                                    } else if ('7' == newMenuChar) {
                                                        // 回复留言
                                                        return replyMessage(channel, newList.get(index));
                                                    } else if ('8' == newMenuChar) {
                                                        // 读取消息日期和用户
                                                        n = -1;
                                                        listenMessageDateAndUser(channel, newList.get(index));
                                                    } else if ('*' == newMenuChar) {
                                                        // 退出
                                                        i = -1;
                                                        break tryNewMessage;
                                                    } else {
                                                        // Only a '\0' result uses up a try; unlisted keys
                                                        // such as 0, 4 or # replay the menu.
                                                        if (newMenuChar != '\0') {
                                                            n = -1;
                                                        }
                                                    }
                                                }
                                            } else if ('2' == listenChar) {
                                                // Same empty-list replay as for new messages.
                                                if (oldList.isEmpty()) {
                                                    i = -1;
                                                    continue;
                                                }
                                                int oldIndex = 0;
                                                // This path plays old messages without calling
                                                // readMessage.
                                                channel.sendCommand(new PlaybackCommand(1, "/datacenter/astvar/sounds/voicemail/CALLEEID/".replace("CALLEEID", caller) + oldList.get(oldIndex).getFilename()));
                                                // The old-message menu mirrors the new one, adds 4
                                                // for forwarding, and leaves on either end of the
                                                // list in the same way.
                                                tryOldMessage:
                                                for (int m = 0; m < 3; m++) {
                                                    char oldMenuChar = channel.getOption(VoiceFileEnum.S_LISTEN_NEXT_MESSAGE_FORWARD.getCode(), "1234567890*#");
                                                    if ('1' == oldMenuChar) {
                                                        // 下一条
                                                        if (++oldIndex < 0 || oldIndex >= oldList.size()) {
                                                            i = -1;
                                                            break tryOldMessage;
                                                        }
                                                        m = -1;
                                                        channel.sendCommand(new PlaybackCommand(1, "/datacenter/astvar/sounds/voicemail/CALLEEID/".replace("CALLEEID", caller) + oldList.get(oldIndex).getFilename()));
                                                    } else if ('2' == oldMenuChar) {
                                                        // 上一条
                                                        if (--oldIndex < 0 || oldIndex >= oldList.size()) {
                                                            i = -1;
                                                            break tryOldMessage;
                                                        }
                                                        m = -1;
                                                        channel.sendCommand(new PlaybackCommand(1, "/datacenter/astvar/sounds/voicemail/CALLEEID/".replace("CALLEEID", caller) + oldList.get(oldIndex).getFilename()));
                                                    } else if ('3' == oldMenuChar) {
                                                        // 重复
                                                        m = -1;
                                                        channel.sendCommand(new PlaybackCommand(1, "/datacenter/astvar/sounds/voicemail/CALLEEID/".replace("CALLEEID", caller) + oldList.get(oldIndex).getFilename()));
                                                    } else if ('4' == oldMenuChar) {
                                                        // 转发留言
                                                        String forwardNumber = channel.getData(VoiceFileEnum.S_PLEASE_ENTER_FORWARD_NUMBER.getCode(), 5000L);
                                                        // The forward target is looked up by the keyed
                                                        // number; an unknown number, or the route's own
                                                        // caller number, plays the forward-failed prompt.
                                                        SipUserMapper.UmSipUser umSipUser = sipUserMapper.getOne(forwardNumber);
                                                        if (umSipUser == null || forwardNumber.equals(dialApp.getRouteResult().getCaller())) {
                                                            channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.S_SORRY_MESSAGE_FORWARD_FAIL.getCode()));
                                                        } else {
                                                            // Capacity is checked on the target's deviceId,
                                                            // which also names the target's voicemail directory.
                                                            if (userdataMapper.isFull(umSipUser.getDeviceId())) {
                                                                channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.S_SORRY_USER_MESSAGE_FULL.getCode()));
                                                            } else {
                                                                String originFilename = oldList.get(oldIndex).getFilename();
                                                                // Copies the .WAV under the same file name into the
                                                                // target's directory; no row is inserted when the
                                                                // copy reports failure.
                                                                Boolean copySuccess = FileUtils.copyFileByNio("/datacenter/astvar/sounds/voicemail/CALLEEID/".replace("CALLEEID", caller) + originFilename + ".WAV", "/datacenter/astvar/sounds/voicemail/CALLEEID/".replace("CALLEEID", umSipUser.getDeviceId()) + originFilename + ".WAV");
                                                                if (copySuccess) {
                                                                    // 成功
                                                                    UserData newVoiceMailData = UserData.newVoiceMailData(umSipUser.getDeviceId(), oldList.get(oldIndex).getFilename(), oldList.get(oldIndex).getCallsessionid(), oldList.get(oldIndex).getCdruniqueid(), oldList.get(oldIndex).getDuration());
                                                                    // The new row reuses the original's filename, call
                                                                    // session id, CDR unique id and duration, built for
                                                                    // the target deviceId by UserData.newVoiceMailData.
                                                                    userdataMapper.insert(newVoiceMailData);
                                                                    channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.S_MESSAGE_FORWARD_SUCCESS.getCode()));
                                                                } else {
                                                                    channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.S_SORRY_MESSAGE_FORWARD_FAIL.getCode()));
                                                                }
                                                            }
                                                        }
                                                        // Whatever the forward outcome, the menu is replayed
                                                        // for the same message with fresh tries.
                                                        m = -1;
                                                    } else if ('5' == oldMenuChar) {
                                                        // 删除
                                                        deleteMessage(channel, userdataMapper, caller, oldList.get(oldIndex));
                                                        i = -1;
                                                        break tryOldMessage;
                                                    } else if ('6' == oldMenuChar) {
                                                        // 删除所有旧留言
                                                        m = -1;
                                                        deleteAllOldMessage(channel, userdataMapper, caller);
                                                    } else if ('7' == oldMenuChar) {
                                                        // 回复留言
                                                        return replyMessage(channel, oldList.get(oldIndex));
                                                    } else if ('8' == oldMenuChar) {
                                                        // 读取消息日期和用户
                                                        m = -1;
                                                        listenMessageDateAndUser(channel, oldList.get(oldIndex));
                                                    } else if ('*' == oldMenuChar) {
                                                        // 退出
                                                        i = -1;
                                                        break tryOldMessage;
                                                    } else {
                                                        if (oldMenuChar != '\0') {
                                                            m = -1;
                                                        }
                                                    }
                                                }
                                            } else if ('3' == listenChar) {
                                                // 删除所有旧留言
                                                deleteAllOldMessage(channel, userdataMapper, caller);
                                                // Delete-all from the listen menu replays that menu,
                                                // so the counts are re-read.
                                                i = -1;
                                            } else if ('*' == listenChar) {
                                                // 退出
                                                j = -1;
                                                // '*' leaves the listen menu; control then reaches
                                                // the break after the main-menu branches.
                                                break tryListen;
                                            } else {
                                                // Three idle results in a row end the listen loop,
                                                // after which the session ends at the same break.
                                                if (listenChar != '\0') {
                                                    i = -1;
                                                }
                                            }
                                        }
                                    }
                                } else if ('2' == menuChar) {
                                    // Counts invalid greeting choices only; the third one stops
                                    // the call, like the login limit.
                                    int incorrectGreetCount = 1;
                                    tryGreet:
                                    for (int i = 0; i < 3; i++) {
                                        // Greeting menu with three tries; keys 1 to 5 pick one of
                                        // five greeting slots.
                                        char greetChar = channel.getOption(VoiceFileEnum.S_PLEASE_ENTER_GREETING_NUMBER.getCode(), "1234567890*#");
                                        if ('1' == greetChar || '2' == greetChar || '3' == greetChar || '4' == greetChar || '5' == greetChar) {
                                            // 选择问候语
                                            String filename = "/datacenter/astvar/sounds/voicemail/CALLEEID/GREETING_".replace("CALLEEID", caller) + greetChar;
                                            // A slot is stored as GREETING_<digit>.WAV in the
                                            // mailbox directory; pressing 3 in mailbox 2001 gives
                                            // .../voicemail/2001/GREETING_3.WAV. The current
                                            // recording plays only if that file exists.
                                            File file = new File(filename + ".WAV");
                                            if (file.exists()) {
                                                channel.sendCommand(new PlaybackCommand(1, filename));
                                            }
                                            // Operation menu for the chosen slot: 1 record, 2
                                            // delete, '*' back.
                                            tryGreetOperation:
                                            for (int m = 0; m < 3; m++) {
                                                char greetOpChar = channel.getOption(VoiceFileEnum.S_RECORD_GREETING.getCode(), "1234567890*#");
                                                if ('1' == greetOpChar) {
                                                    // 重新录制问候语
                                                    FileUtils.createDir("/datacenter/astvar/sounds/voicemail/CALLEEID/".replace("CALLEEID", caller));
                                                    // The mailbox directory is created just before this,
                                                    // so recordFile has a place to write; the prompt is
                                                    // followed by a beep.
                                                    channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.S_RECORD_AFTER_BEEP.getCode(), VoiceFileEnum.G_BEEP.getCode()));
                                                    // Records WAV to the slot path, stopping on any
                                                    // keypad digit or after 300000 ms (300 s).
                                                    channel.recordFile(filename, "WAV", "1234567890*#", 300000);
                                                    // Post-record menu: 1 play back, 2 save, 3 record
                                                    // again, 4 cancel (delete the file), '*' back.
                                                    // Actions reset k, so only idle results use up
                                                    // tries.
                                                    for (int k = 0; k < 3; k++) {
                                                        char recordChar = channel.getOption(VoiceFileEnum.S_RECORD_PLAY_PRESS_RETURN.getCode(), "1234567890*#");
                                                        if ('1' == recordChar) {
                                                            // 回放录制
                                                            k = -1;
                                                            channel.sendCommand(new PlaybackCommand(1, filename));
                                                        } else if ('2' == recordChar) {
                                                            // 保存
                                                            channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_SAVE_SUCCESS_GOODBYE.getCode()));
                                                            // The recording is already on disk, so save only
                                                            // confirms; m = -1 returns to the operation menu
                                                            // with full tries.
                                                            m = -1;
                                                            break;
                                                        } else if ('3' == recordChar) {
                                                            // 重新录制
                                                            k = -1;
                                                            channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.S_RECORD_AFTER_BEEP.getCode(), VoiceFileEnum.G_BEEP.getCode()));
                                                            channel.recordFile(filename, "WAV", "1234567890*#", 300000);
                                                        } else if ('4' == recordChar) {
                                                            // 取消
                                                            k = -1;
                                                            // Cancel deletes the slot's .WAV, and the prompt
                                                            // reports whether that delete succeeded.
                                                            boolean deleteFile = FileUtils.deleteFile(filename + ".WAV");
                                                            if (deleteFile) {
                                                                channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_CANCEL_SUCCESS_GOODBYE.getCode()));
                                                            } else {
                                                                channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_CANCEL_FAIL_GOODBYE.getCode()));
                                                            }
                                                        } else if (recordChar == '*') {
                                                            m = -1;
                                                            break;
                                                        } else {
                                                            if (recordChar != '\0') {
                                                                k = -1;
                                                            }
                                                        }
                                                    }
                                                } else if ('2' == greetOpChar) {
                                                    // 删除问候语
                                                    if (file.exists()) {
                                                        // file was built before any recording, but exists()
                                                        // checks the slot as it is on disk now.
                                                        boolean deleteFile = FileUtils.deleteFile(filename + ".WAV");
                                                        if (deleteFile) {
                                                            channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_CANCEL_SUCCESS_GOODBYE.getCode()));
                                                        } else {
                                                            channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_CANCEL_FAIL_GOODBYE.getCode()));
                                                        }
                                                    } else {
                                                        channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.S_NO_GREETING_PRESENT.getCode()));
                                                    }
                                                    i = -1;
                                                } else if ('*' == greetOpChar) {
                                                    m = -1;
                                                    break tryGreetOperation;
                                                } else {
                                                    if (greetOpChar != '\0') {
                                                        i = -1;
                                                    }
                                                }
                                            }
                                        } else if ('*' == greetChar) {
                                            // '*' leaves the greeting menu, and the break after
                                            // the main-menu branches then ends the session.
                                            j = -1;
                                            break tryGreet;
                                        } else {
                                            // An unlisted non-empty key is an invalid choice: the
                                            // menu restarts and incorrectGreetCount grows, and the
                                            // third such key stops the call.
                                            if (greetChar != '\0') {
                                                i = -1;
                                                if (incorrectGreetCount++ >= 3) {
                                                    channel.sendCommand(new PlaybackCommand(3, VoiceFileEnum.G_SORRY_YOUR_INCORRECT_INPUT_TOO_MANY.getCode()));
                                                    return R.stop();
                                                }
                                                channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_SORRY_YOUR_INPUT_INCORRECT.getCode()));
                                            }
                                        }
                                    }
                                } else if ('3' == menuChar && !isHuntGroup) {
                                    // Password-change attempts; only rejected entries count toward
                                    // the limit of three.
                                    int incorrectPwdCount = 1;
                                    tryModifyPassword:
                                    for (int k = 0; k < 3; k++) {
                                        // Elapsed seconds around getData separate an idle timeout
                                        // from a quick blank entry: a blank entry after more than
                                        // 5 s is skipped without penalty, while one submitted
                                        // within 5 s is rejected and counted.
                                        Date date1 = new Date();
                                        String newPassword = channel.getData(VoiceFileEnum.G_PLEASE_ENTER_YOUR_NEW_PASSWORD.getCode(), 5000L);
                                        Date date2 = new Date();
                                        long differenceInSeconds = (date2.getTime() - date1.getTime()) / 1000;
                                        // A skipped timeout still advances k, so three timeouts
                                        // end the loop and then the session.
                                        if (StringUtils.isBlank(newPassword) && differenceInSeconds > 5) {
                                            continue;
                                        } else {
                                            // Rereads the stored password so the "must differ"
                                            // rule uses the current value.
                                            sipUserPassword = sipUserMapper.getSipUserPasswordByDeviceId(deviceId);
                                            // A new password must be non-blank, all digits, at
                                            // least 6 long and different from the current one;
                                            // 12345 fails on length and 12ab56 on digits.
                                            if (StringUtils.isBlank(newPassword) || StringUtils.equals(sipUserPassword, newPassword) || !StringUtils.isNumeric(newPassword) || newPassword.length() < 6) {
                                                if (incorrectPwdCount++ >= 3) {
                                                    channel.sendCommand(new PlaybackCommand(3, VoiceFileEnum.G_SORRY_YOUR_INCORRECT_INPUT_TOO_MANY.getCode()));
                                                    return R.stop();
                                                }
                                                channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_SORRY_YOUR_INPUT_INCORRECT.getCode()));
                                                continue;
                                            }
                                            // Confirmation has its own counter and three tries.
                                            int secondIncorrectPwdCount = 1;
                                            for (int m = 0; m < 3; m++) {
                                                String newPassword2 = channel.getData(VoiceFileEnum.G_PLEASE_ENTER_YOUR_NEW_PASSWORD_AGAIN.getCode(), 5000L);
                                                // secondIncorrectPwdCount goes 1→2 and 2→3 on the
                                                // first two mismatches, which replay the retry
                                                // prompt; on the third it is 3, fails the < 3 test,
                                                // and the call stops.
                                                if (!StringUtils.equals(newPassword2, newPassword)) {
                                                    if (secondIncorrectPwdCount++ < 3) {
                                                        channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_SORRY_YOUR_INPUT_INCORRECT.getCode()));
                                                    } else {
                                                        channel.sendCommand(new PlaybackCommand(3, VoiceFileEnum.G_SORRY_YOUR_INCORRECT_INPUT_TOO_MANY.getCode()));
                                                        return R.stop();
                                                    }
                                                } else {
                                                    // The confirmed value is written by deviceId, so it
                                                    // changes the SIP user's password.
                                                    sipUserMapper.updateSipUserPasswordByDeviceId(deviceId, newPassword2);
                                                    channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_PASSWORD_MODIFY_SUCCESS.getCode()));
                                                    j = -1;
                                                    break tryModifyPassword;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Unknown keys, and 3 after a hunt-group login, replay the
                                    // main menu; the continue skips the break, so the session does
                                    // not end.
                                    if (menuChar != '\0') {
                                        j = -1;
                                    }
                                    continue;
                                }
                                // 处理完一项功能后结束
                                break;
                            }
                            // Reached after the main menu finishes, whether by a completed
                            // function or three idle results.
                            return R.stop();
                        } else {
                            // A wrong password shares the blank-entry counter and its limit of
                            // three.
                            loginTry--;
                            if (incorrectLoginCount++ >= 3) {
                                channel.sendCommand(new PlaybackCommand(3, VoiceFileEnum.G_SORRY_YOUR_INCORRECT_INPUT_TOO_MANY.getCode()));
                                return R.stop();
                            }
                            channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_SORRY_YOUR_INPUT_INCORRECT.getCode()));
                        }
                    }
                }
            } catch (AgiHangupException e) {
                // A hangup during any prompt ends the handler with a stop result instead of
                // propagating.
                LOGGER.info("getOption挂断 - {}", e.getMessage());
                return R.stop("getOption挂断");
            } finally {
                // Runs on every exit from the voicemail flow, including returns and hangups, with
                // caller as it ended up, so a hunt-group login passes the group number.
                VoiceMailUtils.minivmMWI(channel, caller);
            }

        }
        // Calls with any other business key go to the handler returned by getNext().
        return getNext().handle(dialApp, request, channel);
    }

    /**
     * Deletes one message: the database row first, then its .WAV. The spoken result depends only
     * on the file delete's return value.
     */
    private void deleteMessage(AgiChannel channel, UserdataMapper userdataMapper, String caller, UserData userData) throws AgiException {
        userdataMapper.deleteById(userData.getId());
        // Path is the mailbox directory plus the stored file name plus .WAV, as in the playback
        // paths.
        boolean deleteFile = FileUtils.deleteFile("/datacenter/astvar/sounds/voicemail/CALLEEID/".replace("CALLEEID", caller) + userData.getFilename() + ".WAV");
        if (deleteFile) {
            channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_CANCEL_SUCCESS_GOODBYE.getCode()));
        } else {
            channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_CANCEL_FAIL_GOODBYE.getCode()));
        }
    }

    /**
     * Removes the .WAV of each message in the true list, ignoring each delete's result, then
     * removes the rows with one deleteOldMessage call and always plays the success prompt.
     */
    private void deleteAllOldMessage(AgiChannel channel, UserdataMapper userdataMapper, String caller) throws AgiException {
        List<UserData> oldList = userdataMapper.listByAccountcodeAndVmnew(caller, true);
        for (UserData userData : oldList) {
            FileUtils.deleteFile("/datacenter/astvar/sounds/voicemail/CALLEEID/".replace("CALLEEID", caller) + userData.getFilename() + ".WAV");
        }
        userdataMapper.deleteOldMessage(caller);
        channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_DELETE_SUCCESS.getCode()));
    }

    /**
     * Reads metadata from the file name, not the database: the last two '_'-separated fields must
     * be epoch seconds and the sender's number. For a name like vm_T_2001, T gives the time and
     * 2001 is spelled out. A name with no '_' throws ArrayIndexOutOfBoundsException, and a
     * non-numeric time field throws NumberFormatException.
     */
    private void listenMessageDateAndUser(AgiChannel channel, UserData userData) throws AgiException {
        String filename = userData.getFilename();
        String[] split = filename.split("_");
        String date = split[split.length - 2];
        String number = split[split.length - 1];
        // Speaks the date part with format YBd and a null time zone; the time of day is spoken
        // separately below.
        channel.sayDateTime(Long.parseLong(date), null, "YBd");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = sdf.format(new Date(Long.parseLong(date) * 1000));
        LOGGER.info(formattedDate);
        // Hour, minute and second come from the JVM default time zone, since
        // Calendar.getInstance() uses it; each is spoken as a number followed by its unit prompt.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(Long.parseLong(date) * 1000));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        channel.sayNumber(hour + "");
        channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_O_CLOCK.getCode()));
        channel.sayNumber(minute + "");
        channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_MINUTE.getCode()));
        channel.sayNumber(second + "");
        channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_SECOND.getCode()));
        // The number announcement uses streamFile, and the number is then spelled character by
        // character with sayPhonetic.
        channel.streamFile(VoiceFileEnum.G_YOUR_NUMBER_IS.getCode());
        channel.sayPhonetic(number);
    }

    /**
     * Reply sends the caller to the message's sender: the last '_' field of the file name becomes
     * the extension in context app-exten at priority 1. handle returns this R.stop directly,
     * ending the voicemail session without further prompts.
     */
    private R replyMessage(AgiChannel channel, UserData userData) throws AgiException {
        channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_TRANSFERRING.getCode()));
        String filename = userData.getFilename();
        String[] split = filename.split("_");
        String callerNumber = split[split.length - 1];
        channel.exec("Goto", "app-exten", callerNumber, "1");
        return R.stop("回复留言");
    }
}

/*
 * Registers an abbreviated-dialing short code for the calling device. The dialed digits have the
 * form code*number. First the business-conflict check runs, then the stored counts are checked
 * against the limits. Codes of one digit and of two digits have separate caps under an overall
 * total. Any existing entry for the same code is replaced. Each refusal plays the failure prompt
 * and stops the chain, and success plays the register-success prompt.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.UmUserAbbreviatedDialingMapper;
import com.zenvilix.asterisk.tools.RightUtils;

import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialAppSimpleAbbreviatedDialingRegisterHandler extends DialAppHandler{

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    /** 排斥某个业务的注册与使用 */
    private final String[] CONFLICT_SIMPLE_BUSINESS = new String[]{
            SipUserBusinessEnum.COMPLEX_HOT_LINE_IMMEDIATELY.getCode()
    };
    /** 排斥某个业务的注册与使用 */
    private final String[] CONFLICT_COMPLEX_BUSINESS = new String[]{};
    /** 排斥某个业务的注册与使用 */
    private final String[] CONFLICT_REGISTERED_BUSINESS = new String[]{};

    /** 每个用户单个位数最大数量 */
    private static final int MAX_CNT_OF_ONE_LENGTH = 8;

    /** 每个用户双位数最大数量 */
    private static final int MAX_CNT_OF_TWO_LENGTH = 30;

    /** 每个用户总最大数量 */
    private static final int MAX_CNT_OF_TOTAL_LENGTH = 2048;

    private static final int CALLEE_LENGTH_ONR = 1;
    private static final int CALLEE_LENGTH_TWO = 2;

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {

        if (SipUserBusinessEnum.SIMPLE_ABBREVIATED_DIALING_REGISTER.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("缩位拨号注册, dialApp=[{}]", dialApp.getRouteResult().getCaller());
            // A true result means the registration is refused. No prompt is played here in that
            // case.
            boolean res = RightUtils.businessConflict(dialApp, channel,
                    SipUserBusinessEnum.SIMPLE_ABBREVIATED_DIALING, this.CONFLICT_SIMPLE_BUSINESS, this.CONFLICT_COMPLEX_BUSINESS, this.CONFLICT_REGISTERED_BUSINESS);
            if(res){
                return R.stop("缩位拨号注册，业务注册鉴权失败");
            }

            try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                UmUserAbbreviatedDialingMapper mapper = session.getMapper(UmUserAbbreviatedDialingMapper.class);
                String deviceId = dialApp.getCaller().getDeviceId();
                UmUserAbbreviatedDialingMapper.RecordCount recordCount = mapper.getRecordCount(deviceId);
                // This one-element array serves every failure playback below. It is reassigned
                // only for the success prompt.
                String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                // The comparison is >=, so a caller who already has 2048 entries is refused. This
                // runs before the code is parsed, so it applies even when the new code would
                // replace an existing one.
                if (recordCount.getTotal().intValue() >= MAX_CNT_OF_TOTAL_LENGTH) {
                    channel.sendCommand(new PlaybackCommand(2, files));
                    return R.stop("缩位拨号注册，业务注册数量达到最大限制");
                }
                String exten = channel.getVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode());
                exten = exten.replace("#", "");
                // For example, "5*13800001111#" becomes "5*13800001111" and splits into code "5"
                // and number "13800001111". The input "5*" splits to one element because trailing
                // empty strings are dropped, so it is rejected.
                String[] config = exten.split("\\*");
                if (config.length < 2) {
                    channel.sendCommand(new PlaybackCommand(2, files));
                    return R.stop("缩位拨号注册，缩位代码不正确");
                }
                // Only config[0] and config[1] are used, so with "5*123*456" only "123" is saved.
                // A leading '*' gives an empty code of length 0, which falls to the final else and
                // is rejected.
                String code = config[0];
                if(code.length() == CALLEE_LENGTH_ONR){
                    // This counts against existing one-digit entries: with 8 already stored,
                    // re-registering one of them is still refused, even though the
                    // delete-then-save would not grow the count.
                    if(recordCount.getLengthOne().intValue() >= MAX_CNT_OF_ONE_LENGTH) {
                        channel.sendCommand(new PlaybackCommand(2, files));
                        return R.stop("缩位拨号注册，1业务注册数量达到最大限制");
                    }
                }else if(code.length() == CALLEE_LENGTH_TWO){
                    if(recordCount.getLengthTwo().intValue() >= MAX_CNT_OF_TWO_LENGTH){
                        channel.sendCommand(new PlaybackCommand(2, files));
                        return R.stop("缩位拨号注册，2业务注册数量达到最大限制");
                    }
                }else{
                    channel.sendCommand(new PlaybackCommand(2, files));
                    return R.stop("缩位拨号注册，缩位代码不正确");
                }

                // 保存
                mapper.deleteOne(deviceId, code);
                mapper.save(deviceId, code, config[1]);

                files = new String[]{VoiceFileEnum.G_REGISTER_SUCCESS.getCode()};
                channel.sendCommand(new PlaybackCommand(2, files));
                return R.success("缩位拨号注册成功");
            }
        }
        return this.getNext().handle(dialApp, request, channel);
    }
}

/*
 * Eager singleton that yields a License only after every check passes, in a fixed order. It reads
 * both config settings, parses the file into a key map, requires a non-blank value for every
 * LicenseEnum code, and rebuilds the signed text in enum order. It then parses the expiry date,
 * asks the chip for its serial and a signature check, and only after that writes Redis. Expiry
 * does not make getLicense return null: the license is still stored and returned, with the status
 * key set as well. The class keeps no mutable state of its own.
 */
package com.zenvilix.asterisk.base.utils;

import com.google.gson.Gson;
import com.sun.jna.ptr.IntByReference;
import com.zenvilix.asterisk.base.config.ConfigValue;
import com.zenvilix.asterisk.base.entity.License;
import com.zenvilix.asterisk.base.enums.LicenseEnum;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.lib.Mod8idlibrary;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * License校验：读取License文件（每行 字段=值，字段名为LicenseEnum的code），
 * 通过mod8id加密芯片（base.lib.Mod8idlibrary）读设备SN与Esn比对、校验签名，
 * 校验通过后把License和芯片设备名存入redis，过期则置license_status为1。任何一步失败返回null。
 */
public class LicenseUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(LicenseUtils.class);

    /**
     * One shared Gson instance is enough because Gson is thread-safe; it turns the License into
     * the JSON stored in Redis.
     */
    private static final Gson GSON = new Gson();

    /** License文件路径的配置项 */
    private static final String LICENSE_FILE = "license.file";
    /** 加密芯片i2c设备名的配置项 */
    private static final String LICENSE_DEVICE = "license.device";
    /**
     * Compared case-sensitively, so "never" is not treated as this value. It goes to
     * LocalDate.parse, fails there, and the license is rejected.
     */
    private static final String NEVER = "Never";
    private static final String EXPIRED = "1";

    /**
     * Created at class load; with no instance fields, one instance serves all callers.
     */
    private static final LicenseUtils INSTANCE = new LicenseUtils();

    private LicenseUtils() {
    }

    public static LicenseUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 读取并校验License，失败（无文件、格式错误、芯片拒绝、SN不符、签名不符）返回null
     */
    public License getLicense() {
        String file = (String) ConfigValue.get(LICENSE_FILE);
        String devName = (String) ConfigValue.get(LICENSE_DEVICE);
        // isAnyBlank rejects null, empty and whitespace-only values for either setting before any
        // file access.
        if (StringUtils.isAnyBlank(file, devName)) {
            LOGGER.error("未配置License文件或加密芯片设备");
            return null;
        }
        Map<String, String> fields = new HashMap<>();
        StringBuilder body = new StringBuilder();
        try {
            // readAllLines throws a MalformedInputException, which is an IOException, on bytes
            // that are not valid UTF-8, so such a file also ends in the catch below.
            List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
            for (String line : lines) {
                int idx = line.indexOf('=');
                // idx > 0 skips lines with no '=' and lines starting with '=', which would give an
                // empty key. Only the first '=' splits, so "Sign=ab=cd" yields "ab=cd". A repeated
                // key keeps the last line's value.
                if (idx > 0) {
                    fields.put(line.substring(0, idx).trim(), line.substring(idx + 1).trim());
                }
            }
        } catch (IOException e) {
            LOGGER.error("读取License文件失败:[{}]", file);
            return null;
        }
        // 签名内容：除Sign外的字段按LicenseEnum顺序 "字段=值\n"，交给芯片库时以\0结尾（C字符串）
        for (LicenseEnum licenseEnum : LicenseEnum.values()) {
            String value = fields.get(licenseEnum.getCode());
            if (StringUtils.isBlank(value)) {
                LOGGER.error("License缺少字段:[{}]", licenseEnum.getCode());
                return null;
            }
            if (licenseEnum != LicenseEnum.SIGN) {
                body.append(licenseEnum.getCode()).append('=').append(value).append('\n');
            }
        }
        // Arguments are positional, so their order has to match the License constructor's
        // parameter order exactly.
        License license = new License(fields.get(LicenseEnum.RIGHT.getCode()), fields.get(LicenseEnum.LICENSE_NO.getCode()),
                fields.get(LicenseEnum.CREATED_TIME.getCode()), fields.get(LicenseEnum.VERSION.getCode()),
                fields.get(LicenseEnum.COUNTRY.getCode()), fields.get(LicenseEnum.CUSTOM.getCode()),
                fields.get(LicenseEnum.PRODUCT.getCode()), fields.get(LicenseEnum.ESN.getCode()),
                fields.get(LicenseEnum.EXPIRATION.getCode()), fields.get(LicenseEnum.LSR_CALL_NUM.getCode()),
                fields.get(LicenseEnum.LSR_USER_NUM.getCode()), fields.get(LicenseEnum.LSR_MAIL_COUNT.getCode()),
                fields.get(LicenseEnum.LSR_CONF_COUNT.getCode()), fields.get(LicenseEnum.LSR_CONSOLE_COUNT.getCode()),
                fields.get(LicenseEnum.LSF_DUAL.getCode()), fields.get(LicenseEnum.LSF_BACKUP.getCode()),
                fields.get(LicenseEnum.LSF_LOCAL_REBUILD.getCode()), fields.get(LicenseEnum.SIGN.getCode()));
        // Stays null for "Never", and null later skips the expiry test.
        LocalDate expiration = null;
        try {
            if (!NEVER.equals(license.getExpiration())) {
                // LocalDate.parse accepts only ISO yyyy-MM-dd. Any other form throws
                // DateTimeParseException, a RuntimeException, which the catch turns into a null
                // result.
                expiration = LocalDate.parse(license.getExpiration());
            }
        } catch (RuntimeException e) {
            LOGGER.error("License过期时间格式错误:[{}]", license.getExpiration());
            return null;
        }
        // UTF-8 encoding means a non-ASCII field value adds more than one byte to what the chip
        // receives.
        if (!verify(devName, license, (body + "\0").getBytes(StandardCharsets.UTF_8))) {
            return null;
        }
        // Redis is written only after verify succeeds, so a failed check leaves any earlier stored
        // values untouched. The device name is saved before the license JSON.
        RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.DEVNAME.getKey(), devName);
        RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.LICENSE.getKey(), GSON.toJson(license));
        // isAfter is strict, so the license still counts as valid on its expiration day and is
        // marked expired from the following day. Nothing here clears the status key again.
        if (expiration != null && LocalDate.now().isAfter(expiration)) {
            LOGGER.error("License已过期:[{}]", license.getExpiration());
            RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.LICENSE_STATUS.getKey(), EXPIRED);
        }
        // An expired license is returned too; expiry shows only through the status key.
        return license;
    }

    /**
     * 通过加密芯片校验：设备SN须等于Esn，签名须通过ecc_verify
     */
    private boolean verify(String devName, License license, byte[] body) {
        byte[] sign;
        try {
            // parseHex needs an even count of hex digits. An odd length or any non-hex character
            // throws IllegalArgumentException.
            sign = HexFormat.of().parseHex(license.getSign());
        } catch (IllegalArgumentException e) {
            LOGGER.error("License签名格式错误");
            return false;
        }
        try {
            // If the native mod8id library cannot be loaded, the error (UnsatisfiedLinkError or an
            // initializer error) is a LinkageError and is caught below.
            Mod8idlibrary chip = Mod8idlibrary.INSTANTCE;
            byte[] snBuf = new byte[64];
            // Any non-zero return from a chip call is treated as failure.
            if (chip.sn_read(devName, snBuf) != 0) {
                LOGGER.error("读取加密芯片SN失败:[{}]", devName);
                return false;
            }
            // ASCII decoding, then removal of every \0 and a trim, so a serial padded with zero
            // bytes to 64 compares equal to the plain Esn text.
            String sn = new String(snBuf, StandardCharsets.US_ASCII).replace("\0", "").trim();
            if (!StringUtils.equals(sn, license.getEsn())) {
                LOGGER.error("设备SN与License不符");
                return false;
            }
            // 32-byte buffer filled by the chip library and passed unchanged to ecc_verify.
            byte[] digest = new byte[32];
            if (chip.sw_sha_calculation(body, digest) != 0) {
                LOGGER.error("License摘要计算失败");
                return false;
            }
            // Starts at 0, so a call that never writes the out value counts as failed. Success
            // needs both a zero return code and a value of exactly 1.
            IntByReference result = new IntByReference(0);
            if (chip.ecc_verify(devName, digest, sign, sign.length, result) != 0 || result.getValue() != 1) {
                LOGGER.error("License签名校验失败");
                return false;
            }
            return true;
        } catch (LinkageError e) {
            LOGGER.error("加载加密芯片库mod8id失败:[{}]", e.getMessage());
            return false;
        }
    }
}

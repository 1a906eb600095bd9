package com.zenvilix.asterisk.entity;

import java.util.HashMap;

/**
 * 责任链处理结果，键 "code" 与 "msg"。
 * success: 处理正常完成，调用方继续；stop: 某个处理者已接管呼叫（放音、Goto、Dial 等），调用方不再继续，但不算失败；
 * error: 处理失败，调用方记录失败并抛出异常。三个 code 互不相同，调用方用 equals 比较。
 */
public class R extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public static final Integer SUCCESS_CODE = 200;

    public static final Integer STOP_CODE = 300;

    public static final Integer ERROR_CODE = 500;

    private R(Integer code, String msg) {
        put("code", code);
        put("msg", msg);
    }

    public static R success() {
        return success("成功");
    }

    public static R success(String msg) {
        return new R(SUCCESS_CODE, msg);
    }

    public static R stop() {
        return stop("停止");
    }

    public static R stop(String msg) {
        return new R(STOP_CODE, msg);
    }

    public static R error() {
        return error("失败");
    }

    public static R error(String msg) {
        return new R(ERROR_CODE, msg);
    }
}

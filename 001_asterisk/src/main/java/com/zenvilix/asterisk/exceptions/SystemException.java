/*
 * Checked exception that carries only a message, for system-level failures.
 */
package com.zenvilix.asterisk.exceptions;

/**
 * @description: 系统异常
 */
public class SystemException extends Exception{

    public SystemException(String msg) {
        super(msg);
    }
}

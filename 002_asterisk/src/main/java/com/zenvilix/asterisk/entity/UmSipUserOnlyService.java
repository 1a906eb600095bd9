/*
 * Serializable holder for one calling number's bound terminal: the number, the terminal, that
 * terminal's attributes and priority, and a validity period, all held as text with plain
 * accessors.
 */
package com.zenvilix.asterisk.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it and stops older serialized instances from loading.
 */
public class UmSipUserOnlyService implements Serializable {

    /**id*/
    private Long id;

    /**呼叫号码*/
    private String number;

    /**绑定终端*/
    private String terminalNumber;

    /**已绑定终端属性*/
    private String boundTerminalAttributes;

    /**终端优先级*/
    private String terminalPriority;

    /**有效时间*/
    private String validityPeriod;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTerminalNumber() {
        return terminalNumber;
    }

    public void setTerminalNumber(String terminalNumber) {
        this.terminalNumber = terminalNumber;
    }

    public String getBoundTerminalAttributes() {
        return boundTerminalAttributes;
    }

    public void setBoundTerminalAttributes(String boundTerminalAttributes) {
        this.boundTerminalAttributes = boundTerminalAttributes;
    }

    /**
     * Priority is held as text and never parsed here, so it is not checked to be a number.
     */
    public String getTerminalPriority() {
        return terminalPriority;
    }

    public void setTerminalPriority(String terminalPriority) {
        this.terminalPriority = terminalPriority;
    }

    /**
     * Validity period is free text; nothing here parses it as a date or range.
     */
    public String getValidityPeriod() {
        return validityPeriod;
    }

    public void setValidityPeriod(String validityPeriod) {
        this.validityPeriod = validityPeriod;
    }
}

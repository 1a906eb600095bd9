/*
 * Maps one row of the queue_members table, tying a queue name to a member interface with its
 * penalty, paused flag, unique id and wrap-up time. The only constructor takes all eight column
 * values. Because it is declared, the class has no no-argument constructor, and number always
 * starts null.
 */
package com.zenvilix.asterisk.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

@TableName("queue_members")
public class QueueMembers implements Serializable {
    private String queueName;


    /**
     * interface is a Java keyword, so the field is named inter and this annotation binds it to the
     * real column; the field may be renamed, but changing this string breaks the mapping.
     */
    @TableField("interface")
    private String inter;

    private String membername;

    private String stateInterface;

    private Integer penalty;

    private Integer paused;

    private Integer uniqueid;

    private Integer wrapuptime;

    /**
     * Not a column: left out of inserts, updates and result mapping, so it only carries a value
     * set in code.
     */
    @TableField(exist = false)
    private Integer number;

    /**
     * Arguments are positional, and four are String and four Integer, so swapping two of the same
     * type still compiles but stores the values in the wrong columns.
     */
    public QueueMembers(String queueName, String inter, String membername, String stateInterface, Integer penalty, Integer paused, Integer uniqueid, Integer wrapuptime) {
        this.queueName = queueName;
        this.inter = inter;
        this.membername = membername;
        this.stateInterface = stateInterface;
        this.penalty = penalty;
        this.paused = paused;
        this.uniqueid = uniqueid;
        this.wrapuptime = wrapuptime;
    }

    public String getQueueName() {
        return queueName;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    public String getInter() {
        return inter;
    }

    public void setInter(String inter) {
        this.inter = inter;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getStateInterface() {
        return stateInterface;
    }

    public void setStateInterface(String stateInterface) {
        this.stateInterface = stateInterface;
    }

    public Integer getPenalty() {
        return penalty;
    }

    public void setPenalty(Integer penalty) {
        this.penalty = penalty;
    }

    public Integer getPaused() {
        return paused;
    }

    public void setPaused(Integer paused) {
        this.paused = paused;
    }

    public Integer getUniqueid() {
        return uniqueid;
    }

    public void setUniqueid(Integer uniqueid) {
        this.uniqueid = uniqueid;
    }

    public Integer getWrapuptime() {
        return wrapuptime;
    }

    public void setWrapuptime(Integer wrapuptime) {
        this.wrapuptime = wrapuptime;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }
}

/*
 * Database entity for one node of an automatic menu tree. Each row names its parent by parentId
 * and holds the key digit, the prompt resource, the repeat count, the wait time, and the default
 * number and console settings. parent and childs are in-memory links that are not stored as
 * columns, so code that loads the rows has to set those links itself before walking the tree.
 */
package com.zenvilix.asterisk.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.List;

/**
 * 自动总机菜单（树形节点）。parentId 为 0 表示根菜单；times/timeout 为 0 时取默认值
 */
@TableName("tm_automatic_menu")
public class TmAutomaticMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 菜单ID */
    private Long menuId;

    /** 父菜单ID */
    private Long parentId;

    /** 菜单类型，对应 AutomaticTypeEnum */
    private String menuType;

    /** 按键 */
    private String digit;

    /** 重复次数 */
    private Integer times;

    /** 等待时长 */
    private Integer timeout;

    /** 语音文件 */
    private String resourceClass;

    /** 是否继续拨号 */
    private boolean continueNumber;

    /** 默认号码 */
    private String defaultNumber;

    /** 话务台 */
    private Long consoleNumber;

    /** 分机模式 */
    private String extensionMode;

    /** 上级菜单 */
    @TableField(exist = false)
    private TmAutomaticMenu parent;

    /** 子菜单 */
    @TableField(exist = false)
    private List<TmAutomaticMenu> childs;

    public Long getMenuId() {
        return menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }

    /**
     * A boxed Long, so compare with equals or longValue. On Long objects outside the cached range
     * -128 to 127, == compares references, so two equal ids such as 1000 can look different.
     */
    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public String getDigit() {
        return digit;
    }

    public void setDigit(String digit) {
        this.digit = digit;
    }

    /**
     * Boxed, so null is possible as well as the 0 that means use-the-default; check for both
     * before using the value as a count.
     */
    public Integer getTimes() {
        return times;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public String getResourceClass() {
        return resourceClass;
    }

    public void setResourceClass(String resourceClass) {
        this.resourceClass = resourceClass;
    }

    /**
     * Primitive, so a new instance reads false rather than null; the is prefix follows the
     * JavaBeans rule for boolean properties.
     */
    public boolean isContinueNumber() {
        return continueNumber;
    }

    public void setContinueNumber(boolean continueNumber) {
        this.continueNumber = continueNumber;
    }

    public String getDefaultNumber() {
        return defaultNumber;
    }

    public void setDefaultNumber(String defaultNumber) {
        this.defaultNumber = defaultNumber;
    }

    public Long getConsoleNumber() {
        return consoleNumber;
    }

    public void setConsoleNumber(Long consoleNumber) {
        this.consoleNumber = consoleNumber;
    }

    public String getExtensionMode() {
        return extensionMode;
    }

    public void setExtensionMode(String extensionMode) {
        this.extensionMode = extensionMode;
    }

    public TmAutomaticMenu getParent() {
        return parent;
    }

    public void setParent(TmAutomaticMenu parent) {
        this.parent = parent;
    }

    /**
     * Not a column, so it stays null rather than empty until set. Because parent and childs point
     * at each other, recursive walks must follow one direction only to avoid looping.
     */
    public List<TmAutomaticMenu> getChilds() {
        return childs;
    }

    public void setChilds(List<TmAutomaticMenu> childs) {
        this.childs = childs;
    }
}

/*
 * Declares one query, list(), that returns TmAutomaticMenu records as a list.
 */
package com.zenvilix.asterisk.mappers;

import com.zenvilix.asterisk.entity.TmAutomaticMenu;

import java.util.List;

/**
 * 自动菜单 Mapper 接口
 *
 *
 */
public interface TmAutomaticMenuMapper {

    List<TmAutomaticMenu> list();

}

/*
 * Runs a user-defined automatic switchboard. The menu number is read from a channel variable and
 * all menu rows are loaded; the row whose menuId matches becomes the root, and getRoot links its
 * descendants to it by parentId. The tree is handed to AutomaticMethodVideoMenu, whose result
 * becomes this handler's result. A blank menu number, a null list or no matching row each throws
 * DialAppAgiException instead of returning an R; other business keys go to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.TmAutomaticMenu;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.exceptions.DialAppAgiException;
import com.zenvilix.asterisk.factory.automatic.AutomaticMethodVideoMenu;
import com.zenvilix.asterisk.mappers.TmAutomaticMenuMapper;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自定义自动总机业务
 */
public class DialAppCustomeAutomaticSwitchBoardHandler extends DialAppHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    @SuppressWarnings("DuplicatedCode")
    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        if (SipUserBusinessEnum.VIRTUAL_USER_CUSTOMER_AUTOMATIC_SWITCHBOARD.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("进入自定义自动总机业务");
            String autoNum = channel.getVariable(AgiChannelParamKeyEnum.USCALE_AUTO_NUM.getCode());
            if (StringUtils.isBlank(autoNum)) {
                LOGGER.error("自动总机编号为空");
                throw new DialAppAgiException("自动总机编号为空");
            }
            List<TmAutomaticMenu> menuList = null;   // 所有配置
            try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                TmAutomaticMenuMapper mapper = session.getMapper(TmAutomaticMenuMapper.class);
                // The whole table is loaded and the session is closed before filtering, so the
                // tree is built in memory from this one list.
                menuList = mapper.list();
            }
            // An empty list passes this check and is caught by the empty-roots check below.
            if (menuList == null) {
                LOGGER.error("自动总机没有配置");
                throw new DialAppAgiException("自动总机没有配置");
            }
            // 筛选出id等于指定值的所有元素
            List<TmAutomaticMenu> roots = menuList.stream().filter(tmAutomaticMenu -> tmAutomaticMenu.getMenuId().toString().equals(autoNum)).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(roots)) {
                LOGGER.error("自动总机编号没有配置：{}", autoNum);
                throw new DialAppAgiException("自动总机编号没有配置");
            }
            // If several rows share the menuId, only the first in list order is used.
            TmAutomaticMenu root = roots.get(0);
            root = this.getRoot(root, menuList);

            AutomaticMethodVideoMenu menu = new AutomaticMethodVideoMenu();
            return menu.invoke(root, root, root, dialApp, request, channel);
        } else {
            return this.getNext().handle(dialApp, request, channel);
        }
    }

    // 递归调用
    private TmAutomaticMenu getRoot(TmAutomaticMenu root, List<TmAutomaticMenu> menuList) {
        // 筛选出parentId等于指定值的所有元素
        List<TmAutomaticMenu> childs = menuList.stream().filter(tmAutomaticMenu -> tmAutomaticMenu.getParentId().equals(root.getMenuId())).collect(Collectors.toList());
        // 递归调用
        for (TmAutomaticMenu child : childs) {
            // The return value is ignored because getRoot modifies child in place and returns the
            // same object.
            this.getRoot(child, menuList);
        }
        // Children are attached after their own subtrees are built, and each node scans the whole
        // list once. For example, rows (1, parent 0), (2, parent 1), (3, parent 1) and (4, parent
        // 2) with root 1 give 1→[2,3] and 2→[4], while 3 and 4 get empty lists.
        root.setChilds(childs);
        return root;
    }
}

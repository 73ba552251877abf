/*
 * Builds the menu list from SQL queries named in configuration. Menus are loaded first and indexed
 * by id, then each menu item is attached to its menu. An item is attached when it has no service,
 * or when the current valid user has access to that service. With no valid user, it is attached
 * only when the service-is-public query returns true for it.
 */
package br.com.elnonix.t2.menu;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.ServletRuntime;
import br.com.elnonix.auth.Session;
import br.com.elnonix.auth.User;
import br.com.elnonix.t2.config.Config;
import br.com.elnonix.util.JdbcUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableMenu extends AbstractMenuRepository {

    @Override
    public List<Menu> getMenus() {
        Config cfg = Config.getInstance();
        String menuQuery = cfg.getParameter("RT.MENU.MENU_QUERY");
        String menuItemQuery = cfg.getParameter("RT.MENU.MENU_ITEM_QUERY");
        String serviceQuery = cfg.getParameter("RT.SERVICE_IS_PUBLIC_QUERY");
        Session session = getContext().getSession();
        User user = session.getCurrentUser();
        List<Menu> menus = JdbcUtil.getList(Menu.class, menuQuery);
        // Every item's menu id must match a loaded menu, because an unmatched id gets null from
        // this map before addItem is called.
        Map<Long, Menu> menusMap = new HashMap<Long, Menu>();
        for (Menu menu : menus) {
            menusMap.put(menu.getId(), menu);
        }
        List<MenuItem> items = JdbcUtil.getList(MenuItem.class, menuItemQuery);
        for (MenuItem item : items) {
            if (item.getService() != null) {
                if (user != null && user.isValid()) {
                    if (user.hasAccessToService(item.getService())) {
                        menusMap.get(item.getMenuId()).addItem(item);
                    }
                }
                else {
                    // This query runs once per item that has a service, only when there is no
                    // valid user; a null result counts as not public.
                    Boolean isPublic = JdbcUtil.getFirst(Boolean.class, serviceQuery, item.getService());
                    if (isPublic != null && isPublic) {
                        menusMap.get(item.getMenuId()).addItem(item);
                    }
                }
            }
            else {
                menusMap.get(item.getMenuId()).addItem(item);
            }
        }
        return menus;
    }

    /**
     * The runtime of the current request: this instance is shared by every request.
     */
    private ServletRuntime getContext() {
        return (ServletRuntime) BaseRuntime.getContext();
    }
}

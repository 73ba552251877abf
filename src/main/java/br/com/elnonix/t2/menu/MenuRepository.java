package br.com.elnonix.t2.menu;

import java.util.List;

/**
 * Source of the application's menus. AbstractMenuRepository.getInstance picks the implementation.
 */
public interface MenuRepository {

    /**
     * Returns all the menus.
     */
    public List<Menu> getMenus();
}

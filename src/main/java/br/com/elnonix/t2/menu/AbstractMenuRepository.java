/*
 * Lazily creates one shared MenuRepository and returns it on every later call. Its class comes
 * from the RT.MENU.REPOSITORY_CLASS setting, with XmlMenu as the default.
 */
package br.com.elnonix.t2.menu;

import br.com.elnonix.t2.config.Config;
import br.com.elnonix.t2.exception.UnexpectedException;

public abstract class AbstractMenuRepository implements MenuRepository {

    private static MenuRepository instance = null;

    public static MenuRepository getInstance() {
        try {
            if (instance == null) {
                Config cfg = Config.getInstance();
                String menuClass = cfg.getParameter("RT.MENU.REPOSITORY_CLASS", "br.com.elnonix.t2.menu.XmlMenu");
                Class aClass = Class.forName(menuClass);
                instance = (MenuRepository) aClass.newInstance();
            }
            return instance;
        } catch (Exception ex) {
            throw new UnexpectedException("creating menu class instance", ex);
        }
    }
}

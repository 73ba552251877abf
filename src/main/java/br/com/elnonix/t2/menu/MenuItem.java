/*
 * Plain mutable bean for one menu entry. Its target is a service, a url or a sub menu name, and it
 * also has a display label and an enabled flag. The setters store values unchanged, so nothing
 * here checks that only one target is set.
 */
package br.com.elnonix.t2.menu;

/**
 * An entry of a menu: a service, an url or a sub menu. The label "-" is a separator.
 */
public class MenuItem {

    /**
     * In the table-backed menu query used by TicketSessionTest, this is filled from the menuId
     * column, which carries the same number as the menu's id.
     */
    private Long menuId;
    private String service;
    private String url;
    private String subMenu;
    private String label;
    /**
     * This is a primitive, so an item built without calling setEnabled is disabled.
     */
    private boolean enabled;

    public Long getMenuId() {
        return menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSubMenu() {
        return subMenu;
    }

    public void setSubMenu(String subMenu) {
        this.subMenu = subMenu;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

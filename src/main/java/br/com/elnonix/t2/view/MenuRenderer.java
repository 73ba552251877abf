/*
 * Builds nested HTML unordered lists for a navigation menu from Menu objects that are registered
 * by name. Items point to submenus by name, and those names are looked up in the shared map.
 * render(List) registers the given menus and then chooses the top entries. If the config parameter
 * RT.MENU.TOP_MENUS is unset, every top menu is rendered in name order. If it names a menu, that
 * menu's submenu items become the top entries. Items whose submenu has no visible content are
 * dropped, and an empty list renders as "". Labels pass through the context translator with the
 * raw label as default.
 */
package br.com.elnonix.t2.view;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.t2.ServiceUrlManager;
import br.com.elnonix.t2.config.Config;
import br.com.elnonix.t2.menu.Menu;
import br.com.elnonix.t2.menu.MenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MenuRenderer {

    /**
     * Each call builds a fresh renderer with an empty map, so menus added to one instance are not
     * seen by another.
     */
    public static MenuRenderer getInstance() {
        return new MenuRenderer();
    }

    /**
     * The TreeMap keeps menus in ascending name order, so top menus render alphabetically. Adding
     * a menu under an existing name replaces the earlier one.
     */
    private Map<String, Menu> menusMap;
    private ServiceUrlManager urlManager;

    public MenuRenderer() {
        menusMap = new TreeMap<String, Menu>();
    }

    public void addMenu(Menu menu) {
        if(menu != null) {
            menusMap.put(menu.getName(), menu);
        }
    }

    public void addMenus(List<Menu> menus) {
        if(menus != null) {
            for(Menu menu : menus) {
                addMenu(menu);
            }
        }
    }

    /**
     * Keeps every item without a submenu. An item with a submenu is kept only when the menu
     * registered under that submenu name has items. isEnabled is not checked here, so the returned
     * count can include items that render() later drops.
     */
    private ArrayList<MenuItem> getItems(Menu menu) {
        ArrayList<MenuItem> items = new ArrayList<MenuItem>();

        if(menu.hasItems()) {
            for(MenuItem item : menu.getItems()) {
                if(item.getSubMenu() != null) {
                    if(menusMap.get(item.getSubMenu()).hasItems()) {
                        items.add(item);
                    }
                } else {
                    items.add(item);
                }
            }
        }

        return items;
    }

    /**
     * An explicit URL takes precedence over a service. A service is turned into a URI by
     * ServiceUrlManager. With neither, the link is "#".
     */
    public String getHref(MenuItem item) {
        if(item.getUrl() != null) {
            return item.getUrl();
        } else if(item.getService() != null) {
            return getUrlManager().getUriForService(item.getService());
        }
        return "#";
    }

    /**
     * The manager is fetched on first use and then reused for later hrefs.
     */
    private ServiceUrlManager getUrlManager() {
        if(urlManager == null) {
            urlManager = ServiceUrlManager.getInstance();
        }
        return urlManager;
    }

    public String render(MenuItem item) {
        StringBuilder out = new StringBuilder(100);
        Menu menu;

        if(item.isEnabled()) {
            // The label "-" marks a separator, which is rendered without a link.
            if(item.getLabel().equals("-")) {
                out.append("<li class=\"separator\"></li>");
            } else {
                out.append("<li>");
                out.append("<a href=\"").append(getHref(item)).append("\">")
                   .append(message(item.getService()+".LABEL", item.getLabel())).append("</a>");
                if(item.getSubMenu() != null) {
                    menu = menusMap.get(item.getSubMenu());
                    // If getItems keeps nothing for the submenu, the whole item is discarded,
                    // anchor included. If items are kept but all are disabled, render(menu)
                    // returns "" and the li keeps only its anchor.
                    if(getItems(menu).size() > 0) {
                        out.append(render(menu));
                    } else {
                        return "";
                    }
                }
                out.append("</li>");
            }
        }

        return out.toString();
    }

    public String render(Menu menu) {
        StringBuilder out = new StringBuilder(100);

        for(MenuItem item : getItems(menu)) {
            out.append(render(item));
        }
        
        // An empty result lets callers omit the entry instead of emitting an empty ul.
        if(out.length() > 0) {
            return "<ul>" + out + "</ul>";
        } else {
            return "";
        }
    }

    public String render(List<Menu> menus) {
        addMenus(menus);

        StringBuilder out = new StringBuilder(1000);
        Menu menu;
        String rMenu;

        // This parameter names the menu whose submenu items act as the top-level entries.
        String topMenus = Config.getInstance().getParameter("RT.MENU.TOP_MENUS");

        if(topMenus == null) {
            // Only menus flagged as top are used, in map (name) order. Their label key is built
            // from the menu name.
            for(Menu fmenu : menusMap.values()) {
                if(fmenu.isTop()) {
                    rMenu = render(fmenu);
                    if(!rMenu.isEmpty()) {
                        out.append("<li>")
                           .append("<a href=\"#\">")
                           .append(message(fmenu.getName()+".LABEL", fmenu.getLabel()))
                           .append("</a>").append(rMenu)
                           .append("</li>");
                    }
                }
            }
        } else {
            // Items without a submenu are skipped because only nested lists become top-level
            // entries. Here the label key comes from the item's service, not from the menu name.
            for(MenuItem item : getItems(menusMap.get(topMenus))) {
                if(item.getSubMenu() == null) {
                    continue;
                }
                menu = menusMap.get(item.getSubMenu());
                rMenu = render(menu);
                if(!rMenu.isEmpty()) {
                    out.append("<li>")
                       .append("<a href=\"#\">")
                       .append(message(item.getService()+".LABEL", item.getLabel()))
                       .append("</a>").append(rMenu)
                       .append("</li>");
                }
            }
        }
        
        if(out.length() > 0) {
            return "<ul class=\"nav\">" + out + "</ul>";
        } else {
            return "";
        }
    }

    /**
     * Passes the key, default text and arguments to the translator of the current runtime context.
     */
    public static String message(String key, String defaultMessage, Object... arguments) {
        return BaseRuntime.getContext().getTranslator().message(key, defaultMessage, arguments);
    }

}

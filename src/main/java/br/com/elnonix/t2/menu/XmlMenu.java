/*
 * Reads the menu list from /WEB-INF/menus.xml with XStream, mapping the menu and menu-item
 * elements to Menu and MenuItem. Any exception while opening or parsing the file makes getMenus
 * return null instead of a list.
 */
package br.com.elnonix.t2.menu;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.ServletRuntime;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.StaxDriver;

import java.io.InputStream;
import java.util.List;

public class XmlMenu extends AbstractMenuRepository {

    private ServletRuntime ctx;

    @Override
    public List<Menu> getMenus() {
        String filename = "/WEB-INF/menus.xml";
        XStream xstream = new XStream(new StaxDriver());
        xstream.alias("menu", Menu.class);
        xstream.alias("menu-item", MenuItem.class);
        try (InputStream in = getContext().getServletContext().getResourceAsStream(filename)) {
            return (List<Menu>) xstream.fromXML(in);
        } catch (Exception ex) {
            return null;
        }
    }

    private ServletRuntime getContext() {
        // The first runtime found is kept in the field and reused by all later calls on this
        // instance.
        if (ctx == null) {
            ctx = (ServletRuntime) BaseRuntime.getContext();
        }
        return ctx;
    }
}

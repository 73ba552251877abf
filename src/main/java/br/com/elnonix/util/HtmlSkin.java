/*
 * Builds stylesheet paths and img tags under a skin directory read lazily from the SKIN_PATH
 * configuration parameter.
 */
package br.com.elnonix.util;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.t2.config.Config;

/**
 * Handle all HTML Skins (Cascading Style Sheet)
 *
 */
public class HtmlSkin {

    private static HtmlSkin skin;
    /**
     * Default skin path
     */
    private static String DEFAULT_SKIN = "../skins/t2/";
    private BaseRuntime ctx;
    private String path;

    public static HtmlSkin getInstance(BaseRuntime ctx) {
        // Only the first call creates the shared instance, so a ctx passed on later calls is
        // ignored.
        if (skin == null) {
            skin = new HtmlSkin(ctx);
        }
        return skin;
    }

    public HtmlSkin(BaseRuntime ctx) {
        this.ctx = ctx;
    }

    public String getPath() {
        if (path == null) {
            setPath(Config.getInstance().getParameter("SKIN_PATH", DEFAULT_SKIN));
        }
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCss(String name) {
        // Parts are joined with no separator added, so the skin path must end in a slash, as the
        // default does.
        return getPath() + "css/" + name;
    }

    public String getImage(String iconName) {
        return getImage(iconName, null);
    }

    public String getImage(String iconName, String title) {
        // With path "../skins/t2/", getImage("ok.png", "Save") gives <img
        // src="../skins/t2/images/ok.png" border=0 title="Save"/>. A null title leaves the
        // attribute out.
        return "<img src=\"" + getPath() + "images/" + iconName + "\""
                + " border=0"
                + (title != null ? " title=\"" + title + "\"" : "") + "/>";
    }
}

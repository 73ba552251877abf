/*
 * Renders a field whose value is a comma-separated list of image URLs as an image viewer.
 * itemDisplay splits the value and publishes the trimmed URLs as a JavaScript array. It shows the
 * first URL in an img tag and wires the arrow links and clicks on the image to listArrayImage, so
 * the page can step through that array. The raw value goes back unchanged in a hidden input named
 * "A_" plus the field name. The two private helpers escape URLs for their two contexts:
 * single-quoted JavaScript literals and HTML attributes.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.util.HtmlSkin;
import br.com.elnonix.util.HtmlUtil;


public class DomImageUrlList extends DomImageUrl implements Field {

    @Override
    public void init() {
        super.init();
    }

    public DomImageUrlList() {
    }

    public DomImageUrlList(String value) {
        this();
        setValue(value);
    }

    /**
     * Calls init() explicitly after super(ctx); the context-and-column constructor below builds on
     * this one.
     */
    public DomImageUrlList(BaseRuntime ctx) {
        super(ctx);
        init();
    }

    public DomImageUrlList(String column, String label) {
        this();
        setLabel(label);
        setName(column);
    }

    public DomImageUrlList(Entity entity, String column, String label) {
        this();
        setEntity(entity);
        setLabel(label);
        setName(column);
    }

    public DomImageUrlList(BaseRuntime ctx, String column, String label) {
        this(ctx);
        setLabel(label);
        setName(column);
        setNull(true);
    }

    @Override
    public String itemDisplay() {
        int w, h;

        // A width or height of zero becomes 100. Otherwise the width is scaled by 10 and the
        // height by 14, so width 20 and height 5 give 200 and 70.
        w = getWidth();
        h = getHeight();

        if (w == 0) {
            w = 100;
        } else {
            w = 10 * w;
        }

        if (h == 0) {
            h = 100;
        } else {
            h = 14 * h;
        }

        StringBuilder tempImgList = new StringBuilder();
        // A null value is treated as empty, and "".split(",") yields one empty entry, so the
        // script array becomes [''].
        String[] images = (getValue() == null ? "" : getValue()).split(",");
        for (String image : images) {
            if (tempImgList.length() > 0) {
                tempImgList.append(",");
            }
            tempImgList.append("'" + toJsString(image.trim()) + "'");
        }
        String imgList = "[" + tempImgList + "]";


        HtmlSkin skin = ctx.getSkin();

        // The script variable name joins the field name with getIndex(). The script tag, both
        // arrow links and the img onclick all refer to this same name. Each of them hands
        // listArrayImage the img name 'A_' plus getName().
        String n = getName() + getIndex();
        String out = "";
        out = "<script>var "+n+"Array="+imgList+"</script>"
                + "<table border=0 style='border:solid; border-width:1; border-color:#c0c0c0'>"
                + "<tr><th style='text-align:center'>" +
                "<a href=\"javascript:listArrayImage(" + n + "Array,'A_" + getName() + "',-1)\" style='float:left'>" + skin.getImage("seta_esquerda_small.gif", "Imagem anterior") + "</a>" +
                "<a href=\"javascript:listArrayImage(" + n + "Array,'A_" + getName() + "',1)\" style='float:right'>" + skin.getImage("seta_direita_small.gif", "Próxima imagem") + "</a>" +
                "</th></tr>" +
                "<tr><td width=240 align=center>" +
                "<img name='A_" + getName() + "'" +
                " src='" + toHtmlAttribute(images[0]) + "'" +
                " height=" + h + "" +
                " onclick=\"listArrayImage(" + n + "Array,'A_" + getName() + "',1)\"" +
                " onload='imageResize(this," + w + "," + h + ");' " +
                getAllEventCalls() + ">" +
                "</td></tr></table>" + HtmlUtil.inputHidden("A_" + getName(), getValue());

        return out;
    }

    private static String toJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Replaces the five characters that can close or break a quoted attribute with entities, so
     * a'b becomes a&#39;b. Every other character passes through unchanged.
     */
    private static String toHtmlAttribute(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}

/*
 * Builds the string of one HTML element through chained setters and render, keeping attributes in
 * the order they are added.
 */
package br.com.elnonix.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Html Tag Builder
 */
public class HtmlTag {

    private String tag;
    private String content = "";
    /**
     * True renders an opening and a closing tag around the content. False renders a self-closed
     * tag and ignores the content.
     */
    private boolean close = false;
    /**
     * Created on the first attr call. It stays null, and no attributes are rendered, if none are
     * added.
     */
    private List<HtmlTagAttr> attrs;

    public HtmlTag() { }
    public HtmlTag(String tag) {
        setTag(tag);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public boolean isClose() {
        return close;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public HtmlTag content(String content) {
        setContent(content);
        return this;
    }
    public HtmlTag tag(String tag) {
        setTag(tag);
        return this;
    }
    public HtmlTag close(boolean close) {
        setClose(close);
        return this;
    }

    /**
     * Names are not merged, so each added attribute is rendered, in its own string form.
     */
    public HtmlTag attr(HtmlTagAttr attr) {
        if (attrs == null) {
            attrs = new ArrayList<HtmlTagAttr>();
        }
        attrs.add(attr);
        return this;
    }

    public HtmlTag attr(String name, String value) {
        return attr(new HtmlTagAttr(name, value));
    }

    public HtmlTag attr(String name, int value) {
        return attr(new HtmlTagAttr(name, String.valueOf(value)));
    }

    /**
     * Output starts with "<" and the tag, then a space before each attribute. HtmlTag("br") gives
     * "<br />", and tag "div" with close true and the default empty content gives "<div></div>".
     */
    public String render() {
        StringBuilder out = new StringBuilder(100);

        out.append("<").append(getTag());

        if (attrs != null) {
            for (HtmlTagAttr a : attrs) {
                out.append(" ").append(a);
            }
        }

        if (isClose()) {
            out.append(">");
            out.append(getContent());
            out.append("</").append(getTag()).append(">");
        } else {
            out.append(" />");
        }

        return out.toString();
    }
}

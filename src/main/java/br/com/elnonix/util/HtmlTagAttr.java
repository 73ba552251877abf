package br.com.elnonix.util;

/**
 * An attribute of an HtmlTag, rendered as name="value".
 */
public class HtmlTagAttr {

    private final String name;
    private final String value;

    public HtmlTagAttr(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "=\"" + value + "\"";
    }
}

package br.com.elnonix.util;

import br.com.elnonix.adsrt.lib.Field;

/**
 * Class with helper methods to manipulate HTML String!
 */
public class HtmlUtil {

    /**
     * Treats the http input values for use by HTML objects
     *
     * @param value - HTML object values
     * @return HTML object values with valid characters
     */
    public static String inputValue(String value) {
        // Order matters: backslashes are doubled first so the backslashes added for newlines and
        // quotes are not doubled again, and & goes before < so the ampersand of "&#60;" stays.
        // Example: "it's" becomes "it\'s". value must not be null.
        return value.replaceAll("\\\\", "\\\\\\\\").
                replaceAll("\\n", "\\\\n").
                replaceAll("\\r", "").
                replaceAll("\"", "\\\\\"").
                replaceAll("'", "\\\\'").
                replaceAll("&", "&#38;").
                replaceAll("<", "&#60;");
    }

    /**
     * Treats the http input values for use by textarea element
     *
     * @param value - HTML object values
     * @return HTML object values with valid characters
     */
    public static String textAreaValue(String value) {
        // Same steps, in the same order, as inputValue.
        return value.replaceAll("\\\\", "\\\\\\\\").
                replaceAll("\\n", "\\\\n").
                replaceAll("\\r", "").
                replaceAll("\"", "\\\\\"").
                replaceAll("'", "\\\\'").
                replaceAll("&", "&#38;").
                replaceAll("<", "&#60;");
    }

    /**
     * Only the listed accented letters are converted; other characters pass through unchanged.
     */
    public static String toHtmlAlphaCode(String text) {
        if(text == null){
            return null;
        }
        return text.
                replaceAll("Á", "&Aacute;").
                replaceAll("É", "&Eacute;").
                replaceAll("Í", "&Iacute;").
                replaceAll("Ó", "&Oacute;").
                replaceAll("Ú", "&Uacute;").
                replaceAll("Ç", "&Ccedil;").
                replaceAll("ç", "&ccedil;").
                replaceAll("á", "&aacute;").
                replaceAll("é", "&eacute;").
                replaceAll("í", "&iacute;").
                replaceAll("ó", "&oacute;").
                replaceAll("ú", "&uacute;").
                replaceAll("â", "&acirc;").
                replaceAll("ê", "&ecirc;").
                replaceAll("î", "&icirc;").
                replaceAll("ô", "&ocirc;").
                replaceAll("û", "&ucirc;").
                replaceAll("Â", "&Acirc;").
                replaceAll("Ê", "&Ecirc;").
                replaceAll("Î", "&Icirc;").
                replaceAll("Ô", "&Ocirc;").
                replaceAll("Û", "&Ucirc;").
                replaceAll("ã", "&atilde;").
                replaceAll("õ", "&otilde;").
                replaceAll("Ã", "&Atilde;").
                replaceAll("Õ", "&Otilde;");
    }

    public static String toHtmlNumericCode(String text) {
        if(text == null){
            return null;
        }
        // & is replaced first so the ampersands of the codes added afterwards are not escaped
        // again: "ação" becomes "a&#231;&#227;o".
        return text.
                replaceAll("&", "&#38;").
                replaceAll("'", "&#39;").
                replaceAll("Á", "&#193;").
                replaceAll("É", "&#201;").
                replaceAll("Í", "&#205;").
                replaceAll("Ó", "&#211;").
                replaceAll("Ú", "&#218;").
                replaceAll("Ç", "&#199;").
                replaceAll("á", "&#225;").
                replaceAll("é", "&#233;").
                replaceAll("í", "&#237;").
                replaceAll("ó", "&#243;").
                replaceAll("ú", "&#250;").
                replaceAll("ç", "&#231;").
                replaceAll("Ê", "&#202;").
                replaceAll("ê", "&#234;").
                replaceAll("Ô", "&#212;").
                replaceAll("ô", "&#244;").
                replaceAll("ã", "&#227;").
                replaceAll("Ã", "&#195;");
    }

    /**
     * Creates a hidden input that is the attribute's name
     *
     * @param attribute - ADS Attribute to generate token
     * @return Token for update form field
     */
    public static String inputHidden(Field attribute) {
        // Query fields post as "Q_" plus the name with their query value; others as "A_" plus the
        // name with toString, so field "x" in query mode gives id and name "Q_x".
        return inputHidden(
                (attribute.isQuery() ? "Q_" : "A_") + attribute.getName(),
                attribute.isQuery() ? attribute.getQueryValue() : attribute.toString());
    }

    public static String inputHidden(String name, Object value) {
        return inputHidden(name, value == null ? "" : value.toString());
    }

    public static String inputHidden(String name, String value) {
        return "<input type='hidden' id='" + name + "'"
                + " name='" + name + "'"
                + " value='" + toHtmlValue(value) + "'/>";
    }

    public static String toHtmlValue(String valor) {
        if (valor == null) {
            return "";
        }
        // & goes first so the later entities are not escaped twice; the single quote is escaped
        // because inputHidden wraps the value in single quotes.
        return valor.replace("&", "&#38;").replace("'", "&#39;").replace("<", "&#60;").replace("\"", "&#34;").replace("\n", "&#10;").replace("\r", "&#13;");
    }
    static String crlf = System.getProperty("line.separator");

    public static String getLineSeparator() {
        return crlf;
    }

    public static String toHtmlLiteral(String value) {
        if (value == null) {
            return "\"\"";
        }
        // Only double quotes and newlines change; & and < pass through. Null gives an empty quoted
        // literal.
        return "\"" + value.replace("\"", "&quot;").replace("\n", " ") + "\"";
    }

    public static String toHtmlText(String value) {
        // & first again; each newline becomes a non-breaking space plus "<br />" and carriage
        // returns are dropped, so "a\r\nb" gives "a&nbsp;<br />b". value must not be null.
        return value.replaceAll("&", "&#38;").
                replaceAll("<", "&lt;").
                replaceAll(">", "&gt;").
                replaceAll("\n", "&nbsp;<br />").
                replaceAll("\r", "");
    }

    /**
     * Unlike toHtmlText, < and > are left as they are.
     */
    public static String toHtmlTextArea(String value) {
        return value.replaceAll("&", "&#38;").
                replaceAll("\n", "&nbsp;<br />").
                replaceAll("\r", "");
    }
}

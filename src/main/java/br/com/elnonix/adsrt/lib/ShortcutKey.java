/*
 * Holds a keyboard shortcut and one of three targets, a form action, a URL or a JavaScript call,
 * and renders it as a shortcut.add script for the returned page.
 */
package br.com.elnonix.adsrt.lib;

public class ShortcutKey {

    private String key = null;
    private String form = null;
    private String action = null;
    private String url = null;

    private String javascriptCall = null;

    public ShortcutKey() {
    }

    public ShortcutKey(String key) {
        this();
        setKey(key);
    }

    public ShortcutKey(String key, String form, String action) {
        this();
        setKey(key);
        setAction(action);
        setForm(form);
    }

    public ShortcutKey(String key, String url) {
        this();
        setKey(key);
        setUrl(url);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJavascriptCall() {
        return javascriptCall;
    }

    public void setJavascriptCall(String javascriptCall) {
        this.javascriptCall = javascriptCall;
    }

    /**
     * Gera o javascript que deve ser gravado na página de retorno.
     */
    public String getJavascriptTestAndExecute() {
        // Targets are checked in a fixed order: action, then URL, then JavaScript call; with no
        // key or no target the result is an empty string. Key ctrl+s, form F1 and action SAVE give
        // shortcut.add('ctrl+s', function () {F1.Z_ACTION.value = 'SAVE'; F1.submit(); });.
        if (key != null) {
            if (action != null) {
                // The form name is used as a JavaScript variable on the page, and the action goes
                // into its Z_ACTION element before submitting.
                return "shortcut.add('" + key + "', function () {"
                        + form + ".Z_ACTION.value = '" + action + "'; "
                        + form + ".submit(); "
                        + "});";
            } else if (url != null) {
                return "shortcut.add('" + key + "', function () {"
                        + "document.URL = '" + url + "'; "
                        + "});";
            } else if (javascriptCall != null) {
                return "shortcut.add('" + key + "', function () {" + javascriptCall + "});";
            }
            return "";
        } else {
            return "";
        }
    }
}

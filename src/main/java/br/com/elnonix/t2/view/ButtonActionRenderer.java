/*
 * Renders user actions as HTML buttons or list links, each followed by a script defining
 * submitUserAction<id>(), which the onclick calls, and an optional key shortcut that clicks the
 * button by id. The script submits the action's form with a Z_ACTION value, or, without a form,
 * opens a window, runs inline code or navigates.
 */
package br.com.elnonix.t2.view;

import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.t2.UserAction;
import br.com.elnonix.t2.config.Config;
import br.com.elnonix.t2.exception.UnexpectedException;
import br.com.elnonix.util.ObjectUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;

public class ButtonActionRenderer extends ActionRenderer {

    /**
     * Label format read once from APP.RENDERER.ACTION_BUTTOM_LABEL, default "$t", then reused by
     * this instance.
     */
    private String keyActionFormat;

    @Override
    public String render(UserAction action) {
        StringBuilder out = new StringBuilder(500);
        // The class is submit or cancel by isSubmit; the title is attribute-escaped, and the
        // onclick name must match the function emitted right after the button.
        out.append("<button class=\"button-default ").append(action.isSubmit() ? "submit" : "cancel").append("\" ").
                append("id=\"").append(getButtonId(action)).append("\" ").
                append("title=\"").append(attributeValue(action.getDescr())).append("\" ").
                append("onclick=\"submitUserAction").append(action.getId()).append("();\">").
                append(actionButtonLabel(action)).
                append("</button>");
        out.append(getJavascriptActionFunction(action));
        return out.toString();
    }

    private String getButtonId(UserAction action) {
        // Colons become hyphens and the text is lowercased: action SAVE:ROW gives
        // action-button-save-row. The secondary link, the script's button lookup and the key
        // shortcut build this same id.
        return "action-button-" + action.getAction().replace(":", "-").toLowerCase();
    }

    public String renderOtherButtonAction() {
        return "<button class=\"button-default\" id=\"action-button-others\">Outros<span class=\"arrow\"></span></button>";
    }

    public String renderSecundaryAction(UserAction action) {
        StringBuilder out = new StringBuilder(500);
        // Same id, title, onclick and label as a primary button, but as a link inside a list item.
        out.append("<li><a href=\"javascript:void(0);\" ").
                append("id=\"action-button-").append(action.getAction().replace(":", "-").toLowerCase()).append("\" ").
                append("title=\"").append(attributeValue(action.getDescr())).append("\" ").
                append("onclick=\"submitUserAction").append(action.getId()).append("();\">").
                append(actionButtonLabel(action)).
                append("</a></li>");
        out.append(getJavascriptActionFunction(action));
        return out.toString();
    }

    @Override
    public String render(Form form) {
        StringBuilder out = new StringBuilder(500);
        ArrayList<UserAction> secondaryActions = new ArrayList<UserAction>();
        out.append("<div class=\"form-actions\">");
        for (UserAction action : form.getActions()) {
            if (action.isPrimary()) {
                out.append(render(action));
            } else {
                secondaryActions.add(action);
            }
        }
        // One secondary action becomes a plain button; two or more go under the Outros toggle and
        // list; none adds nothing.
        if (secondaryActions.size() == 1) {
            out.append(render(secondaryActions.get(0)));
        } else {
            if (secondaryActions.size() > 1) {
                out.append(renderOtherButtonAction());
                out.append("<ul class=\"other-actions\" id=\"other-actions\">");
                for (UserAction ua : secondaryActions) {
                    out.append(renderSecundaryAction(ua));
                }
                out.append("</ul>");
            }
        }
        out.append("</div>");
        return out.toString();
    }

    private String actionButtonLabel(UserAction action) {
        if (keyActionFormat == null) {
            keyActionFormat = Config.getInstance().getParameter("APP.RENDERER.ACTION_BUTTOM_LABEL", "$t");
        }

        // quoteReplacement keeps $ and \ in the label or key literal. With format "$t [$k]", label
        // Save and a key rendered as empty text give "Save []", and removing "[]" leaves "Save ".
        return keyActionFormat.replaceAll("\\$t", Matcher.quoteReplacement(ObjectUtil.toString(action.getLabel(), ""))).
                replaceAll("\\$k", Matcher.quoteReplacement(ObjectUtil.toString(action.getKey(), ""))).
                replaceAll("\\[\\]", "");
    }

    /**
     * Render the action JavaScript call and its associated function.
     */
    public String getJavascriptActionFunction(UserAction action) {
        StringBuilder out = new StringBuilder();

        out.append("function submitUserAction").append(action.getId()).append("() {");

        // Optional confirmation request
        if (isNotEmpty(action.getConfirmationMessage())) {
            // A non-empty confirmation message wraps the whole body in if (confirm(...)), closed
            // by the brace appended near the end.
            out.append("if (confirm('").append(jsStringContent(action.getConfirmationMessage())).append("')) {");
        }

        if (isNotEmpty(action.getFormName())) {
            // Finds the form by its element id and the button by the id scheme of getButtonId.
            out.append("var form = $('#").append(action.getForm().getElementId()).append("'),").
                    append("button = $('#action-button-").append(action.getAction().replace(":", "-").toLowerCase()).append("');");

            // Names and values pair by index, so getParamValues needs at least as many entries as
            // getParamNames; each value fills the input with that name.
            for (int j = 0; j < action.getParamNames().size(); j++) {
                out.append("form.find('input[name=").append(action.getParamNames().get(j)).append("']).val('").append(jsStringContent(action.getParamValues().get(j))).append("');");
            }

            if (action.getUrl() != null && action.getUrl().length() > 0) {
                // The form's action attribute is swapped to the action URL for this submit and
                // restored right after it.
                out.append("var oldAction = form.attr('action');");
                out.append("form.attr('action', '").append(jsStringContent(action.getUrl())).append("');");
            }

            // The third Form argument is the negation of isSubmit; Z_ACTION carries the action
            // name.
            out.append("new Form(form, button, ").append(action.isSubmit() ? "false" : "true").append(").submit({'Z_ACTION': '").append(action.getAction()).append("'});");

            if (action.getUrl() != null && action.getUrl().length() > 0) {
                out.append("form.attr('action', oldAction);");
            }
        } else {
            try {
                // Without a form: a target opens the URL in that window and focuses it; a URL
                // containing javascript: has that prefix removed and runs inline; otherwise the
                // page navigates to the URL plus its parameters.
                if (action.getTarget() != null && action.getTarget().length() > 0) {
                    out.append("var screen = open('").append(jsStringContent(action.getUrl())).append("', '").append(jsStringContent(action.getTarget())).append("');");
                    out.append("screen.focus();");
                } else if (action.getUrl() != null && action.getUrl().indexOf("javascript:") >= 0) {
                    out.append(action.getUrl().replace("javascript:", "")).append(";");
                } else {
                    out.append("document.location.href= '").append(jsStringContent(String.valueOf(action.getUrl()) + action.getUrlParams())).append("';");
                }
            } catch (UnsupportedEncodingException ex) {
                // getUrlParams can raise UnsupportedEncodingException, rethrown as
                // UnexpectedException naming the action label.
                throw new UnexpectedException("Unable to build an URL to the action labeled as " + action.getLabel() + " due to an unsupported encoding in one of it parameter!", ex);
            }
        }

        // Optional confirmation request
        if (isNotEmpty(action.getConfirmationMessage())) {
            out.append("}");
        }

        out.append("}");

        out.append(getJavascriptKey(action));

        return "<script type=\"text/javascript\">" + out + "</script>";
    }

    /**
     * Render the shortcut for associated action
     */
    public String getJavascriptKey(UserAction action) {
        // Binds keydown on the document with the action key and clicks the action's button; the
        // script is built first but returned only when a key is set.
        StringBuilder out = new StringBuilder(500);

        out.append("$(function () {").append("$(document).bind('keydown', '").
                append(action.getKey()).
                append("', function (event) {").
                append("$('#").append(getButtonId(action)).append("').click();").append("});").
                append("});");

        return isNotEmpty(action.getKey()) ? out.toString() : "";
    }

    private boolean isNotEmpty(String text) {
        return (text != null && text.length() > 0);
    }

    private static String attributeValue(Object value) {
        // Only double quotes are escaped, as &quot;, for use inside a double-quoted attribute;
        // null yields the text null.
        return String.valueOf(value).replace("\"", "&quot;");
    }

    private static String jsStringContent(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                case '&': sb.append("\\u0026"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}

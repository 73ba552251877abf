/*
 * Turns one user action, or all of a form's actions, into HTML.
 */
package br.com.elnonix.t2.view;

import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.t2.UserAction;

public abstract class ActionRenderer {

    public abstract String render(UserAction action);

    public abstract String render(Form form);
}

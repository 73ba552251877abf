package br.com.elnonix.t2.view;

import br.com.elnonix.t2.ServiceModel;

/**
 * View: provides a visual representation to ServiceModel.
 *
 */
public interface ViewRenderer {
    /**
     * Produces the visual representation of the given model as a string.
     */
    String render(ServiceModel model);
}

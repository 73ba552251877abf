/*
 * Base for rendering a feature's form: render joins the header, row and footer produced by
 * subclasses, in that order.
 */
package br.com.elnonix.t2.view;

import br.com.elnonix.t2.feature.AbstractFeature;

public abstract class FeatureRenderer {

    public String render(AbstractFeature feature) {
        StringBuilder out = new StringBuilder(250);

        out.append(renderFormHeader(feature));
        out.append(renderFormRow(feature));
        out.append(renderFormFooter(feature));

        return out.toString();
    }

    public abstract String renderFormHeader(AbstractFeature feature);

    public abstract String renderFormRow(AbstractFeature feature);

    public abstract String renderFormFooter(AbstractFeature feature);

    /**
     * Render a summary after the HTML table close. Override and implement it if
     * want it.
     */
    public String renderRowSummary(AbstractFeature feature) {
        // render never calls this; a subclass must call it itself for a summary to appear.
        return "";
    }

    protected String nvl(String str1, String str2) {
        // Returns str1 unless it is null; an empty str1 is still returned.
        return str1 != null ? str1 : str2;
    }
}

/*
 * Renders a custom form page after an access check. It reads the query parameters and adds submits
 * back to the first query and list features, plus any custom actions. It then prints the header,
 * the repassed model parameters and query, one form row and the footer, between the preDisplay and
 * posDisplay hooks. Any exception raised after the query parameters are read is rethrown wrapped
 * in UnexpectedException.
 */
package br.com.elnonix.t2.feature;

import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.t2.exception.UnexpectedException;
import br.com.elnonix.t2.view.FeatureRenderer;

public abstract class CustomFeature extends AbstractFeature {

   @Override
   public String getShortCutKey() {
      return null;
   }

   @Override
   public void run() {
      checkUserAccess();
      Form query = getQueryForm();
      readQueryParameters(query);
      try {
         if (model != null) model.showModuleGuide();
         FeatureRenderer renderer = getFeatureRenderer();         
         addSubmit(getFirstFeature(QueryFeature.class));
         addSubmit(getFirstFeature(ListFeature.class));
         addCustomActions();
         preDisplay();         
         ctx.p(renderer.renderFormHeader(this));
         if (model != null) ctx.p(model.repassParameters());
         ctx.p(repassQuery());         
         ctx.p(renderer.renderFormRow(this));
         ctx.p(renderer.renderFormFooter(this) );
         posDisplay();
      } catch (Exception ex) {
         throw new UnexpectedException(ex);
      }
   }

   @Override
   public void preDisplay() {
   }

   @Override   
   public void posDisplay() {
   }
}

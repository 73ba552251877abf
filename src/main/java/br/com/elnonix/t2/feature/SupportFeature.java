/*
 * Shows the model's about screen when run, builds no form, and answers to a fixed feature name.
 */
package br.com.elnonix.t2.feature;

import br.com.elnonix.adsrt.lib.AdsException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SupportFeature extends AbstractFeature {

    public SupportFeature() {
    }

    @Override
    public void run() {
        try {
            model.doShowAbout();
        } catch (AdsException ex) {
            // The failure is only logged at SEVERE, so run still returns normally.
            Logger.getLogger(SupportFeature.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void initForm() {
        // Este recurso não tem formulários.
    }

    @Override
    public String getFeatureName() {
        return "_SHOW_ABOUT";
    }
}

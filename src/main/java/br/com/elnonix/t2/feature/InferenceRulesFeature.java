/*
 * Answers an inference-rules request with JSON. The feature named before the first colon of
 * Z_OACTION has its form filled from the request and each field's change tracking reset. The
 * model's rules then run, and only fields with a non-empty change map are written, keyed by field
 * name.
 */
package br.com.elnonix.t2.feature;

import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.adsrt.lib.Form;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class InferenceRulesFeature extends AbstractFeature {

    public InferenceRulesFeature() {
        this.setFeatureName("irules");
    }

    @Override
    public void initForm() {        
    }
            
    @Override
    public void run() {
        model.setShown(true);
        // A value such as "INSERT:SAVE" looks up the feature named "INSERT".
        String oaction = ctx.getParameter("Z_OACTION").split(":")[0];
        AbstractFeature feature = model.getFeature(oaction);
        Form form = feature.getForm();
        this.readFormParameters(form);
        for (Field field: form.getFields()) {
            field.initModifiedProperties();
        }
        model.runInferenceRules();
        HashMap<String,Object> jsonmap = new HashMap<>();
        for (Field field: form.getFields()) {
            Map<String, Object> itemmap = field.getChangeMap();
            if (!itemmap.isEmpty()) jsonmap.put(field.getName(), itemmap);
        }
        ctx.output( new JSONObject(jsonmap).toString() );
    }    

    @Override
    public String getShortCutKey() {  return null;   }

    @Override
    public String getDefaultTitle() {   return null;   }
    
}

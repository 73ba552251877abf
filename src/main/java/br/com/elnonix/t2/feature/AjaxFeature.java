/*
 * Serves an Ajax call: it runs a method of the service model, named by the action, against the
 * form of the feature that triggered the call. It then answers with each field's value and error
 * message as JSON. Subclasses inherit a complete run, with an empty form, no shortcut and no
 * title.
 */
package br.com.elnonix.t2.feature;

import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.adsrt.lib.Form;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public abstract class AjaxFeature extends AbstractFeature {

	@Override
	public void run() {
		model.setShown(true);

		// The triggerer feature.
		String triggererFeature = ctx.getParameter("Z_OACTION");

		// Gets the instance of the triggerer feature.
		AbstractFeature feature = model.getFeature(triggererFeature);

		// Access is checked for the triggering feature, not this one. A denied user gets
		// AccessDeniedException before any request data is read or model code runs.
		feature.checkUserAccess();

		Form form = feature.getForm();
		// Request values go into the triggering form before the model method runs, so that method
		// sees what the user typed.
		this.readFormParameters(form, 0);
		String methodName = getAction();

		try {
			// The action must name a public method of the model class that takes no arguments. A
			// reflective failure, or an exception thrown inside that method, is logged as SEVERE
			// and rethrown unchecked.
			Method method = model.getClass().getMethod(methodName);
			method.invoke(model);
		} catch (IllegalAccessException ex) {
			Logger.getLogger(AjaxFeature.class.getName()).log(Level.SEVERE, null, ex);
			throw new RuntimeException(ex);
		} catch (IllegalArgumentException ex) {
			Logger.getLogger(AjaxFeature.class.getName()).log(Level.SEVERE, null, ex);
			throw new RuntimeException(ex);
		} catch (InvocationTargetException ex) {
			Logger.getLogger(AjaxFeature.class.getName()).log(Level.SEVERE, null, ex);
			throw new RuntimeException(ex);
		} catch (NoSuchMethodException ex) {
			Logger.getLogger(AjaxFeature.class.getName()).log(Level.SEVERE, null, ex);
			throw new RuntimeException(ex);
		} catch (SecurityException ex) {
			Logger.getLogger(AjaxFeature.class.getName()).log(Level.SEVERE, null, ex);
			throw new RuntimeException(ex);
		}



		// The map is built after the model method ran and is keyed by field name, so it carries
		// any values or error messages that method changed.
		HashMap map = new HashMap();
		for (Field field : form.getFields()) {
			FieldTO to = new FieldTO();
			to.setValue(field.getValue());
			to.setErrorMessage(field.getErrorMessage());
			map.put(field.getName(), to);
		}

		JSONObject json = new JSONObject(map);

		ctx.output(json.toString());
	}

	@Override
	public void initForm() {}

	@Override
	public String getShortCutKey() {
		return null;
	}

	@Override
	public String getDefaultTitle() {
		return null;
	}

}

/*
 * Renders the search form. A READ action re-reads the submitted query parameters. Any other action
 * copies each field's current string value into its query value. The submit button goes to the
 * list feature, or to the multi-row update feature when there is no list. Cancel-style buttons
 * clear the search, insert, insert several rows or open the sheet.
 */
package br.com.elnonix.t2.feature;

import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.t2.view.FeatureRenderer;
import br.com.elnonix.t2.view.TableQueryFormRenderer;

public abstract class QueryFeature extends AbstractFeature {


	@Override
	public void run() {
		run("READ".equals(getAction()));
	}

	public void run(boolean read) {
		checkUserAccess();
		model.getRecord();
		model.showModuleGuide();
		ctx.setInstructions(getFeatureShortDescription());
		preDisplay();
		Form form = getForm();
		AbstractFeature list = getFirstFeature(ListFeature.class);
		if(list!=null){
			addSubmit(list);
		}else{
			AbstractFeature update = getFirstFeature(MultiRowUpdateFeature.class);
			addSubmit(update);
		}
		addSubmit(getFirstFeature(ReportFeature.class));
		// Linking back to this feature with a null action acts as the clear button, since run then
		// takes the non-READ path.
		addCancel(getFirstFeature(QueryFeature.class),null,message("RT.FEATURE.QUERY.CLEAR.LABEL", "Limpar"));
		addCancel(getFirstFeature(InsertFeature.class));
		addCancel(getFirstFeature(MultiRowInsertFeature.class));
		addCancel(getFirstFeature(SheetFeature.class), "SHEET", "Planilha");
		onAction();
		form.setQuery();
		if (read) {
			readQueryParameters(form);
		} else {
			// Coloca a QueryList
			for (Field field : form.getFields()) {
				String value = field.toStringValue();
				// Fields whose string value is null keep their query value unchanged.
				if(value!=null)
					field.setQueryValue(value);
			}
		}
		// The table query renderer is used whatever layout is set, unlike the other features'
		// factory renderers.
		FeatureRenderer renderer = new TableQueryFormRenderer();
		ctx.p(renderer.renderFormHeader(this));
		ctx.p(renderer.renderFormRow(this));
		ctx.p(model.repassParameters());
		ctx.p(renderer.renderFormFooter(this));
		posDisplay();
	}

	@Override
	public String getShortCutKey() {
		return "F9";
	}

	public String getFeatureShortDescription() {
		return message("RT.FEATURE.QUERY.SHORT_DESCRIPTION", "Informe o que deseja consultar");
	}

	@Override
	public String getDefaultTitle() {
		return message("RT.FEATURE.QUERY.LABEL", "Pesquisar");
	}


	@Override
	public void initForm() {


	}




}

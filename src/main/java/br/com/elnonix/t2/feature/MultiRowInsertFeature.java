/*
 * Renders one form repeated as several rows for entering new records, then saves them in a single
 * transaction. run dispatches on the action: SAVE saves, READ redisplays the rows with their
 * submitted values re-read, and anything else shows fresh rows. save reads each row's submitted
 * attributes by zero-based index, skips empty rows, then validates and inserts the rows marked for
 * insert. On any error it aborts and redisplays through run(true); on success it commits, reports
 * how many rows were saved and moves to the next feature. When the service has a delete feature,
 * an unbound "ins" flag field is appended to mark which rows to insert.
 */
package br.com.elnonix.t2.feature;

import br.com.elnonix.adsrt.dom.DomFlag;
import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.t2.UserAction;
import br.com.elnonix.t2.exception.UnexpectedException;
import br.com.elnonix.t2.view.FeatureRenderer;
import br.com.elnonix.t2.view.RendererFactory;
import br.com.elnonix.util.HtmlUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class MultiRowInsertFeature extends AbstractFeature {

	/**
	 * Record shared by save and ins. save takes it from the model, and ins clears and refills it
	 * for each inserted row.
	 */
	private Entity rec;
	private static final String INSERT_CONTROL = "ins";
	/**
	 * Cached by getMultiRowForm, so the flag field is added to the form only once per instance.
	 */
	private Form multiRowForm;


	@Override
	public void run() {
		if (isAction("SAVE")) {
			save();
		} else if (isAction("READ")) {
			run(true);
		} else {
			run(false);
		}
	}
	public void run(boolean read) {
		checkUserAccess();
		Form form = getMultiRowForm();
		Form queryForm = getQueryForm();
		addSubmit(getFirstFeature(MultiRowInsertFeature.class), "SAVE", message(
				"RT.FEATURE.SAVE_RECORD", "Salvar"));
		addCancel(getFirstFeature(QueryFeature.class));
		addCancel(getFirstFeature(ListFeature.class));
		readQueryParameters(queryForm);
		model.showModuleGuide();
		ctx.setInstructions(message(
				"RT.FEATURE.INSERT.SHORT_DESCRIPTION",
				"Informe os dados para o novo registro"));
		FeatureRenderer renderer = RendererFactory
				.getInstance(getLayout())
				.getMultiRowRenderer();
		preDisplay();
		ctx.p(renderer.renderFormHeader(this));
		// Rows are numbered from 1 to getRows(), but submitted attributes are indexed from 0,
		// hence index-1 on a READ redisplay.
		for (int index=1; index <= getRows(); index++) {
			if(read) {
				ctx.readHtmlAttributes(form, index-1);
			}
			// The row index is set before inference rules and rendering, so both work on the
			// current row.
			form.setIndex(index);
			model.runInferenceRules();
			preRecord();
			ctx.p(renderer.renderFormRow(this));
			ctx.p(HtmlUtil.inputHidden("A_ID", ""));
			posRecord();
		}
		ctx.p(model.repassParameters());
		ctx.p(repassQuery());

		// The form posts back to this feature's SAVE action by default.
		ctx.setDefaultFormAction(getFeatureName() + ":SAVE");
		ctx.p(HtmlUtil.inputHidden("Z_ACTION", ctx.getDefaultFormAction()));
		ctx.p(renderer.renderFormFooter(this));
		posDisplay();
	}

	@Override
	public AbstractFeature getNextFeature() {
		// Prefers the list feature, then the multi-row update feature, and otherwise falls back to
		// the model's first feature.
		AbstractFeature next = getFirstFeature(ListFeature.class);
		if (next != null) {
			return next;
		}
		next = getFirstFeature(MultiRowUpdateFeature.class);
		if (next != null) {
			return next;
		}
		//Começo
		return model.getFeatures().get(0);
	}

	/**
	 * Returns a new empty list on every call.
	 */
	public List<UserAction> getActions() {
		return new ArrayList<UserAction>();

	}

	@Override
	public void preDisplay() {

	}

	@Override
	public void posDisplay() {

	}

	/**
	 * Per-row hooks, called just before and just after each row is rendered.
	 */
	public void preRecord() {		
	}

	public void posRecord() {		
	}

	/**
	 * Hooks called by ins around rec.ins(). preInsert can stop the insert by pushing an error into
	 * the context.
	 */
	public void preInsert() {

	}

	public void posInsert() {

		
	}
	@Override
	public String getShortCutKey() {
		return "F2";
	}


	public void save() {
		rec = model.getRecord();
		checkUserAccess();
		// Fase 1: validação
		try {
			ctx.beginTransaction();
			Form form = getMultiRowForm();
			int lines = getMultiRowLines(form);
			// pega os atributos para validar
			int saved= 0;
			StringBuilder lovScript = new StringBuilder();
			for (int index=1; index <= lines; index++) {
				DomFlag zIns = (DomFlag) form.get(INSERT_CONTROL);
				ctx.readHtmlAttributes(form, index-1);
				// A row with no values is skipped before validation and is not counted in saved.
				if(form.isNull())
					continue;
				// Without the flag (a service with no delete feature) every row with values is
				// inserted.
				boolean insert = zIns == null || "S".equals(zIns.getValue());
				try {
					// Only rows to insert are checked. The first missing required or invalid value
					// rolls back the whole transaction and redisplays the form.
					if(insert) {
						form.checkRequired();
						if (!form.isValid()) throw new AdsException("RT.FORM.INVALID_FIELDS", 2, "Há campos com valores inválidos!");
					}
				} catch (AdsException ex) {
					ctx.pushError(ex);
					ctx.abortTransaction();
					run(true);
					return;
				}
				// salva o registro 
				try {
					if(insert) {
						ins();
						saved++;
					}
					// For a LOV, a script passes the value back to the opener and closes the
					// window. It is built for each processed row while there are no errors and
					// written only once the transaction is committed.
					if (!ctx.hasErrors()&&model.isLov()) {
						lovScript.append("<script style=\"text/javascript\">").append("\n"); 
						lovScript.append(model.passBackJs()).append("\n");						
						lovScript.append("passBack('"+model.lovCallbackValue()+"');").append("\n");
						lovScript.append("close();").append("\n");							
						lovScript.append("</script>").append("\n");
					}
				} catch (AdsException ex) {
					// An insert failure is recorded, but the loop goes on with later rows. The
					// hasErrors check after the loop then aborts the whole transaction.
					ctx.pushError(ex, "RT.INTERFACE_SAVE_EXCEPTION", 2, ex.getMessage());
				}
			}
			if (ctx.hasErrors()) {
				ctx.abortTransaction();
				run(true);
				return;
			} else {
				ctx.endTransaction();
				if (lovScript.length() > 0) {
					ctx.p(lovScript.toString());
				}
				// saved counts only rows that were inserted. For example, with 5 rows of which 2
				// are empty and 1 has its flag unset, it is 2.
				ctx.showSuccess(message("RT.FEATURE.MANY_RECORDS_INSERTED", "<p1> registro(s) inserido(s)", saved));
				AbstractFeature next = getNextFeature();
				gotoFeature(next, rec);
			}
		} catch (AdsException ex) {
			// Failures from beginning or ending the transaction surface as unchecked exceptions.
			throw new UnexpectedException(ex);
		} catch (SQLException ex) {
			throw new UnexpectedException(ex);
		}
	}

	/**
	 * Shared by run and save, so rendering and reading submitted rows see the same fields,
	 * including the flag when present.
	 */
	private Form getMultiRowForm() {
		if (multiRowForm == null) {
			multiRowForm = getForm();
			if (getServiceModel().hasDelete()) {
				// Coloca no final
				DomFlag zInsert = new DomFlag();
				zInsert.name(INSERT_CONTROL).label(
						message("RT.FEATURE.MULTIROW_INSERT.FLAG_CONTROL.LABEL",
								"Inserir"))
				.unbound(true).control(true);
				multiRowForm.add(zInsert);
			}
		}
		return multiRowForm;
	}
	public void ins() throws AdsException {
		// The record is cleared before it is read from the form, so each row starts from empty
		// values.
		rec.nullify();
		Form form = getForm();
		// Trata o param name do OQL no caso de foreignkey
		try {
			// A failure while translating foreign keys is recorded using its cause when there is
			// one. The hasErrors check below then skips the insert.
			model.translateInsertFks(form);
		} catch (RuntimeException ex) {
			ctx.pushError(ex.getCause()!=null?ex.getCause():ex);
		}

		if(ctx.hasErrors()) {
			return ;
		}

		// The record is filled only after the translation step, so it receives the translated
		// foreign key values.
		rec.readFrom(form);
		// Copia os parametros definidos
		model.copyBindParameters();
		// antes de inserir
		preInsert();
		if(!ctx.hasErrors()) {
			rec.ins();
			//depois de inserir
			posInsert();
		}
	}
	
	@Override
	public String getDefaultTitle() {
		return message("RT.FEATURE.MULTIROW_INSERT.LABEL", "Novo");
	}


}

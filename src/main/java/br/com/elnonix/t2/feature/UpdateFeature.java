/*
 * Shows an edit form for one record and saves the submitted changes. run dispatches on the action:
 * the default action loads field values from the database by id, READ takes them from the request
 * parameters, and SAVE validates and updates the record inside a transaction. When saving pushes
 * any error, saveForm switches the action to READ and reruns, so the form comes back with the
 * user's input and the errors. The empty pre/pos methods are hooks for subclasses and run at fixed
 * points in the display and update steps.
 */
package br.com.elnonix.t2.feature;

import br.com.elnonix.adsrt.dom.DomId;
import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.sql.JdbcUtil;
import br.com.elnonix.t2.exception.UnexpectedException;
import br.com.elnonix.t2.view.FeatureRenderer;
import br.com.elnonix.util.HtmlUtil;
import br.com.elnonix.util.ObjectUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class UpdateFeature extends AbstractFeature {

	@Override
	public void run() {
		if (isActionDefault()) {
			showForm(false);
		} else if (isAction("READ")) {
			showForm(true);
		} else if (isAction("SAVE")) {
			saveForm();
		}
	}

	public void run(long id) {
		if (isActionDefault()) {
			showForm(false, id);
		} else if (isAction("READ")) {
			showForm(true, id);
		} else if (isAction("SAVE")) {
			saveForm();
		}
	}

	private void showForm(boolean read) {
		// Long.parseLong throws NumberFormatException unless the A_ID parameter is a decimal long.
		long id = Long.parseLong(getParameter("A_ID"));
		showForm(read, id);
	}

	/**
	 * With read true, values come from the request (index 0). Otherwise they come from the
	 * database row whose key column equals id.
	 */
	private void showForm(boolean read, long id) {
		checkUserAccess();
		readQueryParameters(getQueryForm());
		model.setId(id);
		model.showModuleGuide();
		if (read) {
			readFormParameters(getForm(), 0);
		} else {
			readUpdateRecord(getForm(), id, model.getQueryPkColumn());
		}
		// Copies the form values into the model record before unbound values and inference rules
		// are computed for display.
		model.getRecord().readFrom(getForm());
		displayUpdateForm(id);

	}

	@Override
	public String getShortCutKey() {
		return "F3";
	}

	private void displayUpdateForm(long id) {
		// SAVE posts back to the first registered UpdateFeature. The QueryFeature cancel uses
		// READ.
		addSubmit(getFirstFeature(UpdateFeature.class), "SAVE",
				message("RT.FEATURE.SAVE_RECORD", "Salvar"));
		addCancel(getFirstFeature(QueryFeature.class), "READ");
		addCancel(getFirstFeature(ListFeature.class));
		addCancel(getFirstFeature(InsertFeature.class));
		addCancel(getFirstFeature(DeleteFeature.class));

		FeatureRenderer renderer = getFeatureRenderer();
		preDisplay();
		ctx.p(renderer.renderFormHeader(this));
		// Carries the id to the next request, where saveForm and the READ redisplay read it from
		// A_ID.
		ctx.p(HtmlUtil.inputHidden("A_ID", id));
		// Unbound values are computed before the inference rules run and before the row is
		// rendered.
		model.calculateUnboundValues();
		model.runInferenceRules();
		preRecord();
		ctx.p(renderer.renderFormRow(this));
		ctx.p(model.repassParameters());
		ctx.p(repassQuery());
		posRecord();
		ctx.p(renderer.renderFormFooter(this));
		posDisplay();
	}

	@Override
	public AbstractFeature getNextFeature() {
		// Computed on the first call and cached in nextFeature.
		if (nextFeature == null) {
			nextFeature = ObjectUtil.nvl(getFirstFeature(ViewFeature.class), this);
		}
		return nextFeature;
	}

	/**
	 * Builds the query from the model's base SQL plus a key filter. For example, base "select *
	 * from T", an empty where clause and pk "ID" give "select * from T where ID = ?". SQL and
	 * runtime failures are rethrown as UnexpectedException with the SQL text appended.
	 */
	public void readUpdateRecord(Form form, long id, String pk) {

		// query modelo
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = null;
		try {
			sql = model.getBaseSql() + model.getBaseSqlWhereClause()
					+ (model.getBaseSqlWhereClause().isEmpty() ? " where " : " and ") + pk + " = ?";
			ps = ctx.getConnection().prepareStatement(sql);
			ps.setLong(1, id);
			rs = ps.executeQuery();
			// Only the first row is read.
			rs.next();
			for (Field field : form.getFields()) {
				// Unbound fields have no column in the result set, so they are skipped.
				if (!field.isUnbound()) {
					field.readValue(rs, field.getName());
				}
			}
			model.getRecord().readFrom(rs, "");

		} catch (AdsException ex) {
			throw new UnexpectedException(ex.getMessage() + " no SQL: " + sql, ex);
		} catch (SQLException ex) {
			throw new UnexpectedException(ex.getMessage() + " no SQL: " + sql, ex);
		} finally {
			JdbcUtil.close(ps, rs);
		}

	}

	private void saveForm() {
		checkUserAccess();
		Form queryForm = getQueryForm();
		readQueryParameters(queryForm);

		Entity rec = model.getRecord();
		DomId aId = new DomId();
		aId.setName(model.getRecord().getPrimaryKeyColumn());
		aId.setValue(ctx.getParameter("A_ID"));
		try {
			// Loads the stored record first, so the submitted values overlay its current state.
			rec.find(aId.getValue().longValue());
		} catch (AdsException ex) {
			// Errors are pushed instead of thrown, so the form checks below still run and their
			// messages are collected too.
			ctx.pushError(ex);
		}

		Form form = getForm();
		// Index 0 matches the index that readFormParameters uses when the form is redisplayed.
		ctx.readHtmlAttributes(form, 0);
		try {
			form.checkRequired();
			if (!form.isValid()) throw new AdsException("RT.FORM.INVALID_FIELDS", 2, "Há campos com valores inválidos!");
		} catch (AdsException ex) {
			ctx.pushError(ex);
		}
		// Nothing is written if loading the record or the required and validity checks pushed an error.
		if (!ctx.hasErrors()) {
			try {
				model.translateUpdateFks(form);
				rec.readFrom(form);
				ctx.beginTransaction();
				// preUpdate runs inside the transaction, so an error it pushes blocks the update
				// and leads to a rollback.
				preUpdate();
				if (!ctx.hasErrors()) {
					rec.upd();
				}
				// Each later step runs only if no earlier step has pushed an error.
				if (!ctx.hasErrors()) {
					posUpdate();
				}
				if (!ctx.hasErrors()) {
					// The transaction is committed only on a clean run. The user is then sent to
					// the next feature with the saved record.
					ctx.endTransaction();
					ctx.showSuccess(message("RT.FEATURE.RECORD_UPDATED", "Registro alterado!"));
					gotoFeature(getNextFeature(), rec);
				}
			} catch (Exception ex) {
				ctx.pushError(ex);
			} finally {
				// Rolls back whenever errors exist, whether thrown and caught above or pushed by a
				// hook.
				if (ctx.hasErrors()) {
					try {
						ctx.abortTransaction();
					} catch (SQLException ex) {
						ctx.pushError(ex, "RT.ABORT_TRANSACTION_EXCEPTION", 5, ex.getMessage());
					}
				}
			}
		}
		if (ctx.hasErrors()) {
			// Switching to READ makes run() call showForm(true), which refills the form from the
			// submitted parameters rather than from the database.
			setAction("READ");
			run();
		}
	}

	@Override
	public String getDefaultTitle() {
		return message("RT.FEATURE.UPDATE.LABEL", "Alterar");
	}

	@Override
	public void preDisplay() {
	}

	@Override
	public void posDisplay() {
	}

	public void preRecord() {
	}

	public void posRecord() {
	}

	/**
	 * Hook called inside the transaction before rec.upd().
	 */
	public void preUpdate() {
	}

	/**
	 * Hook called after rec.upd() in the same transaction. An error pushed here stops the commit.
	 */
	public void posUpdate() {
	}

}

/*
 * Displays one record read-only. The entity is loaded with find, and the form is then filled from
 * the model's base SQL filtered by the key column. The page is rendered as a header, repassed
 * parameters, a hidden A_ID, the record row and a footer, with cancel links to the other features.
 * Lookup and SQL failures are rethrown as RuntimeException.
 */
package br.com.elnonix.t2.feature;

import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.sql.JdbcUtil;
import br.com.elnonix.t2.view.FeatureRenderer;
import br.com.elnonix.util.HtmlUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class ViewFeature extends AbstractFeature {

	@Override
	public String getShortCutKey() {
		return null;
	}

	@Override
	public void run() {
		// Long.parseLong throws NumberFormatException unless A_ID holds a decimal long.
		long id = Long.parseLong(ctx.getParameter("A_ID"));
		run(id);
	}

	public void run(long id) {
		checkUserAccess();
		Form form = getForm();
		Form query = getQueryForm();
		readQueryParameters(query);
		// query modelo
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {

			Entity rec = model.getRecord();
			try {
				// Loads the model record before the query, so the entity state matches the
				// displayed row.
				rec.find(id);
			} catch (AdsException ex) {
				throw new RuntimeException(ex.getMessage(), ex);
			}

			model.setId(id);
			model.showModuleGuide();

			String pk = model.getQueryPkColumn();

			// Adds " where " when the model has no base where clause, otherwise " and ", followed
			// by the key column and a placeholder.
			String sql = model.getBaseSql() + model.getBaseSqlWhereClause()
					+ (model.getBaseSqlWhereClause().isEmpty() ? " where " : " and ") + pk + " = ?";
			try {
				ps = ctx.getConnection().prepareStatement(sql);
				ps.setLong(1, id);
				rs = ps.executeQuery();
				rs.next();
				form.readFrom(rs);
				// Unbound values are computed only after the form has its column values.
				model.calculateUnboundValues();
			} catch (SQLException ex) {
				throw new RuntimeException(ex.getMessage(), ex);
			} catch (AdsException ex) {
				throw new RuntimeException(ex.getMessage(), ex);
			}
			FeatureRenderer renderer = getFeatureRenderer();
			addCancel(getFirstFeature(QueryFeature.class));
			addCancel(getFirstFeature(ListFeature.class));
			addCancel(getFirstFeature(UpdateFeature.class));
			addCancel(getFirstFeature(DeleteFeature.class));
			addCancel(getFirstFeature(InsertFeature.class));

			// onAction runs before any output is printed.
			onAction();
			preDisplay();
			ctx.p(renderer.renderFormHeader(this));
			ctx.p(model.repassParameters());
			ctx.p(repassQuery());
			// Passes the id on to whichever feature the form submits to.
			ctx.p(HtmlUtil.inputHidden("A_ID", id));
			preRecord();
			ctx.p(renderer.renderFormRow(this));
			posRecord();
			ctx.p(renderer.renderFormFooter(this));
			posDisplay();

		} finally {
			JdbcUtil.close(ps, rs);
		}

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

	@Override
	public String getDefaultTitle() {
		return message("RT.FEATURE.VIEW.LABEL", "View");
	}

	@Override
	public void addField(Field field, String usage) {
		getForm().add(field, "view");
	}
}

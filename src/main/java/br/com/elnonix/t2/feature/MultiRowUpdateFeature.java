/*
 * Shows a page of existing records as editable rows and saves all submitted rows back. run
 * dispatches on the action: SAVE saves, READ redisplays with the submitted values re-read, and
 * other actions show the form. Each rendered row is followed by a hidden input named A_ plus the
 * primary key column, holding that row's id. On save those ids are read back in order, and each
 * id's position is the index of its submitted attributes. When the service has a delete feature,
 * an unbound "del" flag is appended and flagged rows are deleted instead of updated. Each updated
 * row gets its own transaction.
 */
package br.com.elnonix.t2.feature;

import br.com.elnonix.adsrt.dom.DomFlag;
import br.com.elnonix.adsrt.dom.DomId;
import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.sql.JdbcUtil;
import br.com.elnonix.sql.ModelQuery;
import br.com.elnonix.t2.exception.ApplicationError;
import br.com.elnonix.t2.exception.UnexpectedException;
import br.com.elnonix.t2.view.FeatureRenderer;
import br.com.elnonix.t2.view.RendererFactory;
import br.com.elnonix.util.HtmlUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class MultiRowUpdateFeature extends AbstractFeature {
	private FeatureRenderer renderer;
	private Entity rec;
	private static final String DELETE_CONTROL = "del";
	private Form multiRowForm;

	@Override
	public void run() {
		if (isActionDefault()) {
			showForm(false);
		}else if (isAction("READ")) {
			showForm(true);
		}
		else if (isAction("SAVE")) {
			saveRecords();
		}
		else {
			showForm(false);
		}

	}

	private void showForm(boolean read)  {
		checkUserAccess();
		model.showModuleGuide();
		Form queryForm = getQueryForm();
		// If a required query field is missing, the error is recorded and the model query runs
		// instead of the form.
		if (queryForm != null) {
			try {
				queryForm.checkRequired();
			} catch (AdsException ex) {
				ctx.pushError(ex);
				model.doQuery();
				return ;
			}
		}
		readQueryParameters(queryForm);
		try {
			showMultiRowForm(read);
		} catch (Exception e) {
			// Any exception while rendering the rows becomes an unchecked exception.
			throw new UnexpectedException(e);
		}
	}

	@Override
	public String getShortCutKey() {
		return "F3";
	}

	@Override
	public AbstractFeature getNextFeature() {
		AbstractFeature next = getFirstFeature(ViewFeature.class);
		if (next != null) {
			return next;
		}
		// Without a view feature, the next feature is this one.
		return this;
	}


	/**
	 * Builds the SQL as base SQL plus the base where clause, then joins the key condition with "
	 * where " when that clause is empty and " and " otherwise. For example, a where clause of "
	 * where ativo = 1" with pk ID gives "... where ativo = 1 and ID = ?". Each bound field is read
	 * using its own name as the column label.
	 */
	public void readUpdateRecord(Form form,long id, String pk) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = null;
		try {
			sql = model.getBaseSql()+
					model.getBaseSqlWhereClause()+(model.getBaseSqlWhereClause().isEmpty()?" where ": " and ")+
					pk+" = ?";
			ps = ctx.getConnection().prepareStatement(sql);
			ps.setLong(1, id);
			rs = ps.executeQuery();
			rs.next();
			for(Field field : form.getFields()) {
				if (!field.isUnbound()) {
					field.readValue(rs, field.getName());
				}
			}
			model.getRecord().readFrom(rs, "");
		} catch (AdsException ex) {
			throw new UnexpectedException(ex.getMessage()+" no SQL: "+sql, ex);
		} catch (SQLException ex) {
			throw new UnexpectedException(ex.getMessage()+" no SQL: "+sql, ex);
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

	/**
	 * Per-row hooks, called around rendering each row.
	 */
	public void preRecord() {

	}

	public void posRecord() {

	}

	/**
	 * Called inside each row's transaction, before and after rec.upd(). Pushing an error skips the
	 * later steps and aborts that row's transaction.
	 */
	public void preUpdate() {

	}

	public void posUpdate() {

	}

	private void saveRecords() {
		checkUserAccess();
		Form queryForm = getQueryForm();
		readQueryParameters(queryForm);
		rec= model.getRecord(); 
		DomId aId = new DomId();
		aId.setName(model.getRecord().getPrimaryKeyColumn());
		// The rows carry their ids as A_<pk column>. The position of each id is the index used to
		// read that row's submitted attributes.
		String[] ids = ctx.getParameterValues("A_" + aId.getName());
		for (int index=0; index < ids.length; index++) {
			aId.setValue(ids[index]);
			saveRecord(aId, index);
		}
		// After errors, READ redisplays the submitted values. Otherwise the form is rebuilt from
		// the database.
		if (ctx.hasErrors()) {
			setAction("READ");
			run();
		} else {
			showForm(false);
		}

	}

	@Override
	public String getDefaultTitle() {
		return message("RT.FEATURE.MULTIROW_UPDATE.LABEL", "Listar");
	}

	/**
	 * Reads the "total" column of the count query, stores it in the paginator and moves to the
	 * last page. With no count row, the paginator is left as it was.
	 */
	private void setTotalRecords() throws SQLException, AdsException {
		ModelQuery count = model.getTotalRecords();
			PreparedStatement psc = count.getPreparedStatement();
			ResultSet rsc = psc.executeQuery();
			if(rsc.next()) {
				getPaginator().setCount(rsc.getInt("total"));
				getPaginator().last();
			}
			JdbcUtil.close(rsc, psc);
	}
	private void showMultiRowForm(boolean read) throws SQLException, AdsException {
		addSubmit(getFirstFeature(MultiRowUpdateFeature.class), "SAVE", message("RT.FEATURE.SAVE_RECORD", "Salvar"));
		addCancel(getFirstFeature(QueryFeature.class), "READ");
		addCancel(getFirstFeature(ListFeature.class));
		addCancel(getFirstFeature(InsertFeature.class));
		addCancel(getFirstFeature(MultiRowInsertFeature.class));
		ModelQuery query = model.getModelQuery();
		Form form = getMultiRowForm();
		// Clears the delete flags a save read, so the rows shown again are not flagged.
		form.nullify();
		String action = getAction();
		renderer = RendererFactory.getInstance(getLayout()).getMultiRowRenderer();
		rec = model.getRecord();
		preDisplay();
		if (getTitle()!=null && !model.isShowGuide()) {
			form.setTitle(getTitle());
		}
		// The total is counted only for LAST and only while the paginator has no count yet.
		if (action!=null&&action.equals("LAST")&&getPaginator().getCount()==null) { 
			setTotalRecords();
		} 
		getPaginator().execute(action);
		query.setPaginator(getPaginator());	
		PreparedStatement ps = query.getPreparedStatement();
		ResultSet rs = ps.executeQuery();
		ctx.p(renderer.renderFormHeader(this));
		String pkName = "A_"+getServiceModel().getRecord().getPrimaryKeyColumn();
		int rows = 0;
		// rows is incremented before setIndex, so the submitted attributes are read at a
		// zero-based position while the row renders with a one-based index. For example, the first
		// result row reads position 0 and renders as index 1.
		while(rs.next()) {
			form.readFrom(rs);
			rec.readFrom(rs, "");
			if(read) {
				readFormParameters(getForm(),rows);
			}
			rows++;
			form.setIndex(rows);
			model.calculateUnboundValues();
			model.runInferenceRules();
			preRecord();
			ctx.p(renderer.renderFormRow(this));
			posRecord();
			Object id = getServiceModel().getRecord().getId().getValue();
			// The id input follows its row in result order, which is the order saveRecords relies
			// on when matching ids to attribute indexes.
			ctx.p(HtmlUtil.inputHidden(pkName, id));
		}
		getPaginator().found(rows);
		if(rows==0) {
			ctx.p("<div class=\"notification attention\"><h4>"+
					message("RT.FEATURE.RECORD_NOT_FOUND.TITLE", "Registro(s) não encontrado")+
					"</h4>"+
					message("RT.FEATURE.RECORD_NOT_FOUND.MSG", "Não foi encontrado nenhum registro")+
					"</div>");
			
		}
		ctx.p(model.repassParameters());
		if(rows>0) {
			// Paging actions are added only when at least one row was shown.
			addPaginatorActions();
		}
		ctx.p(repassQuery());
		ctx.p(HtmlUtil.inputHidden("Z_ACTION", ctx.getDefaultFormAction()));
		ctx.p(renderer.renderFormFooter(this));
		JdbcUtil.close(rs, ps);
		posDisplay();
	}

	private void saveRecord(DomId aId, int index) {
		try {
			// The record is loaded by its submitted id before the row's attributes are read. A
			// lookup failure stops the save with an unchecked exception.
			rec.find(aId.getValue().longValue());
		} catch (AdsException ex) {
			throw new UnexpectedException(ex);
		}

		Form form = getMultiRowForm();
		ctx.readHtmlAttributes(form, index);
		if (getServiceModel().hasDelete()) {
			DomFlag zDelete = (DomFlag) form.get(DELETE_CONTROL);
			if ("S".equals(zDelete.getValue())) {
				deleteRecord(rec);
			} else {
				saveRecord(form, rec);
			}
		} else {
			saveRecord(form, rec);
		}
		
	}


	private Form getMultiRowForm() {
		if (multiRowForm == null) {
			multiRowForm = getForm();
			if (getServiceModel().hasDelete()) {
				// Coloca no final
				DomFlag zDelete = new DomFlag();
				zDelete.name(DELETE_CONTROL).label(
						message("RT.FEATURE.MULTIROW_UPDATE.FLAG_DELETE.LABEL",
								"Deletar"))
				.unbound(true).control(true);
				multiRowForm.add(zDelete);
			}
		}
		return multiRowForm;
	}
	private void deleteRecord(Entity rec) {
		try {
			rec.del();
		} catch (AdsException ex) {
			// A delete failure becomes an ApplicationError carrying the message, which leaves the
			// save loop in saveRecords.
			throw new ApplicationError("", ex.getMessage());
		}

	}
	/**
	 * Validation errors are recorded but foreign key translation still runs. The update happens
	 * only when the context then reports no errors.
	 */
	private void saveRecord(Form form, Entity rec) {
		try {
			form.checkRequired();
			if (!form.isValid()) throw new AdsException("RT.FORM.INVALID_FIELDS", 2, "Há campos com valores inválidos!");
		} catch (AdsException ex) {
			ctx.pushError(ex);
		}
		model.translateUpdateFks(form);			
		if(!ctx.hasErrors()) {
			try {
				rec.readFrom(form);
				// Each row is committed on its own, and the success message is shown for each
				// committed row.
				ctx.beginTransaction();
				preUpdate();
				if(!ctx.hasErrors())
					rec.upd();
				if(!ctx.hasErrors())					
					posUpdate();
				if(!ctx.hasErrors()) {
					ctx.endTransaction();
					ctx.showSuccess(message("RT.FEATURE.MANY_RECORDS_UPDATED", "Registros alterado!"));
				}
			} catch (SQLException ex) {
				ctx.pushError(ex);
			} catch (AdsException ex) {
				ctx.pushError(ex);
			} finally {
				// Any recorded error, including one pushed by a hook, aborts the transaction. If
				// the abort itself fails, that failure is added as another error.
				if(ctx.hasErrors()) {
					try {
						ctx.abortTransaction();
					} catch (SQLException ex) {
						ctx.pushError(ex, "RT.ABORT_TRANSACTION_EXCEPTION", 5, ex.getMessage());
					}
				}				
			}
		}
	}


}

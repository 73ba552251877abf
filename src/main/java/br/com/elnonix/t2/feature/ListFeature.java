/*
 * Lists the model's records page by page. run checks access and required query fields. It then
 * either hands over to a GroupedListFeature when Z_GROUP_BY is set, or adds navigation actions and
 * calls listRecords. listRecords renders a header, one row per result through listRecordRow, a
 * summary row when the form has summary fields, the repassed parameters and the footer, with
 * display, record and summary hooks around them. Errors are pushed on the context and fall back to
 * the query feature when one exists.
 */
package br.com.elnonix.t2.feature;

import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.sql.JdbcUtil;
import br.com.elnonix.sql.ModelQuery;
import br.com.elnonix.t2.exception.UnexpectedException;
import br.com.elnonix.t2.view.FeatureRenderer;
import br.com.elnonix.t2.view.RendererFactory;
import br.com.elnonix.util.HtmlUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Configurable generic list.
 */
public abstract class ListFeature extends AbstractFeature {

   private String zGroupBy;
   private Entity rec;
   private FeatureRenderer renderer;
   
   @Override
   public void preQuery() {
   }

   @Override
   public void posQuery() {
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

   public void preSummary() {
   }

   public void posSummary() {
   }    
   
   @Override
   public String getShortCutKey() {
      return "F7";
   }

   @Override
   public void run() {
      checkUserAccess();
      Form queryForm = getQueryForm();
      readQueryParameters(queryForm);    
      zGroupBy = ctx.getParameter("Z_GROUP_BY");      
      model.showModuleGuide();
      // Missing required query values send the user back to the query feature instead of listing.
      if (queryForm != null) {
         try {
            queryForm.checkRequired();
         } catch(AdsException ex) {
            ctx.pushError(ex);
            doQuery();
            return;
         }         
      }
      String orderBy = model.getOrderBy();
      // An order on column T, the grouped list's count field, is dropped when not grouping: "T
      // DESC" is cleared, while "TITLE" is kept because it is neither "T" nor starts with "T ".
      if ((orderBy != null && zGroupBy.isEmpty()) && 
              (orderBy.equals("T") || orderBy.startsWith("T "))) model.setOrderBy(null);
      
      ModelQuery query = model.getModelQuery();      
      try {
         if (zGroupBy.length() > 0) {
            AbstractFeature f = new GroupedListFeature();
            f.setServiceModel(model);
            f.setContext(ctx);
            // Named and run as this list, so its paging actions come back here.
            f.setFeatureName(getFeatureName());
            f.setAction(getAction());
            f.run();
         } else {            
            addCancel(getFirstFeature(QueryFeature.class), "READ", message("RT.FEATURE.QUERY.LABEL", "Pesquisar"));
            addCancel(getFirstFeature(InsertFeature.class));
            addCancel(getFirstFeature(MultiRowInsertFeature.class));
            addCancel(getFirstFeature(SheetFeature.class), "SHEET", "Planilha");
            listRecords(query, "", true);
         }
      }  catch (SQLException ex) {
         // The SQL text and parameters are appended to the message to identify the failing query.
         ctx.pushError(ex, "RT.INTERFACE_SQL_EXCEPTION", 3, 
              ex.getMessage() + ".  SQL=" + query.getSql() + ". Parameters=" + query.getParameters() );
         if (getQueryFeature() != null) doQuery();
      } catch(Exception ex) {         
         ctx.pushError(ex, "RT.INTERFACE_SQL_EXCEPTION", 3, ex.getMessage() );
         if (getQueryFeature() != null) doQuery();
      }
   }
   
   /**
    * Runs the model's count query, stores its total column as the paginator's count and moves to
    * the last page; if no row returns, the paginator is left unchanged.
    */
   private void setTotalRecords() throws SQLException, AdsException {
      ModelQuery count = model.getTotalRecords();
      PreparedStatement psc = count.getPreparedStatement();
      ResultSet rsc = psc.executeQuery();
      try {
         if (rsc.next()) {
            getPaginator().setCount(rsc.getInt("total"));
            getPaginator().last();
         }
      } finally {
         JdbcUtil.close(rsc, psc);
      }
   }
   
   
   public void listRecords(ModelQuery query, String hiddenFields, boolean putForm) throws SQLException, AdsException {
      Form form = getForm();      
      String action = getAction();
      int rows = 0;
      renderer = RendererFactory.getInstance(getLayout()).getListRenderer();
      rec = model.getRecord();
      preDisplay();      
      if ((getTitle() != null) && (!model.isShowGuide())) {
         form.setTitle(getTitle());
      }
      // Jumping to LAST needs a known total, so the records are counted only when the paginator
      // has no count yet.
      if (action != null && action.equals("LAST") && getPaginator().getCount() == null) {
         setTotalRecords();
      }         
      getPaginator().execute(action);      
      query.setPaginator(getPaginator());
      PreparedStatement ps = query.getPreparedStatement();
      ResultSet rs = ps.executeQuery();
      try {
      ctx.p(renderer.renderFormHeader(this));
      while (rs.next()) {
         rows += 1;
         ctx.p(listRecordRow(rs));
      }
      
      getPaginator().found(rows);
      // No rows on the first page means no records at all. On a later page, the total is
      // recounted, the paginator moved to the last page and the query rerun.
      if (rows == 0) {
         if (getPaginator().isFirst()) {
            ctx.p("<div class=\"notification attention\"><h4>" + 
                    message("RT.FEATURE.RECORD_NOT_FOUND.TITLE", "Registro(s) não encontrado")+ "</h4>" + 
                    message("RT.FEATURE.RECORD_NOT_FOUND.MSG", "Não foi encontrado nenhum registro") + "</div>" );            
         } else {
            setTotalRecords();
            JdbcUtil.close(ps, rs);
            query.setPaginator(getPaginator());
            ps = query.getPreparedStatement();
            rs = ps.executeQuery();
            while (rs.next()) {
              rows += 1;
              ctx.p(listRecordRow(rs));
            }
            getPaginator().found(rows);            
         }
      } else if (!form.getSummaryFields().isEmpty()) {
         // The form is nullified so the summary row shows only the summary fields read from the
         // summary query, whose T column becomes the paginator's count.
         form.nullify();
         ModelQuery sum = model.getModelSummaryQuery(form.getSummaryFields());
         PreparedStatement psum = sum.getPreparedStatement();
         ResultSet rsum = psum.executeQuery();
         
         if (rsum.next()) {
            getPaginator().setCount( rsum.getInt("T") );
            for (Field field : form.getFields()) {
               if (field.isSummary()) {
                  field.readValue(rsum);
               }
            }
            preSummary();       
            ctx.p(renderer.renderRowSummary(this));
            posSummary();
         }
         JdbcUtil.close(psum, rsum );
      }
      
      // Caller-supplied hidden fields replace the model's repassed parameters.
      if (hiddenFields.length() > 0) {
         ctx.p(hiddenFields);
      } else {
         ctx.p(model.repassParameters());
      }
      if (rows > 0) {
         addPaginatorActions();
      }
      ctx.p(repassQuery());
      // Um id em branco para o formulário saber que nunca saiu dele
      ctx.p(HtmlUtil.inputHidden("A_ID", ""));
      ctx.p(HtmlUtil.inputHidden("Z_ACTION", ctx.getDefaultFormAction()));
      ctx.p(renderer.renderFormFooter(this));
      } finally {
         JdbcUtil.close(rs, ps);
      }
      posDisplay();
      // The script block is written only when putForm is set; run passes true, and it carries the
      // LOV pass-back code when the model is a LOV.
      if (putForm) {
         ctx.p("<script type=\"text/javascript\">");
         if (model.isLov()){
            ctx.p(model.passBackJs());            
         }
         ctx.p("</script>");
      }
   }
   
   /**
    * Renderiza uma linha de detalhe a partir do registro corrente.
    */
   protected String listRecordRow(ResultSet rs) throws SQLException, AdsException {
      Form form = getForm();
      form.readFrom(rs);
      // Each row fills both the form and the model record before unbound values are calculated,
      // then hooks and rendering use them.
      rec.readFrom(rs, "");
      model.calculateUnboundValues();      
      preRecord();      
      String out = renderer.renderFormRow(this);
      posRecord();
      return out;
   }

   /**
    * Rows lead to the first view feature, else the first update feature, else null.
    */
   @Override
   public AbstractFeature getNextFeature() {
      AbstractFeature next;
      next = getFirstFeature(ViewFeature.class);
      if (next != null) return next;
      next = getFirstFeature(UpdateFeature.class);
      if (next != null) return next;
      return null;
   }
   
   @Override
   public String getDefaultTitle() {
      return message("RT.FEATURE.LIST.LABEL", "Listar");
   }
   
   /**
    * Lists the records of the model query using the feature's own paginator.
    */
   public void listRecords() {
      try {
         listRecords(model.getModelQuery(), "", false);
      }  catch (SQLException ex) {
         throw new UnexpectedException(ex);
      } catch (AdsException ex) {
         throw new UnexpectedException(ex);
      }
   }
}

/*
 * Lists records grouped by one field of the list feature's form, named by the Z_GROUP_BY request
 * parameter. Each output row shows a group value, its record count and the list form's summary
 * fields. run stores the group name, sets it on the model, adds query and insert submits and
 * renders through the list renderer. A failure pushes an error and falls back to the query feature
 * when one exists. initForm reads zGroupBy, which only run sets.
 */
package br.com.elnonix.t2.feature;

import br.com.elnonix.adsrt.dom.DomInteger;
import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.sql.JdbcUtil;
import br.com.elnonix.sql.ModelQuery;
import br.com.elnonix.t2.view.FeatureRenderer;
import br.com.elnonix.t2.view.RendererFactory;
import br.com.elnonix.util.HtmlUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class GroupedListFeature extends AbstractFeature {   

   private String zGroupBy;
   private FeatureRenderer renderer;

   @Override
   public void run() {
      zGroupBy = ctx.getParameter("Z_GROUP_BY");
      model.setGroupBy(zGroupBy);
      try {
         addSubmit(getFirstFeature(QueryFeature.class), "READ", message("RT.FEATURE.QUERY.LABEL", "Pesquisar") );
         addSubmit(getFirstFeature(InsertFeature.class));
         listRecords();
      } catch(Exception ex) {
         ctx.pushError(ex, "RT.INTERFACE_SQL_EXCEPTION", 3, ex.getMessage() );
         if (getQueryFeature() != null) doQuery();
      }
   }

   @Override
   public void initForm() {
      AbstractFeature f = model.getFirstFeature(ListFeature.class);
      Form listForm = f.getForm();
      
      Field groupBy = listForm.get(zGroupBy);
      addField(groupBy.group(false));      
      // Field T matches the count column the summary query returns, the same column ListFeature
      // reads as T.
      addField(new DomInteger().name("T")
              .label(message("RT.FEATURE.GROUPED_LIST.FIELD_COUNT.LABEL", "Registros")) );
      if (!listForm.getSummaryFields().isEmpty()) {
         for(Field field: listForm.getSummaryFields()) {
            addField(field);
         }
      }      
   }

   private void listRecords() throws SQLException, AdsException {
      renderer = RendererFactory.getInstance(getLayout()).getListRenderer();
      Form form = getForm();
      int rows = 0;
      if ((getTitle() != null) && (!model.isShowGuide())) {
         form.setTitle(getTitle());
      }      
      Form listForm = model.getFirstFeature(ListFeature.class).getForm();
      Field groupField = listForm.get(zGroupBy);
      // An unknown group name becomes an IllegalArgumentException, which run's catch turns into a
      // pushed error.
      if (groupField == null) {
         throw new IllegalArgumentException("Z_GROUP_BY: " + zGroupBy);
      }
      String groupColumn = groupField.getName();
      ModelQuery query = model.getModelSummaryQuery(listForm.getSummaryFields());
      // The summary query gets the group column as both select and group-by, so each result row is
      // one group; its order comes from Z_ORDER, validated against this form.
      query.select(groupColumn).groupBy(groupColumn)
         .orderBy(orderByOf(ctx.getParameter("Z_ORDER"), form));
      getPaginator().execute(getAction());
      query.setPaginator(getPaginator());
      PreparedStatement ps = query.getPreparedStatement();
      ResultSet rs = ps.executeQuery();
      try {
      ctx.p(renderer.renderFormHeader(this));
      while (rs.next()) {
         rows += 1;
         // Each group row is read into this feature's form and rendered before the next row
         // overwrites it.
         getForm().readFrom(rs);
         ctx.p(renderer.renderFormRow(this));
      }
      getPaginator().found(rows);      
      if (rows > 0) {
         addPaginatorActions();
      }
      ctx.p(repassQuery());
      ctx.p(model.repassParameters()); 
      ctx.p(repassContextParameters());
      // Um id em branco para o formulário saber que nunca saiu dele
      ctx.p(HtmlUtil.inputHidden("A_ID", ""));
      ctx.p(HtmlUtil.inputHidden("Z_ACTION", ""));

      ctx.p(renderer.renderFormFooter(this));
      } finally {
         JdbcUtil.close(rs, ps);
      }
   }

   /**
    * Rebuilds a comma-separated order clause from form fields. Each part must be one known field
    * token, optionally followed by ASC or DESC in any case, which is uppercased. An unknown field,
    * a third token or another direction makes the whole result "". A null or blank order comes
    * back unchanged. For example, "T desc" with field T gives T's name plus " DESC", while "T up"
    * gives "".
    */
   private String orderByOf(String order, Form form) {
      if (order == null || order.trim().isEmpty()) return order;
      StringBuilder sb = new StringBuilder();
      for (String part : order.split(",")) {
         String[] tokens = part.trim().split("\\s+");
         Field field = tokens.length > 2 ? null : form.get(tokens[0]);
         if (field == null) return "";
         if (sb.length() > 0) sb.append(", ");
         sb.append(field.getName());
         if (tokens.length == 2) {
            if (tokens[1].equalsIgnoreCase("ASC") || tokens[1].equalsIgnoreCase("DESC")) {
               sb.append(' ').append(tokens[1].toUpperCase());
            } else {
               return "";
            }
         }
      }
      return sb.toString();
   }
   
}

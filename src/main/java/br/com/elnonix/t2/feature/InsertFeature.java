/*
 * Shows an entry form for new records and saves them. run dispatches on the action: SAVE saves,
 * READ redisplays the values from the request, and anything else shows field defaults. save reads
 * one or more rows in a single transaction, validates each row and inserts it through ins. It then
 * either commits and moves to the next feature, or rolls back and redisplays with run(true). rec
 * is assigned by save and used by ins, so ins depends on save having run first.
 */
package br.com.elnonix.t2.feature;

import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.t2.UserAction;
import br.com.elnonix.t2.exception.UnexpectedException;
import br.com.elnonix.t2.view.FeatureRenderer;
import br.com.elnonix.util.HtmlUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class InsertFeature extends AbstractFeature {        
   private Entity rec;
   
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
   
   /**
    * With read true, field values come from row 0 of the request; otherwise every field is reset
    * to its default. Inference rules run after the values are set and before the row is rendered,
    * so their changes appear in the row.
    */
   public void run(boolean read) {
      checkUserAccess();
      Form form = getForm();
      Form queryForm = getQueryForm();      
      addSubmit(getFirstFeature(InsertFeature.class), "SAVE", 
         message("RT.FEATURE.SAVE_RECORD", "Salvar")).key("F3");
      addCancel(getFirstFeature(QueryFeature.class));      
      addCancel(getFirstFeature(ListFeature.class));
      readQueryParameters(queryForm);
      model.showModuleGuide();
      model.getRecord(); 
      ctx.setInstructions(message("RT.FEATURE.INSERT.SHORT_DESCRIPTION", 
         "Informe os dados para o novo registro"));
      if (read) {
         ctx.readHtmlAttributes(form, 0);
      } else {
         for (Field field : form.getFields()) {
            field.setValue(field.getDefaultValue());
         }
      }
      preDisplay();      
      FeatureRenderer renderer = getFeatureRenderer();      
      ctx.p(renderer.renderFormHeader(this));
      model.runInferenceRules();
      preRecord();
      ctx.p( renderer.renderFormRow(this));
      ctx.p(HtmlUtil.inputHidden("A_ID", ""));
      posRecord();
      ctx.p(model.repassParameters());
      ctx.p(repassQuery());
      // Sets INSERT:SAVE as this form's default action.
      ctx.setDefaultFormAction("INSERT:SAVE");
      ctx.p(renderer.renderFormFooter(this));
      posDisplay();      
   }
   

   /**
    * Prefers view, then update, then list, then query, caching the choice in nextFeature, and
    * falls back to itself. When a list feature is found, the recursive call returns it at once
    * from the cache.
    */
   @Override
   public AbstractFeature getNextFeature() {
      if (nextFeature != null) return nextFeature;
      nextFeature = getFirstFeature(ViewFeature.class);
      if (nextFeature != null) return nextFeature;
      nextFeature = getFirstFeature(UpdateFeature.class);
      if (nextFeature != null) return nextFeature;
      nextFeature = getFirstFeature(ListFeature.class);
      if (nextFeature != null) return getNextFeature();
      nextFeature = getFirstFeature(QueryFeature.class);
      if (nextFeature != null) return nextFeature;
      return this; 
   }   
      
   /**
    * A fresh empty list on every call.
    */
   public List<UserAction> getActions() {
      return new ArrayList<>();
   }   

   @Override
   public void preDisplay() {   }

   @Override
   public void posDisplay() {   }

   public void preRecord() {
   }   

   public void posRecord() {
   }   
   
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
      try {         
         ctx.beginTransaction();
         Form form = getForm();
         // A single line is always saved; with several lines, only rows whose A_Z_ROW_ACTION is S
         // are saved. Each row is read into the same form, so it is inserted before the next row
         // overwrites it.
         int linhas = getMultiRowLines(form);
         StringBuilder lovScript = new StringBuilder();
         for (int i = 0; i < linhas; i++) {
            String zRowAction = ctx.getParameter("A_Z_ROW_ACTION", i);
            if ((linhas == 1) || zRowAction.equals("S")) {
               ctx.readHtmlAttributes(form, i);
               // check required fields
               try {
                  // A missing required field or an invalid value rolls back and redisplays the
                  // entered values, and no later row is processed.
                  form.checkRequired();
                  if (!form.isValid()) throw new AdsException("RT.FORM.INVALID_FIELDS", 2, "Há campos com valores inválidos!");
               } catch(AdsException ex) {
                  ctx.pushError(ex);
                  ctx.abortTransaction();
                  run(true);   
                  return;
               }               
               // An error left by the previous row's insert stops the loop, so later rows are
               // skipped and the rollback below runs.
               if (ctx.hasErrors()) {
                  break;
               }
               try {
                  ins();
                  // In a LOV, a successful insert builds a script that calls passBack with the
                  // callback value and then closes the window, written once the rows are committed.
                  if (!ctx.hasErrors() && model.isLov()) {
                     lovScript.append("<script style=\"text/javascript\">").append("\n");
                     lovScript.append(model.passBackJs()).append("\n");
                     lovScript.append("passBack('" + model.lovCallbackValue() + "');").append("\n");
                     lovScript.append("close();").append("\n");
                     lovScript.append("</script>").append("\n");
                  }
               } catch(AdsException ex) {
                  ctx.pushError(ex, "RT.INTERFACE_SAVE_EXCEPTION", 2, ex.getMessage() );
               }
            }
         }
         // Any error from any row rolls back every row in the transaction and redisplays the
         // submitted values.
         if (ctx.hasErrors()) {
            ctx.abortTransaction();
            run(true);                           
         } else {
            ctx.endTransaction();
            if (lovScript.length() > 0) {
               ctx.p(lovScript.toString());
            }
            ctx.showSuccess(message("RT.FEATURE.RECORD_INSERTED", "registro inserido") );
            AbstractFeature next = getNextFeature();
            gotoFeature(next, rec);
         }         
      } catch (AdsException ex) {
         // Exceptions from transaction handling are wrapped as UnexpectedException instead of
         // being shown as form errors.
         throw new UnexpectedException(ex);
      } catch (SQLException ex) {
         throw new UnexpectedException(ex);
      }
   }
   
    
    /**
     * Translates the form's foreign keys first; a RuntimeException there is pushed as an error
     * (its cause when it has one), and nothing is inserted. Otherwise the form is copied into rec
     * and the bind parameters are copied. rec.ins then runs between preInsert and posInsert, and
     * each step is skipped once an error exists.
     */
    public void ins() throws AdsException {
        Form form = getForm();
        try{
           model.translateInsertFks(form);
        }catch(RuntimeException ex){
           ctx.pushError(ex.getCause() != null ? ex.getCause() : ex);
        }
        if (ctx.hasErrors()) return;
        rec.readFrom(form);
        model.copyBindParameters();
        preInsert();
        if (!ctx.hasErrors()) rec.ins();
        if (!ctx.hasErrors()) posInsert();
   }

   @Override
   public String getDefaultTitle() {
      return message("RT.FEATURE.INSERT.LABEL", "Novo");
   }   
   
}

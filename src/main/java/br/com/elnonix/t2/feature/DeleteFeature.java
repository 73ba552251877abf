/*
 * Deletes one record inside a transaction. The key is read from the request parameter named after
 * the record's primary key column. The record is found and deleted between the preDelete and
 * posDelete hooks. The transaction is committed only when no error has been pushed on the context.
 * Whether or not the delete succeeded, control then moves to another feature, carrying the record.
 */
package br.com.elnonix.t2.feature;

import br.com.elnonix.adsrt.dom.DomId;
import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.util.ObjectUtil;

import java.sql.SQLException;

public abstract class DeleteFeature extends AbstractFeature {   
   
   @Override
   public void run() {
      checkUserAccess();
      DomId aId = new DomId(ctx);      
      aId.setName(model.getRecord().getPrimaryKeyColumn());
      aId.getHtmlParameter();
      long id = aId.getValue();
      Entity rec = model.getRecord();
      AbstractFeature f;
      try {
         ctx.beginTransaction();
         rec.find(id);         
         // Each step runs only while the context holds no errors, so an error pushed by find or by
         // a hook skips the later steps and the commit.
         if (!ctx.hasErrors()) preDelete();
         if (!ctx.hasErrors()) rec.del();
         if (!ctx.hasErrors()) posDelete();         
         if (!ctx.hasErrors()) {
            ctx.endTransaction();
            ctx.showSuccess(message("RT.FEATURE.RECORD_DELETED", "Record deleted!") );
         }
         
      } catch (SQLException ex) {
         ctx.pushError(ex, "RT.INTERFACE_DELETE_EXCEPTION", 2, ex.getMessage() );
      } catch (AdsException ex) {
         ctx.pushError(ex, "RT.INTERFACE_DELETE_EXCEPTION", 2, ex.getMessage() );
      } finally {
         // Rollback covers both caught exceptions and errors pushed by hooks; a failing rollback
         // adds one more error, which still leads to the failure branch below.
         if (ctx.hasErrors()) {
            try {
               ctx.abortTransaction();            
            } catch (SQLException ex) {
               ctx.pushError(ex, "RT.ABORT_TRANSACTION_EXCEPTION", 5, ex.getMessage() );
            }
         }
         if (!ctx.hasErrors()) {
            gotoFeature(getNextFeature(), rec);         
         } else {
            // On failure the record goes back to the first view, update or list feature, tried in
            // that order; if none exists, no navigation happens.
            f = getFirstFeature(ViewFeature.class);
            if (f == null) f = getFirstFeature(UpdateFeature.class);
            if (f == null) f = getFirstFeature(ListFeature.class);
            if (f != null) gotoFeature(f, rec);
         }         
      }
   }
   
   protected void preDelete() {}
   protected void posDelete() {}

   @Override
   public String getShortCutKey() {
      return "F5";
   }   

   @Override
   public AbstractFeature getNextFeature() {
      // Resolved once from the first query and list features and cached in nextFeature for later
      // calls.
      if (nextFeature == null) {
         nextFeature = ObjectUtil.nvl(getFirstFeature(QueryFeature.class), 
                 getFirstFeature(ListFeature.class));
      }
      return nextFeature;
   }

   @Override
   public String getConfirmationMessage() {
      return message("RT.FEATURE.DELETE_CONFIRMATION", "Confirme que deseja deletar o registro?");
   }   

   @Override
   public String getDefaultTitle() {
      return message("RT.FEATURE.DELETE.LABEL", "Excluir");
   }
}

package galdavex.costos;

/**
 * Task that refreshes the rows.
 */
final class DeferredRefreshTask implements Runnable
{
   final ExpenseTableModel2 model;
   
   DeferredRefreshTask(ExpenseTableModel2 model)
   {
      super();
      this.model = model;
   }

   /**
    * Refreshes the rows that are pending a refresh.
    */
   @Override
   public void run()
   {
      model.owner.refreshRows(model.owner.rowsToRefresh); 
   }
}

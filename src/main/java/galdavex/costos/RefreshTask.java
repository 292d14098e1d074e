package galdavex.costos;

/**
 * Task that refreshes the rows.
 */
final class RefreshTask implements Runnable
{
   final ExpenseTableModel2 model;
   
   RefreshTask(ExpenseTableModel2 model)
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
      model.panel.reload(model.panel.sessionHolder); 
   }
}

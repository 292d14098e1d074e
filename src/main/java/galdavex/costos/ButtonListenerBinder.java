/*
 * Hands out one shared binder that attaches action listeners to Swing buttons, each listener built
 * around this binder so button events come back to it. The constructor is private, so
 * getInstance() is the only way to obtain it, and the MainFrame passed on the first call becomes
 * its owner in DatabaseActionBase. Each bind method creates a fresh listener and adds it to the
 * given button.
 */
package galdavex.costos;

import javax.swing.AbstractButton;

public class ButtonListenerBinder extends DatabaseActionBase
 {
     /**
      * Null until the first getInstance() call, then holds the one binder returned from then on.
      */
     private static    ButtonListenerBinder instance=null;
     private ButtonListenerBinder( MainFrame owner )
     {
      super(owner);
     
     }
       
          /**
           * A listener is added on every call and none is removed, so binding the same button
           * twice makes one click fire two listeners.
           */
          public void bindCancelAction( AbstractButton btn)
         {
          btn.addActionListener( new ButtonListenerBinderTrigger(this) );
       
         }
          
          public void bindAcceptAction( AbstractButton btn )
         {
          btn.addActionListener( new ButtonListenerBinderAction(this) );
          
         } 
          
         public  void bindDeleteAction( AbstractButton btn )
         {
          btn.addActionListener( new ReportActionListener(this) );
         
         }
        
        
        
          public void bindNewAction( AbstractButton btn )
         {
          btn.addActionListener( new ResetActionListener(this) );
          
         }
          
         public void bindEditAction( AbstractButton btn )
         {
          btn.addActionListener( new InvokeBListener(this) );
          
         }
          
         public void bindPrintAction( AbstractButton btn )
         {
          btn.addActionListener( new PrintActionListener(this) );
          
         }
        
         public void bindSearchAction( AbstractButton btn )
         {
          btn.addActionListener( new SearchActionListener(this) );
          
         }
        
        public void bindCloseAction( AbstractButton btn ) {
           btn.addActionListener(new RefreshActionListener5(this));  
        }

                                /**
                               * Returns the shared instance, creating it on the first call.
                               */
                              public static ButtonListenerBinder getInstance( MainFrame owner  )
                              {
                               // Only the first call creates the binder, so the owner passed on
                               // any later call is ignored and the first owner stays in use.
                               if( instance==null )
                               {
                               instance=new ButtonListenerBinder(owner);
                                                
                               }
                               return(instance);
                               }//getInstance()
      
 }

/*
 * Keeps one shared binder, built on ConsumableOperations with the main frame, that attaches action
 * listeners to Swing buttons. Each bindAction method adds a newly created listener of its own
 * fixed class to the given button and hands this binder to that listener's constructor. Callers
 * get the binder through getInstance.
 */
package galdavex.costos;

import javax.swing.AbstractButton;

public class ButtonBinder4 extends ConsumableOperations {

        /** Shared instance, created on first use. */
        private static ButtonBinder4 instance = null;

        private ButtonBinder4(MainFrame mf){
                super(mf);
        }

        /**
         * Each call adds another listener, so binding the same button twice makes one click run
         * the listener twice.
         */
        public void bindAction1(AbstractButton bnt_)
        {
                bnt_.addActionListener(new RunActionListener(this));
        }

        public void bindAction2(AbstractButton bnt_)
        {
                bnt_.addActionListener(new RefreshActionListener8(this));
        }

        public void bindAction3(AbstractButton bnt_)
        {
                bnt_.addActionListener(new ClickRefreshActionListener(this));
        }

        public void bindAction4(AbstractButton bnt_)
        {
                bnt_.addActionListener(new ActionDelegateListener22(this));
        }

        public void bindAction5(AbstractButton bnt_)
        {
                bnt_.addActionListener(new DelegatingActionListener22(this));
        }

        public void bindAction6(AbstractButton bnt_)
        {
                bnt_.addActionListener(new ReloadActionListener2(this));
        }

        public void bindAction7(AbstractButton bnt_)
        {
                bnt_.addActionListener(new ActionDelegateListener5(this));
        }

        public void bindAction8(AbstractButton bnt_)
        {
                bnt_.addActionListener(new ButtonBinderActionListener(this));
        }

    /**
     * Creates the binder on the first call only; later calls return that same object and ignore
     * their mf argument.
     */
    public static ButtonBinder4 getInstance(MainFrame mf)
    {
        if(instance == null)
  instance = new ButtonBinder4(mf);
    return instance;
    }
}

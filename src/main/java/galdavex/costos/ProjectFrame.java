/*
 * Resizable project picker built on AbstractCostDialog. It places a ProjectInfoPanel under a
 * gradient header and hands back the chosen ProjectInfoTable rows through the projects field.
 * Callers get one shared frame from getInstance, which writes default table-layout settings only
 * while the frame is built and then restores the values it read first. layoutToolBar and
 * addListenerTo are public hooks that place a tool bar with OK and Cancel in a given panel and
 * send button clicks here. actionPerformed tells buttons apart by action command or tooltip and
 * drives panel filtering, adding, removing and reloading.
 */
package galdavex.costos;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import galdavex.common.db.local.ProjectInfoTable;

public class ProjectFrame extends AbstractCostDialog implements ActionListener
{
   /**
    * Column layout written to settings during first construction: indices 0 to 3 visible and none
    * hidden.
    */
   private static final int defaultColumns[] = {0, 1, 2, 3};
   private static final int hiddenColumns[] = {
   };
   /**
    * Hand-off to callers: it is set to the panel's selected tables on OK and to null on Cancel,
    * each time just before the frame is hidden.
    */
   ProjectInfoTable projects[] = null;
   ProjectInfoPanel projectPanel;
   private JButton okButton;
   private JButton cancelButton;

   /**
    * Hold the user's stored table settings while getInstance swaps in defaults; they matter only
    * during that call.
    */
   private static int savedColumnWidths[] = null;
   private static int savedHiddenColumns[] = null;
   private static int savedSortColumn = 0;
   private static boolean savedAutoSize = true;
   private static boolean savedSortable = true;
   private static int savedRowHeight = 21;
   /**
    * Lazily created and never reset in this class, so later getInstance calls return the same
    * frame whatever parent they pass.
    */
   private static ProjectFrame instance = null;
   private static final String[] encodedStrings = {
      decodeString(toChars("")), decodeString(toChars("")), decodeString(
            toChars("")), decodeString(toChars("")), decodeString(
                  toChars("")), decodeString(toChars("")), decodeString(
                        toChars("")), decodeString(toChars("")), decodeString(
                              toChars("")), decodeString(toChars("")),
      decodeString(toChars("")),
      decodeString(toChars("")), decodeString(toChars("")), decodeString(
            toChars("")), decodeString(toChars("")), decodeString(
                  toChars("")), decodeString(toChars("")), decodeString(
                        toChars("")), decodeString(toChars("")), decodeString(
                              toChars("")), decodeString(toChars(""))};

   public ProjectFrame(MainFrame parent)
   {
      super(parent, ResourceStrings2.translate(encodedStrings[3]));
      // The offsets 300 and 270 are half of 600 x 540, which centres the first placement on
      // screen.
      setSize(600, 540);
      setResizable(true);
      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
      setLocation(screen.width / 2 - 300,
            screen.height / 2 - 270);
      buildUi();
   }

   /**
    * Null text restores the plain translated base title.
    */
   public void setTitleSuffix(String text)
   {
      if (text != null)
      {
         super.
               setTitle(
               ResourceStrings2.translate(encodedStrings[3]) + encodedStrings[2] + text +
               "");

         if (!modified)
            return;
      }
      super.setTitle(ResourceStrings2.translate(encodedStrings[3]));
   }

   public void setOkEnabled(boolean enabled)
   {
      okButton.setEnabled(enabled);
   }

   /**
    * Sets OK and Cancel independently, whereas setOkEnabled touches only OK.
    */
   public void setButtonsEnabled(boolean ok,
                                 boolean cancel)
   {
      okButton.setEnabled(ok);
      cancelButton.setEnabled(cancel);
   }

   public ProjectInfoPanel getPanel()
   {
      return projectPanel;
   }

   /**
    * The buttons are created before ProjectInfoPanel is built with this frame, so any call it
    * makes back into layoutToolBar or the enable methods finds them non-null.
    */
   protected void buildUi()
   {
      okButton = new JButton(ResourceStrings2.translate(encodedStrings[6]));
      okButton.setToolTipText(ResourceStrings2.translate(encodedStrings[6]));
      okButton.setMnemonic('A');
      okButton.addActionListener(this);
      cancelButton = new JButton(ResourceStrings2.translate(encodedStrings[7]));
      cancelButton.setToolTipText(ResourceStrings2.translate(encodedStrings[7]));
      cancelButton.setMnemonic('V');
      cancelButton.addActionListener(this);
      projectPanel = new ProjectInfoPanel(owner, this);

      JPanel mainPanel = new JPanel(new BorderLayout());
      mainPanel.setBorder(com.jgoodies.forms.factories.Borders.DIALOG_BORDER);
      JPanel headerPanel = new GradientPanel(new BorderLayout(),
            AppSettings.getInstance().getColor(encodedStrings[8]));
      headerPanel.setBorder(new ShadowBorder());
      headerPanel.add(new JLabel(
            AppUtil.loadIcon(encodedStrings[4])),
            encodedStrings[0]);
      mainPanel.add(headerPanel, encodedStrings[9]);
      mainPanel.add(projectPanel, encodedStrings[5]);
      getContentPane().add(mainPanel);
      // getInstance also sets DO_NOTHING_ON_CLOSE, so the window's default close action does
      // nothing and closing is left to DisposeOnCloseListener.
      addWindowListener(new DisposeOnCloseListener(
         this));
   }

   public void addListenerTo(JButton button)
   {
      button.addActionListener(this);
   }

   /**
    * Clears and rebuilds the given panel with the tool bar in one border region and Cancel and OK
    * right-aligned in another. OK is disabled on every call. Because a Swing component has only
    * one parent, the two buttons move out of any earlier container.
    */
   public void layoutToolBar(JPanel panel, JToolBar toolBar)
   {
      panel.removeAll();
      panel.setLayout(new BorderLayout());
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttonPanel.add(cancelButton);
      buttonPanel.add(okButton);
      okButton.setEnabled(false);
      panel.add(toolBar, encodedStrings[1]);
      panel.add(buttonPanel, encodedStrings[0]);
   }

   /**
    * OK and Cancel are matched by action command, which defaults to the button text, and the tool
    * bar buttons by tooltip. Every event source that reaches the tooltip checks must therefore be
    * a JButton with a non-null tooltip, or the cast or the equals call throws.
    */
   public void actionPerformed(ActionEvent e)
   {
      boolean atEnd = AbstractCostDialog.modified;

      if (e.getActionCommand().equals(
            ResourceStrings2.translate(encodedStrings[6])))
      {
         projects = projectPanel.getSelectedTables();
         setVisible(false);
         if (!atEnd)
            return;
      }
      if (((JButton) e.getSource()).getToolTipText().equals(
            ResourceStrings2.translate(encodedStrings[12])))
      {
         // FilterDialog3 returns the column name at index 0 and the filter text at index 1; a null
         // column name skips the reload entirely.
         Object[] filterInfo = FilterDialog3.showDialog(owner);
         String columnName = (String) filterInfo[0];
         String filterText = (String) filterInfo[1];
         if (columnName != null)
         {
            // The reload runs between markDirty and clearDirty, with buildContent refreshing the
            // view in between; the refresh button branch below uses the same order.
            projectPanel.markDirty();
            projectPanel.loadProjects(columnName, filterText);
            projectPanel.buildContent();
            projectPanel.clearDirty();
         }
         if (!atEnd)
            return;
      }
      if (((JButton) e.getSource()).getToolTipText().equals(
            ResourceStrings2.translate(encodedStrings[11])))
      {
         // A null result from ProjectInfoDialog.open leaves the panel unchanged.
         ProjectInfoTable proj = ProjectInfoDialog.open(owner);
         if (proj != null)
            projectPanel.addProject(proj);
         if (!atEnd)
            return;
      }
      if (((JButton) e.getSource()).getToolTipText().equals(
            ResourceStrings2.translate(encodedStrings[10])))
      {
         // Each row change is followed by buildContent so the view matches the panel's rows.
         projectPanel.clearRows();
         projectPanel.buildContent();
         if (!atEnd)
            return;
      }
      if (((JButton) e.getSource()).getToolTipText().equals(
            ResourceStrings2.translate(encodedStrings[13])))
      {
         projectPanel.removeCurrentRow();
         projectPanel.buildContent();
         if (!atEnd)
            return;
      }
      if (((JButton) e.getSource()).getToolTipText().equals(
            ResourceStrings2.translate(encodedStrings[14])))
      {
         projectPanel.markDirty();
         projectPanel.reloadFiltered();
         projectPanel.buildContent();
         projectPanel.clearDirty();
         if (!atEnd)
            return;
      }
      if (e.getActionCommand().equals(
            ResourceStrings2.translate(encodedStrings[7])))
      {
         // Cancel clears the result, so callers reading projects see null.
         projects = null;
         setVisible(false);
      }
   }

   /**
    * On first call it reads the six stored table settings and writes defaults: columns 0 to 3,
    * none hidden, auto size and sorting on, sort column 0, row height 21. It then builds the frame
    * and writes the saved values back. Construction must stay between the two writes, and if the
    * constructor throws, the defaults stay stored.
    */
   public static ProjectFrame getInstance(MainFrame parent)
   {
      if (instance == null)
      {
         savedColumnWidths =
               AppSettings.getInstance().getInts(
               encodedStrings[16]);
         savedHiddenColumns =
               AppSettings.getInstance().getInts(
               encodedStrings[20]);
         savedAutoSize = AppSettings.getInstance().getBoolean(
               encodedStrings[17]);
         savedSortable = AppSettings.getInstance().getBoolean(
               encodedStrings[18]);
         savedSortColumn = AppSettings.getInstance().getInt(
               encodedStrings[15]);
         savedRowHeight = AppSettings.getInstance().getInt(
               encodedStrings[19]);

         AppSettings.getInstance().setInts(encodedStrings[16],
                                           defaultColumns);
         AppSettings.getInstance().setInts(encodedStrings[20],
                                           hiddenColumns);
         AppSettings.getInstance().setBoolean(encodedStrings[17],
                                              true);
         AppSettings.getInstance().setBoolean(encodedStrings[18],
                                              true);
         AppSettings.getInstance().setInt(encodedStrings[15],
                                          0);
         AppSettings.getInstance().setInt(encodedStrings[19],
                                          21);
         instance = new ProjectFrame(parent);
         instance.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

         AppSettings.getInstance().setInts(encodedStrings[16],
                                           savedColumnWidths);
         AppSettings.getInstance().setInts(encodedStrings[20],
                                           savedHiddenColumns);
         AppSettings.getInstance().setBoolean(encodedStrings[17],
                                              savedAutoSize);
         AppSettings.getInstance().setBoolean(encodedStrings[18],
                                              savedSortable);
         AppSettings.getInstance().setInt(encodedStrings[15],
                                          savedSortColumn);
         AppSettings.getInstance().setInt(encodedStrings[19],
                                          savedRowHeight);
      }
      return instance;
   }

  private static char[] toChars(String encoded) {
    char[] result = encoded.toCharArray();
    if (result.length == 1) {
      result[0] ^= 112;
    }
    return result;
  }

  /**
   * Same position-keyed XOR decoding as the other classes, with keys 41, 49, 112, 111 and 112 by
   * index modulo 5, followed by interning.
   */
  private static String decodeString(char[] encoded) {
    int max = encoded.length;
    for (int i = 0; i < max; i++) {
      switch (i % 5) {
        case 0:
          encoded[i] ^= 41;
          break;
        case 1:
          encoded[i] ^=  49;
          break;
        case 2:
          encoded[i] ^=  112;
          break;
        case 3:
          encoded[i] ^=  111;
          break;
        default:
          encoded[i] ^=  112;
      }
    }
    return (new String(encoded)).intern();
  }

}

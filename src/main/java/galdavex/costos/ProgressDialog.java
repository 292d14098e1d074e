/*
 * Single shared panel, created through getInstance, that shows a tree node's icon and name, eight
 * text rows and a progress bar that stays hidden until a task starts. startProgress shows the bar,
 * greys out every row and the icon, and sets the bar either to indeterminate or to a maximum.
 * setProgress then moves the bar, and stopProgress undoes every one of those changes. Rows are
 * filled in a chosen colour or in black, and resetRowTexts blanks all eight. The heading switches
 * between a caller's message and the translated default title.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;

public class ProgressDialog extends CollapsiblePanel {

	/**
	 * Kept for the whole run once created; getInstance ignores the frame argument on every later
	 * call.
	 */
	private static ProgressDialog instance = null;
	/**
	 * Translated default heading, passed to the superclass constructor and restored by
	 * resetMessage.
	 */
	private static final String title2 = ResourceStrings2.translate(fromXorChars(toXorChars("")));
	private BevelProgressBar progressBar;
	private BevelPanel progressContainer;
	private BevelPanel iconRowPanel;
	private JLabel iconLabel;
	private BevelPanel row8Panel;
	private JLabel row8Label;
	private BevelPanel row7Panel;
	private JLabel row7Label;
	private BevelPanel row6Panel;
	private JLabel row6Label;
	private BevelPanel row5Panel;
	private JLabel row5Label;
	private BevelPanel row4Panel;
	private JLabel row4Label;
	private BevelPanel row3Panel;
	private JLabel row3Label;
	private BevelPanel row2Panel;
	private JLabel row2Label;
	private BevelPanel row1Panel;
	private JLabel row1Label;
	/**
	 * One constraints object is reused for every addPanel call, so every panel gets fill BOTH and
	 * zero horizontal weight.
	 */
	private GridBagConstraints c;
	/**
	 * Decoded once and used as the BorderLayout constraint for the progress bar and every row
	 * label.
	 */
	private static final String labelPosition = fromXorChars(toXorChars(""));

	private ProgressDialog(MainFrame paramMainFrame) {
		super(paramMainFrame, title2, 1);
		buildComponents();
	}

	private void buildComponents() {
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.0D;

		iconLabel = new JLabel();
		iconRowPanel = new SizedPanel(this, new
				BorderLayout());
		iconRowPanel.add(iconLabel);

		progressBar = new BevelProgressBar();
		progressBar.setBorder(Borders.EMPTY_BORDER);
		progressContainer = new BevelPanel(new BorderLayout());
		progressContainer.add(progressBar, labelPosition);
		// Starts hidden; startProgress shows it and stopProgress hides it again.
		progressContainer.setVisible(false);

		row1Label = new JLabel();
		row1Panel = new CompactPanel(this, new BorderLayout());
		row1Panel.add(row1Label, labelPosition);

		row2Label = new JLabel();
		row2Panel = new MinWidthPanel(this,
				new BorderLayout());
		row2Panel.add(row2Label, labelPosition);

		row3Label = new JLabel();
		row3Panel = new MinimalSizeLayoutPanel(this,
				new BorderLayout());
		row3Panel.add(row3Label, labelPosition);

		row4Label = new JLabel();
		row4Panel = new MinimumSizePanel(this,
				new BorderLayout());
		row4Panel.add(row4Label, labelPosition);

		row5Label = new JLabel();
		row5Panel = new SplitterGrip(this,
				new BorderLayout());
		row5Panel.add(row5Label, labelPosition);

		row6Label = new JLabel();
		row6Panel = new FixedSizePanel(this,
				new BorderLayout());
		row6Panel.add(row6Label, labelPosition);

		row7Label = new JLabel();
		row7Panel = new ProgressRow7Panel(this,
				new BorderLayout());
		row7Panel.add(row7Label, labelPosition);

		row8Label = new JLabel();
		row8Panel = new ProgressRow8Panel(this,
				new BorderLayout());
		row8Panel.add(row8Label, labelPosition);

		// Panels are added in this order: the progress bar first, then rows 8 down to 1, then the
		// icon row last.
		addPanel(progressContainer, c);
		addPanel(row8Panel, c);
		addPanel(row7Panel, c);
		addPanel(row6Panel, c);
		addPanel(row5Panel, c);
		addPanel(row4Panel, c);
		addPanel(row3Panel, c);
		addPanel(row2Panel, c);
		addPanel(row1Panel, c);
		addPanel(iconRowPanel, c);
	}

	public void resetRowTexts() {
		// Blanks every row and restores black text; the enabled state set by startProgress is left
		// as it is.
		setRow1Text("", Color.BLACK);
		setRow2Text("", Color.BLACK);
		setRow3Text("", Color.BLACK);
		setRow4Text("", Color.BLACK);
		setRow5Text("", Color.BLACK);
		setRow6Text("", Color.BLACK);
		setRow7Text("", Color.BLACK);
		setRow8Text("", Color.BLACK);
	}

	public void showNode(UserTreeNode paramUserTreeNode) {
		// A null node, or one without an icon, leaves the previous icon and text in place.
		if ((paramUserTreeNode == null) || (paramUserTreeNode.getIcon() == null)) {
			return;
		}
		iconLabel.setIcon(paramUserTreeNode.getIcon());
		String str = paramUserTreeNode.getUserObject().toString();
		iconLabel.setText(str);
	}

	 public void startProgress(int paramInt)
	  {
	    progressContainer.setVisible(true);

	    row1Label.setEnabled(false);
	    row2Label.setEnabled(false);
	    row3Label.setEnabled(false);
	    row4Label.setEnabled(false);
	    row5Label.setEnabled(false);
	    row6Label.setEnabled(false);
	    row7Label.setEnabled(false);
	    row8Label.setEnabled(false);
	    iconLabel.setEnabled(false);

	    // A count of zero or less means the total is unknown, so the bar runs indeterminate. For
	    // example, startProgress(0) spins while startProgress(40) sets maximum 40. With
	    // MainFrame.devMode set, even a count of zero or less becomes the maximum and the bar
	    // stays determinate.
	    if (paramInt <= 0) {
	      progressBar.setIndeterminate(true);
	      if (MainFrame.devMode)
	      {
	        this.progressBar.setMaximum(paramInt);
	        this.progressBar.setIndeterminate(false);
	      }

	    }
	    else
	    {
	      progressBar.setMaximum(paramInt);
	      progressBar.setIndeterminate(false);
	    }
	    // Every start begins from value 0, whichever branch ran.
	    this.progressBar.setValue(0);
	  }

	public void setProgress(int paramInt) {
		// Moves the bar prepared by startProgress; the value is not checked against the maximum
		// here.
		progressBar.setValue(paramInt);
	}

	/**
	 * Reverses each step of startProgress, and also forces the bar back to determinate at value 0,
	 * so the next start begins from a known state.
	 */
	public void stopProgress() {
		row1Label.setEnabled(true);
		row2Label.setEnabled(true);
		row3Label.setEnabled(true);
		row4Label.setEnabled(true);
		row5Label.setEnabled(true);
		row6Label.setEnabled(true);
		row7Label.setEnabled(true);
		row8Label.setEnabled(true);
		iconLabel.setEnabled(true);
		progressContainer.setVisible(false);
		progressBar.setIndeterminate(false);
		progressBar.setValue(0);
	}

	@Override
	public void setLabelText(String paramString) {
		// Only forwards to CollapsiblePanel; resetMessage later puts the default title back.
		super.setLabelText(paramString);
	}

	public void resetMessage() {
		super.setLabelText(title2);
	}

	/**
	 * Each setRowNText method sets that row's text and colour; the setRowNPlain methods further
	 * down do the same with black.
	 */
	public void setRow1Text(String paramString, Color paramColor) {
		row1Label.setText(paramString);
		row1Label.setForeground(paramColor);
	}

	public void setRow2Text(String paramString, Color paramColor) {
		row2Label.setText(paramString);
		row2Label.setForeground(paramColor);
	}

	public void setRow3Text(String paramString, Color paramColor) {
		row3Label.setText(paramString);
		row3Label.setForeground(paramColor);
	}

	public void setRow4Text(String paramString, Color paramColor) {
		row4Label.setText(paramString);
		row4Label.setForeground(paramColor);
	}

	public void setRow5Text(String paramString, Color paramColor) {
		row5Label.setText(paramString);
		row5Label.setForeground(paramColor);
	}

	public void setRow6Text(String paramString, Color paramColor) {
		row6Label.setText(paramString);
		row6Label.setForeground(paramColor);
	}

	public void setRow7Text(String paramString, Color paramColor) {
		row7Label.setText(paramString);
		row7Label.setForeground(paramColor);
	}

	public void setRow8Text(String paramString, Color paramColor) {
		row8Label.setText(paramString);
		row8Label.setForeground(paramColor);
	}

	public void setRow1Plain(String paramString) {
		row1Label.setText(paramString);
		row1Label.setForeground(Color.BLACK);
	}

	public void setRow2Plain(String paramString) {
		row2Label.setText(paramString);
		row2Label.setForeground(Color.BLACK);
	}

	public void setRow3Plain(String paramString) {
		row3Label.setText(paramString);
		row3Label.setForeground(Color.BLACK);
	}

	public void setRow4Plain(String paramString) {
		row4Label.setText(paramString);
		row4Label.setForeground(Color.BLACK);
	}

	public void setRow5Plain(String paramString) {
		row5Label.setText(paramString);
		row5Label.setForeground(Color.BLACK);
	}

	public void setRow6Plain(String paramString) {
		row6Label.setText(paramString);
		row6Label.setForeground(Color.BLACK);
	}

	public void setRow7Plain(String paramString) {
		row7Label.setText(paramString);
		row7Label.setForeground(Color.BLACK);
	}

	public void setRow8Plain(String paramString) {
		row8Label.setText(paramString);
		row8Label.setForeground(Color.BLACK);
	}

	public static ProgressDialog getInstance(MainFrame paramMainFrame) {
		// The instance is created on the first call only. There is no locking, so that first call
		// must come from a single thread such as the event dispatch thread.
		if (instance == null) {
			instance = new ProgressDialog(paramMainFrame);
		}
		return instance;
	}

	// first step of decoding an encoded string literal
	private static char[] toXorChars(String paramString)
	{
	    char[] arrayOfChar = paramString.toCharArray();
	    // Only single-character input gets this extra XOR; empty or longer input passes through
	    // unchanged.
	    if (arrayOfChar.length == 1) {
	      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x67));
	    }
	    return arrayOfChar;
	  }

	// second step: XOR each char with a repeating 5-value key
	private static String fromXorChars(char[] paramArrayOfChar) {
	    int j = paramArrayOfChar.length;
	    for (int i = 0; j > i; i++) {
	      char c1 = paramArrayOfChar[i];
	      switch (i % 5) {
	      case 0:
	        c1 = (char)(c1 ^ 0x11);
	        break;
	      case 1:
	        c1 = (char)(c1 ^ 0x47);
	        break;
	      case 2:
	        c1 = (char)(c1 ^ 0xF);
	        break;
	      case 3:
	        c1 = (char)(c1 ^ 0x49);
	        break;
	      default:
	        c1 = (char)(c1 ^ 0x67);
	      }

	      paramArrayOfChar[i] = c1;
	    }
	    // Interned so equal decoded strings share one instance.
	    return new String(paramArrayOfChar).intern();
	  }
}

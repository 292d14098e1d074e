/*
 * Wraps content in a panel topped by a title bar that holds an icon label and a right-aligned
 * detail label on a gradient background. The title bar is always the first child and the content,
 * once set, the second, so hasContent and getContent rely on the component count and index 1. Each
 * setter for icon, title, detail, content and selection fires a property change with the old and
 * new values. Selection also refreshes the title colors, which come from UIManager keys with
 * fallbacks, over a background color read from AppSettings.
 */
package galdavex.costos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class LabeledPanel extends JPanel {
	static boolean toggleFlag;

	private JLabel titleLabel;

	private JLabel detailLabel;

	/**
	 * Created in createTitlePanel during construction, before refreshColors first runs;
	 * refreshColors needs it to be non-null.
	 */
	private GradientPanel bodyPanel;

	private JPanel outerPanel;

	private boolean selected = false;

	private final static String[] strings = {
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), };

	public static boolean inverted = false;

	public LabeledPanel(String title) {
		this(null, title, null);
	}

	public LabeledPanel(Icon icon, String title) {
		this(icon, title, null);
	}

	public LabeledPanel(Icon icon, String title, JComponent content) {
		super(new BorderLayout());

		this.titleLabel = new JLabel(title, icon, JLabel.LEADING);
		this.detailLabel = new JLabel("", JLabel.RIGHT);
		detailLabel.setForeground(Color.BLACK);

		// Added first so the title bar is component 0, which leaves index 1 for the content.
		add(this.createTitlePanel(this.titleLabel), strings[11]);

		if (content != null) {
			this.setContent(content);
		}

		this.setBorder(new ShadowBorder());

		// setSelected already calls refreshColors, so the colors are applied twice during
		// construction.
		this.setSelected(true); // Set to selected color.
		this.refreshColors();
	}

	public Icon getIcon() {
		return this.titleLabel.getIcon();
	}

	public void setIcon(Icon newIcon) {
		Icon oldIcon = getIcon();
		titleLabel.setIcon(newIcon);
		firePropertyChange(strings[1], oldIcon, newIcon);
	}

	public String getTitle() {
		return this.titleLabel.getText();
	}

	public String getDetail() {
		return this.detailLabel.getText();
	}

	public void setTitle(String newTitle) {
		String oldTitle = this.getTitle();
		this.titleLabel.setText(newTitle);
		this.firePropertyChange(strings[10], oldTitle, newTitle);
	}

	public void setDetail(String newDetail) {
		String oldDetail = this.getDetail();
		this.detailLabel.setText(newDetail);
		this.firePropertyChange(strings[2], oldDetail, newDetail);
	}

	/**
	 * Returns the main content of this Labeled Panel - useful if one needs to
	 * check what type of content this is.
	 *
	 * @return The main content of this Labeled Panel - returns null if there is
	 *         no content.
	 */
	public Component getContent() {
		return hasContent() ? getComponent(1) : null;
	}

	public void setContent(Component c) {
		Component old = this.getContent();

		// The old content is removed before the new one is added, so the panel never holds more
		// than two children and the content stays at index 1.
		if (hasContent()) {
			remove(old);
		}
		add(c, strings[4]);
		this.firePropertyChange(strings[3], old, c);
	}

	public boolean isSelected() {
		return this.selected;
	}

	public void setSelected(boolean b) {
		boolean old = isSelected();
		this.selected = b;
		this.refreshColors();
		firePropertyChange(strings[0], old, b);
	}

	private JPanel createTitlePanel(JLabel title) {

		JPanel otherPanel = new JPanel(new BorderLayout());
		this.bodyPanel = new GradientPanel(new BorderLayout(),
				this.getBackgroundColor());
		title.setOpaque(false);
		this.detailLabel.setOpaque(false);

		otherPanel.setOpaque(false);
		otherPanel.add(this.detailLabel, strings[14]);
		this.bodyPanel.add(title, strings[12]);
		this.bodyPanel.add(otherPanel, strings[13]);

		this.bodyPanel.setBorder(BorderFactory
				.createEmptyBorder(3, 4, 3, 1));

		this.outerPanel = new JPanel(new BorderLayout());
		this.outerPanel.add(this.bodyPanel, strings[4]);
		this.outerPanel.setBorder(new ThreeSidedBorder());
		this.outerPanel.setOpaque(false);

		return this.outerPanel;
	}

	private void refreshColors() {
		this.bodyPanel.setBackground(this.getBackgroundColor());
		this.bodyPanel.setOpaque(this.isSelected());
		this.titleLabel.setForeground(this.getColorFor(this.isSelected()));
		this.outerPanel.repaint();
	}

	@Override
	public void updateUI() {
		super.updateUI();

		// The JPanel constructor calls updateUI before these fields exist, so this guard skips
		// refreshColors until titleLabel and bodyPanel have been created.
		if (this.titleLabel != null) {
			this.refreshColors();
		}
	}

	private boolean hasContent() {
		return getComponentCount() > 1;
	}

	protected Color getColorFor(boolean selected) {
		// Tries the primary UIManager key for the state and falls back to a second key when the
		// look and feel has no value; the result is null only if both keys are missing.
		Color c = UIManager.getColor(selected ? strings[9] : strings[7]);
		if (c != null) {
			return c;
		}
		return UIManager.getColor(selected ? strings[6] : strings[8]);
	}

	/**
	 * Subclasses can override this to set the color of the background.
	 */
	protected Color getBackgroundColor() {
		return AppSettings.getInstance().getColor(strings[5]);
	}

	// Prepares an encoded string constant for decoding.
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		// A one-character input has that character XORed with 0x4e here and then XORed again in
		// decode.
		if (chars.length == 1) {
			chars[0] ^= 0x4e;
		}
		return chars;
	}

	// Decodes a string constant with a repeating five-value XOR key.
	private static String decode(char[] chars) {
		// The array passed in is overwritten in place, with index i using the case for i % 5; the
		// result is interned, so equal constants share one String.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 56;
				break;
			case 1:
				key = 69;
				break;
			case 2:
				key = 28;
				break;
			case 3:
				key = 52;
				break;
			default:
				key = 78;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}


}

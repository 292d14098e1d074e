package galdavex.costos;

/**
 * Action that owns a GekCodeEditorPanel view and an icon
 */
public class TabbedPanel extends UserTreeNode
{
	private GekCodeEditorPanel contentView = null;
	private MainFrame reportModel = null;
	private static final String[] labels =
		{ xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

	/**
	 * Constructor function for the class
	 *
	 * @param model main frame passed to the view
	 * @param enabled passed on to the base action
	 */
	public TabbedPanel(MainFrame model, boolean enabled)
	{
		super(ResourceStrings2.translate(labels[0]), (byte) 89, false, enabled);
		reportModel = model;
		contentView = new GekCodeEditorPanel(reportModel, this);
		icon = (AppUtil.loadIcon(labels[1]));
	}

	/**
	 * This routine returns the panel view of this action
	 */
	@Override
	public NodePanel getOwner()
	{
		return contentView;
	}



	private static char[] toXorChars(String s)
	{
		char ac[] = s.toCharArray();

		if (ac.length == 1)
			ac[0] = (char) (ac[0] ^ 38);

		return ac;
	}

	private static String xorDecode(char ac[])
	{
		for (int i = 0, j = ac.length; i < j; i++)
			ac[i] = (char) (ac[i] ^ (i % 5 == 0 ? 18
					: (i % 5 == 1 ? 66 : (i % 5 == 2 ? 47 : (i % 5 == 3 ? 86
							: 38)))));

		return new String(ac).intern();
	}
}

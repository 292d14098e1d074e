/*
 * Combo box renderer that reads its preferred size from the owning RendererComboBox's
 * preferredSize field on every call instead of measuring its content.
 */
package galdavex.costos;

import java.awt.Dimension;

import javax.swing.plaf.basic.BasicComboBoxRenderer;

class PreferredSizeComboRenderer extends BasicComboBoxRenderer
	{
		final RendererComboBox owner;


		public PreferredSizeComboRenderer(RendererComboBox comboBox) {
			super();
			owner = comboBox;
		}


		@Override
		public Dimension getPreferredSize() {
			return owner.preferredSize;
		}
	}

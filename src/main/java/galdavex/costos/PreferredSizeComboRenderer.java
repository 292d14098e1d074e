package galdavex.costos;

import java.awt.Dimension;

import javax.swing.plaf.basic.BasicComboBoxRenderer;

class PreferredSizeComboRenderer extends BasicComboBoxRenderer
	{
		final RendererComboBox this$0;


		public PreferredSizeComboRenderer(RendererComboBox comboBox) {
			super();
			this$0 = comboBox;
		}


		@Override
		public Dimension getPreferredSize() {
			return this$0.preferredSize;
		}
	}

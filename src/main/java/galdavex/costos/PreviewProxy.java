/*
 * Customises the JFreeReport preview panel for the main frame. The constructor borders the centre
 * holder and its first child, turns off large icons and makes the toolbar floatable. The overrides
 * supply a rollover toolbar with a painted border, an AboutMenuAction, and a resource bundle
 * created on first use. When ReportPreviewFrame.instanceCount is non-zero at construction, the
 * constructor also flips the shared LabeledPanel.inverted flag.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolBar;

import org.jfree.report.modules.gui.base.PreviewFrame;
import org.jfree.report.modules.gui.base.PreviewProxyBase;
import org.jfree.util.ResourceBundleSupport;

public class PreviewProxy extends PreviewProxyBase {
	MainFrame	reportHost;
	private ResourceBundleSupport resources;
	PreviewFrame	previewFrame;
	
	private static final String resourceBundleName = decryptString( decodeChars( "" ) );
	
	public PreviewProxy(MainFrame reportHost, PreviewFrame previewFrame) {
		super(previewFrame);
		// The count is read before any setup, so it reflects the value when construction started.
		int count = ReportPreviewFrame.instanceCount;
		this.reportHost = reportHost;

        // JFreeReport 0.8.6 keeps these holders private: the outer one is this component's centre, the toolbar holder its first child
        final JComponent outerReportControlerHolder = (JComponent)((BorderLayout)this.getLayout()).getLayoutComponent(BorderLayout.CENTER);
        outerReportControlerHolder.setBorder(Borders.DLU2_BORDER);
        ((JComponent)outerReportControlerHolder.getComponent(0)).setBorder(Borders.DLU2_BORDER);
        
        this.previewFrame = previewFrame;
        
        super.setLargeIconsEnabled(false);
        super.setToolbarFloatable(true);
        // updateUI is called after both toolbar settings have been applied.
        super.updateUI();
        
        // Each construction with a non-zero count toggles the flag, so two such previews return it
        // to its earlier value.
        if (count != 0) {
        	LabeledPanel.inverted = !LabeledPanel.inverted;
        }
	}
	
	protected Action createDefaultAboutAction () {
		return new AboutMenuAction(this);
	}
	
	protected ResourceBundleSupport getResources () {
		// Created on the first call and reused afterwards, from a name built at class load.
		if (resources == null) {
			resources = new ResourceBundleSupport(resourceBundleName);
		}
		return resources;
	}
	
	@Override
	protected JToolBar createToolBar() {
	      // The superclass builds the toolbar; only rollover and border painting are changed.
	      JToolBar bar = super.createToolBar();
	      bar.setRollover(true);
	      bar.setBorderPainted(true);
	      return bar;
	}
	
	/**
	 * Keeps the string's characters, XORing a lone character with 39.
	 */
	private static char[] decodeChars( String str ) {
		char[] encoded = str.toCharArray();
		int i = -1;
		
		if (encoded.length == 1) {
			encoded[++i] ^= 39;
		}
		
		return encoded;
	}
	
	/**
	 * Per-position XOR with five repeating keys; index 6 uses 6 % 5 = 1, so key 67.
	 */
	private static String decryptString( char[] encoded ) {
		char[] decoded = encoded;
		
		for ( int i=0 ; encoded.length>i ; i++ ) {
			int key;
			switch (i % 5) {
				case 0: key = 125; break;
				case 1: key = 67; break;
				case 2: key = 8; break;
				case 3: key = 7; break;
				default: key = 39; break;
			}
			decoded[i] ^= key;
		}
		
		return new String(decoded).intern();
	}
	
}

/*
 * Toggling flips a boolean project property stored in the database and runs a query inside a
 * Hibernate transaction. From each returned EquipmentTable it gathers copies of the BOQ items
 * linked to that equipment, either directly or through assemblies that use it. A map keyed by item
 * id holds one copy per item. If anything fails, the property is set back and the transaction
 * rolled back. Afterwards, whatever the outcome, the summary panel is pointed at the detail node
 * and the collected rows are refreshed. The session is then closed, and the panel title and
 * content are rebuilt.
 */
package galdavex.costos;

import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import galdavex.common.db.local.AssemblyEquipmentTable;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.project.BoqItemAssemblyTable;
import galdavex.common.db.project.BoqItemEquipmentTable;
import galdavex.common.db.project.BoqItemTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

class ToggleEquipmentListener implements ActionListener {
	final ReportPanel panel;
	private static final String[] strings = { xorDecode(toXorChars("")),
			xorDecode(toXorChars("")) };

	private ToggleEquipmentListener(ReportPanel panelIn) {
		panel = panelIn;
	}

	public void actionPerformed(java.awt.event.ActionEvent evt) {
		// When ReportPanel.suppressEvents is set, every loop below stops after its first element.
		boolean bool = ReportPanel.suppressEvents;
		ProjectTreeNode node = (ProjectTreeNode) panel.getNode().getParent();
		Session session = null;
		Transaction trx = null;
		boolean oldVal = false;
		AppUtil.setWaitCursor(panel.owner);
		HashMap itemMap = new HashMap();
		session = node.getDbUtil().currentSession();
		trx = session.beginTransaction();
		try {
			// The new value is the negation of the stored one. The catch block writes back its
			// opposite, restoring the value read here.
			oldVal = !node.getDbProperties().getBooleanProperty(strings[0]);

			node.getDbProperties().setBooleanProperty(strings[0], oldVal);
			List lst = session.createQuery(strings[1]).list();
			for (Iterator iter = lst.iterator(); iter.hasNext();) {
				EquipmentTable equip = (EquipmentTable) iter.next();
				for (Iterator iterator = equip.getBoqItemEquipmentSet().iterator(); iterator.hasNext();) {
					BoqItemEquipmentTable itemEq = (BoqItemEquipmentTable) iterator.next();
					BoqItemTable item = itemEq.getBoqItemTable();
					// Keying by item id keeps one copy per item even when several equipment rows
					// or assemblies reach it. A later copy replaces an earlier one.
					itemMap.put(item.getBoqItemId(), item.copy());
					if (bool)
						break;
				}
				// Items are also reached indirectly, from equipment to assembly and then to the
				// BOQ items that use that assembly.
				for (Iterator assIter = equip.getAssemblyEquipmentSet().iterator(); assIter.hasNext();) {
					AssemblyEquipmentTable assEq = (AssemblyEquipmentTable) assIter.next();
					for (Iterator assemItemIter = assEq.getAssemblyTable().getBoqItemAssemblySet().iterator(); assemItemIter
							.hasNext();) {
						BoqItemAssemblyTable itemAssem = (BoqItemAssemblyTable) assemItemIter.next();
						BoqItemTable item = itemAssem.getBoqItemTable();
						itemMap.put(item.getBoqItemId(), item.copy());
						if (bool)
							break;
					}
					if (bool)
						break;
				}
				if (bool)
					break;
			}
			trx.commit();
			node.setDbBacked(true);
		} catch (Exception e) {
			node.getDbProperties().setBooleanProperty(strings[0], !oldVal);
			e.printStackTrace();
			trx.rollback();
		}
		// This refresh runs after the commit or the rollback, using whatever items were collected
		// before any failure.
		BoqItemPanel boqPanel = panel.owner.getDesktop().getSummarySource();
		BoqItemTablePanel detailPanel = ((ProjectTreeNode) panel.getNode().getParent()).getDetailNode();
		boqPanel.setNode(detailPanel);
		detailPanel.applyToPanel();
		for (java.util.Iterator iterator = itemMap.values().iterator(); iterator.hasNext();) {
			BoqItemTable item = (BoqItemTable) iterator.next();
			boqPanel.refreshRow(item, false);
			if (bool)
				break;
		}
		// The session is closed only here, after the row refreshes that read the copied items.
		node.getDbUtil().closeSession();
		panel.updateTitle();
		panel.buildContent();
		AppUtil.setDefaultCursor(panel.owner);
		detailPanel.loadFromPanel();
	}

	/**
	 * The TabChangeListener argument is not used; it only delegates to the private constructor.
	 */
	ToggleEquipmentListener(ReportPanel panelIn, TabChangeListener listener) {
		this(panelIn);
	}

	private static char[] toXorChars(String src) {
		char xorChars[] = src.toCharArray();
		if (xorChars.length == 1) {
			xorChars[0] = (char) (xorChars[0] ^ 0x42);
		}
		return xorChars;
	}

	private static String xorDecode(char xorChar[]) {
		int xr[] = { 120, 86, 106, 104, 66 };
		for (int i = 0; i < xorChar.length; i++)
			xorChar[i] = (char) (xorChar[i] ^ xr[i % 5]);
		return (new String(xorChar)).intern();
	}
}

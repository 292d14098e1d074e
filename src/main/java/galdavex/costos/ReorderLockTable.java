/*
 * JTable that relays selection changes to one extra listener and can lock column reordering.
 * valueChanged forwards row selection events, skipping a repeated adjusting event for the same
 * range, and remembers the last forwarded event. Model changes always replay that event to the
 * listener; column moves, removals and column selection changes replay it only when
 * notifyOnColumnChange is true. While reordering is locked, paint covers the table with a
 * UIManager colour.
 */
package galdavex.costos;

import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class ReorderLockTable extends JTable {
    private ListSelectionListener selectionListener = null;
    /**
     * Stays null until the first forward, so a replay before then passes null to the listener.
     */
    private ListSelectionEvent lastEvent;
    private boolean reorderLocked = false;
    /**
     * Starts false, and no shown method sets it; while it is false, column events replay nothing
     * and valueChanged drops repeated adjusting events.
     */
    private boolean notifyOnColumnChange = false;
  /**
   * Static, so one value governs every instance; paint and containsValueInColumn change behaviour
   * when it is non-zero.
   */
  public static int renderFlag;

    public ReorderLockTable() {
        super();
    }

  public ReorderLockTable(TableModel model)
  {
    super(model);
  }

    public void setSelectionListener(ListSelectionListener l) {
        selectionListener = l;
    }
    
    public void valueChanged(ListSelectionEvent event) {
        super.valueChanged(event);

        // Example: two adjusting events that both span rows 3 to 5 arrive in a row. The second is
        // dropped, but a final non-adjusting event for 3 to 5 still gets through.
        if (!notifyOnColumnChange && lastEvent != null &&
            event.getFirstIndex() == lastEvent.getFirstIndex() &&
            event.getLastIndex() == lastEvent.getLastIndex() &&
            event.getValueIsAdjusting()) {
            // ignore repeated adjusting events for the same range
            return;
        }

        if (selectionListener != null) {
            selectionListener.valueChanged(event);
	        lastEvent = event;
        }
  }

    public void tableChanged(TableModelEvent event) {
        super.tableChanged(event);

        if(selectionListener != null){
            selectionListener.valueChanged(lastEvent);
        }
    }

    public void columnMoved(TableColumnModelEvent event) {
        super.columnMoved(event);

        if (notifyOnColumnChange && selectionListener != null) {
            selectionListener.valueChanged(lastEvent);
        }
    }

    public void columnRemoved(TableColumnModelEvent event) {
        super.columnRemoved(event);

        if (notifyOnColumnChange && selectionListener != null) {
            selectionListener.valueChanged(lastEvent);
        }
    }

    public void columnSelectionChanged(ListSelectionEvent event) {
        super.columnSelectionChanged(event);

        if (notifyOnColumnChange && selectionListener != null) {
            selectionListener.valueChanged(lastEvent);
        }
    }

    public void lockReordering() {
        // don't allow column reordering
        getTableHeader().setReorderingAllowed(false);
        reorderLocked = true;
    }

    public void unlockReordering() {
        // allow column reordering
        getTableHeader().setReorderingAllowed(true);
        reorderLocked = false;
    }


    /**
     * When unlocked, the table paints normally and, with renderFlag 0, stops there. When locked,
     * or when renderFlag is non-zero, the whole area is then filled with the colour looked up
     * under strings[0]. Exceptions are caught and printed rather than propagated.
     */
    public void paint(Graphics graphics) {
  		try
  		{
  			if (!reorderLocked) {
  				super.paint(graphics);
  				if (renderFlag == 0) {
  					return;
  				}
  			}

  			// cover the table with the background colour
  			graphics.setColor(UIManager.getColor(strings[0]));
  			graphics.fillRect(0, 0, getWidth(), getHeight());
  		}
  		catch (Exception e)
  		{
  			System.out.println(strings[1] + e.getMessage());
  		}
  }
  
  /**
   * Compares each cell's toString with value from row 0 down and returns true on the first match.
   * A non-zero renderFlag limits the scan to row 0.
   */
  public boolean containsValueInColumn(String value, int column)
  {
	  int i = renderFlag;
	  for (int j = 0;; j++)
	  {
		  if (j >= getRowCount()) {
			  break;
		  }
		  if (getValueAt(j, column).toString().equals(value)) {
			  return true;
		  }
		  if (i != 0) {
			  break;
		  }
	  }
	  return false;
  }
  
  private static final String[] strings = { xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

  // XOR-decodes the obfuscated string table
  private static char[] toXorChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length == 1) chars[0] ^= 126;
    return chars;
  }

  /**
   * XORs each character in place with one of five keys chosen by its index modulo 5, then interns
   * the result. A one-character input has already had one extra XOR in toXorChars.
   */
  private static String xorDecode(char[] chars) { int length = chars.length;
    char[] buffer = chars;
    for (int i = 0; i < length; i++) { char[] target = buffer;
      int index = i;
      char current = buffer[i];
      int key = 0;
      switch (i % 5) { case 0: key = 50; break;
        case 1: key = 72; break;
        case 2: key = 69; break;
        case 3: key = 115; break;
        default: key = 126;
      }
      target[index] = (char) (current ^ key);
    }
    return new String(buffer).intern();
  }
}

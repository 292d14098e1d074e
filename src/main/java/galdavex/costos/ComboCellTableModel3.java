/*
 * Table model built on DelegatingTableModel8 that, while the owner is in extended mode, answers
 * two cells from combo boxes instead of the wrapped model. Row 3, column 1 returns combo A's
 * current selection, and row 6, column 1 returns combo B's. Every other cell, and every cell
 * outside extended mode, is read from the wrapped model.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

class ComboCellTableModel3 extends DelegatingTableModel8
{
  private ComboCellEditor2 comboBoxes;
  final TablePanel owner;

  public ComboCellTableModel3(TablePanel paramAssemblyEquipmentDialog, TableModel paramTableModel, ComboCellEditor2 paramComboCellEditor2)
  {
    super(paramAssemblyEquipmentDialog, paramTableModel);
    this.owner = paramAssemblyEquipmentDialog;
    this.comboBoxes = paramComboCellEditor2;
  }

  @Override
  public Object getValueAt(int paramInt1, int paramInt2)
  {
    if ((this.owner.extended) && (paramInt1 == 3) && (paramInt2 == 1))
    {
      return this.comboBoxes.getComboA().getSelectedItem();
    }if ((this.owner.extended) && (paramInt1 == 6) && (paramInt2 == 1))
    {
      return this.comboBoxes.getComboB().getSelectedItem();
    }

    return this.model.getValueAt(paramInt1, paramInt2);
  }
}

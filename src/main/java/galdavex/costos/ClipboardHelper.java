/*
 * Wraps the system clipboard behind one lazily created shared instance. That instance also
 * registers itself as owner of whatever it places there. setContents puts either a caller's
 * Transferable or a plain-text StringSelection on the clipboard, getContents reads back the first
 * supported flavor from a fixed priority list, and isFlavorAvailable answers flavor queries. When
 * another owner takes the clipboard, lostOwnership records that and rebuilds the active desktop
 * panel through the MainFrame, and the next isFlavorAvailable call consumes that record. The first
 * getInstance call must supply the frame, since that frame is the only one kept.
 */
package galdavex.costos;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import galdavex.common.DataFlavors;

public class ClipboardHelper implements ClipboardOwner
{
/**
 * Created by the first getInstance call and returned by every later one.
 */
private static ClipboardHelper instance = null;
private Clipboard clipboard = null;
/**
 * Set by lostOwnership and cleared by the next isFlavorAvailable call, so it changes the answer to
 * one query only.
 */
private boolean ownershipLost = false;
private MainFrame controller = null;
/**
 * True after setContents has put a StringSelection on the clipboard, false after it has put a
 * caller's Transferable there without falling through; isFlavorAvailable returns it in place of a
 * real query right after ownership was lost.
 */
private boolean localTransfer = false;

private ClipboardHelper(MainFrame f)
  {
  // The system clipboard is fetched once here and reused by every method; passing this as owner in
  // setContents is what makes the clipboard call lostOwnership later.
  clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
  controller = f;
  }

/**
 * Reports whether the clipboard currently offers the given flavor, asking the clipboard itself
 * unless ownership was just lost.
 */
public boolean isFlavorAvailable(DataFlavor flavor)
  {
  Transferable t = null;
  if (ownershipLost == false)
    {
    t = clipboard.getContents(null);
    // An empty clipboard offers no flavor.
    if (t == null) return false;
    return t.isDataFlavorSupported(flavor);
    }
  // The lost-ownership record is consumed here, so the following call queries the clipboard again;
  // this call returns the last local transfer kind whatever flavor was asked for.
  ownershipLost = false;
  return localTransfer;
  }

/**
 * Places data on the clipboard with this helper as owner; a Transferable is passed as is, anything
 * else is turned into text with toString, so null data fails at that toString call.
 */
public void setContents(Object data)
  {
  if (data instanceof Transferable)
    {
    clipboard.setContents((Transferable)data, this);
    localTransfer = false;
    // With loopFlag at zero the Transferable stays on the clipboard; otherwise control falls
    // through and its toString text replaces it, leaving localTransfer true.
    if (ResourceStrings2.loopFlag==0) return;
    }
  localTransfer = true;
  clipboard.setContents(new StringSelection(data.toString()), this);
  }

/**
 * Returns the data of the first flavor, in the order below, that the contents support, or null
 * when the clipboard is empty or no flavor matches. Plain text is tried first, so contents that
 * also offer stringFlavor come back as a String; each entity flavor is tried just before its list
 * flavor.
 */
public Object getContents()
  {
  // Read once so every failure branch below uses the same value: when it is zero a failed transfer
  // returns null at once, otherwise the next flavor in the list is tried.
  int flag = ResourceStrings2.loopFlag;
  Transferable t = clipboard.getContents(null);
  if (t == null) return null;
  if (t.isDataFlavorSupported(DataFlavor.stringFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavor.stringFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  // For contents supporting both laborDataFlavor and laborListDataFlavor whose single-item
  // transfer throws, a zero flag returns null while any other flag goes on to return the list
  // data.
  if (t.isDataFlavorSupported(DataFlavors.laborDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.laborDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.laborListDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.laborListDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.equipmentDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.equipmentDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.equipmentListDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.equipmentListDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.materialDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.materialDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.materialListDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.materialListDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.subcontractorDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.subcontractorDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.subcontractorListDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.subcontractorListDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.supplierDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.supplierDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.supplierListDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.supplierListDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.consumableDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.consumableDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.consumableListDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.consumableListDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.groupCodeDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.groupCodeDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.groupCodeListDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.groupCodeListDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.gekCodeDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.gekCodeDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.gekCodeListDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.gekCodeListDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.projectInfoDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.projectInfoDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.projectInfoListDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.projectInfoListDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.assemblyDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.assemblyDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.assemblyListDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.assemblyListDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.boqitemDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.boqitemDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.boqitemListDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.boqitemListDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.salaryDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.salaryDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.salaryListDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.salaryListDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.expenseDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.expenseDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      if (flag==0) return null;
      }
    }
  if (t.isDataFlavorSupported(DataFlavors.expenseListDataFlavor))
    {
    try
      {
      return t.getTransferData(DataFlavors.expenseListDataFlavor);
      }
    catch (Exception exc)
      {
      exc.printStackTrace();
      // As the last flavor in the list, its failure returns null whatever the flag.
      return null;
      }
    }
  // Reached when no listed flavor is supported, or when a nonzero flag skipped past failed
  // transfers.
  return null;
  }

/**
 * Called by the clipboard when another owner replaces content this helper set. The active panel is
 * rebuilt whether or not the desktop is suspended; when it is not suspended and loopFlag is
 * nonzero, it is rebuilt twice.
 */
@Override
public void lostOwnership(Clipboard clip, Transferable contents)
  {
  ownershipLost = true;
  if (!controller.getDesktop().suspended)
    {
    controller.getDesktop().getActivePanel().buildContent();
    if (ResourceStrings2.loopFlag==0) return;
    }
  controller.getDesktop().getActivePanel().buildContent();
  }

/**
 * Returns the shared helper, building it with f on the first call only; any frame passed on later
 * calls is ignored.
 */
public static ClipboardHelper getInstance(MainFrame f)
  {
  if (instance == null) instance = new ClipboardHelper(f);
  return instance;
  }
}

/*
 * Builds the main navigation panel. On the left, a primary tree of project nodes sits above a
 * secondary tree of data-table nodes; on the right is the panel owned by the selected node of
 * whichever tree is active. The constructor creates the content panels and root nodes, then adds
 * secondary children only for roles the logged-in user holds, and buildLayout wires the split
 * panes and popup listeners. Selection changes arrive in handleSelection, which calls updateView
 * to swap the right-hand component and set the window title. addNode and the remove methods keep
 * selectedNodes in step with the primary tree, and rebuildTree re-checks roles later, reusing
 * nodes of panels already open on the desktop.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

import galdavex.common.LocalDBProperties;
import galdavex.common.auth.UserAndRolesData;

public class CostTreePanel extends JPanel {
	MainFrame owner = null;

	AssemblyTree primaryTree = null;
	private ItemTreeView secondaryTree = null;
	private JSplitPane mainSplit = null;
	private JSplitPane leftSplit = null;
	/**
	 * One shared list: the same instance is handed to the root CostItemListModel, and addNode,
	 * removeNode and removeNodes keep it matching the project nodes in the primary tree. It is
	 * raw-typed, so the compiler does not restrict what goes in.
	 */
	ArrayList selectedNodes = null;

	private CostStatsPanel nodeSource;
	private ConfigTablesPanel itemSource;
	private ChartReportPanel categorySource;
	private ReportPanel reportSource;
	private CostsTabPanel extraSource;
	private BoqItemPanel summarySource;

	/**
	 * Read once from AppSettings when the class loads and applied in buildLayout, so later changes
	 * to these settings are not seen by this class.
	 */
	private static final int leftDivider = AppSettings.getInstance().getInt(xorToString(xorToChars("")));
	private static final int mainDivider = AppSettings.getInstance().getInt(xorToString(xorToChars("")));
	private LabeledPanel primaryPane = null;
	private LabeledPanel secondaryPane = null;

	/**
	 * True while the right-hand panel belongs to the primary tree; set at the end of updateView
	 * and read by isPrimaryActive and getActivePanel.
	 */
	boolean primaryActive = true;

	boolean suspended = false;

	/**
	 * The last node handleSelection recorded for each tree; updateView calls onFocus on that
	 * node's owner panel before installing the newly selected one.
	 */
	private UserTreeNode lastSecondary = null;

	private UserTreeNode lastPrimary = null;

	/**
	 * configNode and reportNode always exist but enter the tree only when their roles are held;
	 * rebuildTree replaces them with the instances it reuses or creates, so the getters return the
	 * current ones.
	 */
	private DetailFieldEntry configNode = null;
	private DocumentEditorPanel reportNode = null;
	private CostItemListModel rootNode = null;

	public CostTreePanel(MainFrame owner)
	{
		super(new BorderLayout());
		this.owner = owner;
		setBorder(Borders.DLU2_BORDER);
		// Created first because rootNode receives this same list.
		selectedNodes = new ArrayList(10);
		itemSource = new ConfigTablesPanel(this.owner, null);
		categorySource = new ChartReportPanel(this.owner, null);
		reportSource = new ReportPanel(this.owner, null);
		extraSource = new CostsTabPanel(this.owner, null);
		summarySource = new BoqItemPanel(this.owner, null);
		// Order matters: rootNode needs selectedNodes and itemSource, itemSource is then pointed
		// back at rootNode, and only after that can the primary tree be rooted at it.
		rootNode = new CostItemListModel(owner, selectedNodes, itemSource);
		itemSource.setNode(rootNode);
		primaryTree = new AssemblyTree(owner, new DefaultTreeModel(this.rootNode), rootNode);
		nodeSource = new CostStatsPanel(this.owner, null);

		// The secondary tree model is rooted at this BlankWfbSettings, while dataNode is handed to
		// the tree separately; all secondary children below are inserted under dataNode.
		BlankWfbSettings node = new BlankWfbSettings();
		LocalizedMenuNode dataNode = new LocalizedMenuNode(owner, nodeSource, true);
		nodeSource.setNode(dataNode);
		secondaryTree = new ItemTreeView(owner, new DefaultTreeModel(node), dataNode);
		// All role checks share one try block: if fetching the user or any check throws, the
		// remaining nodes are skipped, the stack trace is printed, and the layout is still built
		// with the children added so far.
		try
		{
			UserAndRolesData user = LocalDBProperties.getInstance(false).getUserAndRolesData();
			// Each node constructor receives the result of a second role check, separate from the
			// check that decides whether the node is inserted.
			configNode = new DetailFieldEntry(owner, user.hasRole(keys[12]));
			reportNode = new DocumentEditorPanel(owner, user.hasRole(keys[15]));

	    	{
	        	if(user.hasRole(keys[6]))
	        	{
	        		// Every insert appends at dataNode.getChildCount(), so children appear in the
	        		// order of these checks; rebuildTree appends in the same order.
	        		secondaryTree.getTreeModel().insertNodeInto(configNode,dataNode,dataNode.getChildCount());   		
	        	}
	        	
	        	if(user.hasRole(keys[10]))
	        	{
	        		secondaryTree.getTreeModel().insertNodeInto(new SettingsPanel(owner,user.hasRole(keys[5])),dataNode,dataNode.getChildCount());    		
	        	}
	        	
	        	if(user.hasRole(keys[9]))
	        	{
	        		secondaryTree.getTreeModel().insertNodeInto(new SettingsTab(owner,user.hasRole(keys[7])),dataNode,dataNode.getChildCount());    		
	        	}
	    	}
	    	if(user.hasRole(keys[19]))
	    	{
	    		secondaryTree.getTreeModel().insertNodeInto(new GroupNode(owner,user.hasRole(keys[22])),dataNode,dataNode.getChildCount());    		
	    	}  


	    	// The report node needs both roles, while the DetailTab below needs only the second.
	    	if(user.hasRole(keys[11]) && user.hasRole(keys[8]))
	    	{
	    		secondaryTree.getTreeModel().insertNodeInto(reportNode,dataNode,dataNode.getChildCount());    		
	    	}

	    	if(user.hasRole(keys[8]))
	    	{
	    		secondaryTree.getTreeModel().insertNodeInto(new DetailTab(owner,user.hasRole(keys[21])),dataNode,dataNode.getChildCount());   		
	    	}
	    	if(user.hasRole(keys[18]))
	    	{
	    		secondaryTree.getTreeModel().insertNodeInto(new DetailEditorTab(owner,user.hasRole(keys[13])),dataNode,dataNode.getChildCount());    		
	    	}
	    	if(user.hasRole(keys[20]))
	    	{
	    		secondaryTree.getTreeModel().insertNodeInto(new DetailTab2(owner,user.hasRole(keys[20])),dataNode,dataNode.getChildCount());   		
	    	}
	    	
	    	
	    	if(user.hasRole(keys[23]))
	    	{
	    		secondaryTree.getTreeModel().insertNodeInto(new CostTabPanel(owner,user.hasRole(keys[17])),dataNode,dataNode.getChildCount());   		
	    	}
	    	if(user.hasRole(keys[14]))
	    	{
	    		secondaryTree.getTreeModel().insertNodeInto(new TabbedPanel(owner,user.hasRole(keys[16])),dataNode,dataNode.getChildCount());   		
	    	}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Runs whether or not role loading succeeded.
		buildLayout();
    }


	/**
	 * Re-applies the current user's roles to the secondary tree. For each data-table node it asks
	 * the desktop for the panel with a fixed byte code: if that panel is open, its node is reused
	 * and its selected flag refreshed; otherwise a new node is created. Reused nodes are taken out
	 * of the tree, then each node whose role is held is appended under dataNode, and its owner
	 * panel's onHide is called. Finally the secondary tree's child row is selected and the view
	 * switches to the secondary side.
	 */
	public void rebuildTree()
	{
		
		boolean b = MainFrame.devMode;
    	UserAndRolesData user = LocalDBProperties.getInstance(false).getUserAndRolesData();
    	// The same LocalizedMenuNode the constructor bound to nodeSource and used as the parent of
    	// the secondary children.
    	LocalizedMenuNode dataNode = (LocalizedMenuNode) getNodeSource().getNode();
    	GroupNode groupNode = null;
    	// The result is null-checked, and the cast expects code 52 to map to a LaborTablePanel;
    	// each lookup below follows the same pattern with its own code and types.
    	LaborTablePanel logTab = (LaborTablePanel) owner.getDesktop().getPanel((byte) 52);
    	if(logTab != null)
    	{
    		groupNode = (GroupNode) logTab.getNode();
    		groupNode.setSelected(user.hasRole(keys[22]));
    	}
    	else
    	{
    		groupNode = new GroupNode(owner,user.hasRole(keys[22]));
    	}
    	SettingsPanel equipNode = null;
    	EquipmentListPanel equipTabbed = (EquipmentListPanel) owner.getDesktop().getPanel((byte) 53);
    	if(equipTabbed != null)
    	{
    		equipNode = (SettingsPanel) equipTabbed.getNode();
    		equipNode.setSelected(user.hasRole(keys[5]));
    	}
    	else
    	{
    		equipNode = new SettingsPanel(owner,user.hasRole(keys[5]));
    	}
    	
    	DetailTab materialNode = null;
    	MaterialListPanel materialTabbed = (MaterialListPanel) owner.getDesktop().getPanel((byte) 54);
    	if(materialTabbed != null)
    	{
    		materialNode = (DetailTab) materialTabbed.getNode();
    		materialNode.setSelected(user.hasRole(keys[21]));
    	}
    	else
    	{
    		materialNode = new DetailTab(owner,user.hasRole(keys[21]));
    	}

    	SettingsTab configTab = null;
    	SubcontractorPanel configTabbed = (SubcontractorPanel) owner.getDesktop().getPanel((byte) 55);
    	if(configTabbed != null)
    	{
    		configTab = (SettingsTab) configTabbed.getNode();
    		configTab.setSelected(user.hasRole(keys[7]));
    	}
    	else
    	{
    		configTab = new SettingsTab(owner,user.hasRole(keys[7]));
    	}
    	
    	DocumentEditorPanel docNode = null;
    	SupplierPanel docPanel = (SupplierPanel) owner.getDesktop().getPanel((byte) 56);
    	if(docPanel != null)
    	{
    		docNode = (DocumentEditorPanel) docPanel.getNode();
        	docNode.setSelected(user.hasRole(keys[15]));
    	}
    	else
    	{
    		docNode = new DocumentEditorPanel(owner,user.hasRole(keys[15]));
    	}
    	// Keeps getReportNode in step with the instance that is in the tree now; configNode is
    	// updated the same way below.
    	reportNode = docNode;
    	DetailFieldEntry assemblyNode = null;
    	AssemblyPanel assemblyNodePanel = (AssemblyPanel) owner.getDesktop().getPanel((byte) 57);
    	if(assemblyNodePanel != null)
    	{
    		assemblyNode = (DetailFieldEntry) assemblyNodePanel.getNode();
    		assemblyNode.setSelected(user.hasRole(keys[12]));
    	}
    	else
    	{
    		assemblyNode = new DetailFieldEntry(owner,user.hasRole(keys[12]));
    	}
    	configNode = assemblyNode;
    	
    	DetailEditorTab consumableNode = null;
    	ConsumableTablePanel consumable = (ConsumableTablePanel) owner.getDesktop().getPanel((byte) 65);
    	if(consumable != null)
    	{
    		consumableNode = (DetailEditorTab) consumable.getNode();
    		consumableNode.setSelected(user.hasRole(keys[13]));
    	}
    	else
    	{
    		consumableNode = new DetailEditorTab(owner,user.hasRole(keys[13]));
    	}
    	
    	CostTabPanel costNode = null;
    	GroupCodePanel costTab = (GroupCodePanel) owner.getDesktop().getPanel((byte) 88);
    	if(costTab != null)
    	{
    		costNode = (CostTabPanel) costTab.getNode();
    		costNode.setSelected(user.hasRole(keys[17]));
    	}
    	else
    	{
    		costNode = new CostTabPanel(owner,user.hasRole(keys[17]));
    	}
    	
    	TabbedPanel billNode = null;
    	GekCodeEditorPanel billTab = (GekCodeEditorPanel) owner.getDesktop().getPanel((byte) 89);
    	if(billTab != null)
    	{
    		billNode = (TabbedPanel) billTab.getNode();
    		billNode.setSelected(user.hasRole(keys[16]));
    	}
    	else
    	{
    		billNode = new TabbedPanel(owner,user.hasRole(keys[16]));
    	}
    	
    	DetailTab2 machineNode = null;
    	ProjectListPanel equipmentTab = (ProjectListPanel) owner.getDesktop().getPanel((byte) 90);
    	if(equipmentTab != null)
    	{
    		machineNode = (DetailTab2) equipmentTab.getNode();
    		machineNode.setSelected(user.hasRole(keys[24]));
    	}
    	else
    	{
    		machineNode = new DetailTab2(owner,user.hasRole(keys[24]));
    	}
    	
    	// Only reused nodes can already have a parent in the tree; new ones were never inserted,
    	// and DefaultTreeModel.removeNodeFromParent throws for a node with no parent, so they are
    	// skipped.
    	if(logTab != null) this.secondaryTree.getTreeModel().removeNodeFromParent(groupNode);
    	if(equipTabbed != null) this.secondaryTree.getTreeModel().removeNodeFromParent(equipNode);
    	if(materialTabbed != null) this.secondaryTree.getTreeModel().removeNodeFromParent(materialNode);
    	if(configTabbed != null) this.secondaryTree.getTreeModel().removeNodeFromParent(configTab);
    	if(docPanel != null) this.secondaryTree.getTreeModel().removeNodeFromParent(docNode);
    	if(assemblyNodePanel != null) this.secondaryTree.getTreeModel().removeNodeFromParent(assemblyNode);
    	if(consumable != null)  this.secondaryTree.getTreeModel().removeNodeFromParent(consumableNode);
    	if(costTab != null) this.secondaryTree.getTreeModel().removeNodeFromParent(costNode);
    	if(billTab != null) this.secondaryTree.getTreeModel().removeNodeFromParent(billNode);
    	if(equipmentTab != null)  this.secondaryTree.getTreeModel().removeNodeFromParent(machineNode);
    	
    	// Appended in the constructor's order, so a rebuild gives the same child sequence for the
    	// same roles.
    	if(user.hasRole(keys[6]))
    	{
    		this.secondaryTree.getTreeModel().insertNodeInto(assemblyNode,dataNode,dataNode.getChildCount());
    		// The owner panel of each inserted node gets onHide straight after insertion.
    		assemblyNode.getOwner().onHide();
    	}
    	if(user.hasRole(keys[10]))
    	{
    		this.secondaryTree.getTreeModel().insertNodeInto(equipNode,dataNode,dataNode.getChildCount());
    		equipNode.getOwner().onHide();    		
    	}
    	
    	if(user.hasRole(keys[9]))
    	{
    		this.secondaryTree.getTreeModel().insertNodeInto(configTab,dataNode,dataNode.getChildCount());
    		configTab.getOwner().onHide();    		
    	}
    	if(user.hasRole(keys[19]))
    	{
    		this.secondaryTree.getTreeModel().insertNodeInto(groupNode,dataNode,dataNode.getChildCount());  
    		groupNode.getOwner().onHide();
    	}  


    	if(user.hasRole(keys[11]) && user.hasRole(keys[8]))
    	{
    		this.secondaryTree.getTreeModel().insertNodeInto(docNode,dataNode,dataNode.getChildCount());
    		docNode.getOwner().onHide();
    	}

    	if(user.hasRole(keys[8]))
    	{
    		this.secondaryTree.getTreeModel().insertNodeInto(materialNode,dataNode,dataNode.getChildCount());   
    		materialNode.getOwner().onHide();
    	}
    	if(user.hasRole(keys[18]))
    	{
    		this.secondaryTree.getTreeModel().insertNodeInto(consumableNode,dataNode,dataNode.getChildCount());    
    		consumableNode.getOwner().onHide();
    	}
    	if(user.hasRole(keys[20]))
    	{
    		this.secondaryTree.getTreeModel().insertNodeInto(machineNode,dataNode,dataNode.getChildCount());    
    		machineNode.getOwner().onHide();
    	}
    	
    	
    	if(user.hasRole(keys[23]))
    	{
    		this.secondaryTree.getTreeModel().insertNodeInto(costNode,dataNode,dataNode.getChildCount());   
    		costNode.getOwner().onHide();
    	}
    	if(user.hasRole(keys[14]))
    	{
    		this.secondaryTree.getTreeModel().insertNodeInto(billNode,dataNode,dataNode.getChildCount());   
    		billNode.getOwner().onHide();
    	}
    	// Resets the selection to the secondary tree's child node before redrawing the right side
    	// from the secondary tree.
    	secondaryTree.selectRowForType(this.secondaryTree.getChildNode());
    	updateView(false);
		if( b )
		{
			LabeledPanel.inverted = !LabeledPanel.inverted;
		}
	}
	
	public DocumentEditorPanel getReportNode()
	{
		return reportNode;
	}
	public DetailFieldEntry getConfigNode()
	{
		return configNode;
	}

	public AssemblyTree getPrimaryTree()
	{
		return this.primaryTree;
	}

	public ItemTreeView getSecondaryTree()
	{
		return this.secondaryTree;
	}

	/**
	 * Delegates the lookup by byte code to the secondary tree's child node.
	 */
	public NodePanel getPanel(byte code)
	{
		return this.secondaryTree.getChildNode().getChildContent(code);
	}

	/**
	 * Puts each tree in a labelled scroll pane, stacks them in the left vertical split, and places
	 * that split beside the root node's owner panel in the main horizontal split. It then attaches
	 * popup listeners, selects the initial row in both trees and ends with the primary side
	 * active. It must run only after both trees and rootNode exist.
	 */
	private void buildLayout()
	{
		primaryPane = new LabeledPanel(AppUtil.loadIcon(keys[2]),ResourceStrings2.translate(keys[0]));
		primaryPane.add(new JScrollPane(primaryTree));
		secondaryPane = new LabeledPanel(AppUtil.loadIcon(keys[3]),ResourceStrings2.translate(keys[1]));
		secondaryPane.add(new JScrollPane(secondaryTree));

		// After the split is created, the divider location read from AppSettings is applied.
		this.leftSplit = SplitPaneFactory.createSplitPane(JSplitPane.VERTICAL_SPLIT, primaryPane, secondaryPane, 0.2f);
		this.leftSplit.setDividerLocation(leftDivider);

		mainSplit = SplitPaneFactory.createSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftSplit, primaryTree.getRootNode().getOwner(), 0.20f);
		mainSplit.setDividerLocation(mainDivider);
		add(mainSplit, keys[4]);
		// Each TreePopupListener gets this panel and its tree; the flag is false for the secondary
		// tree and true for the primary one.
		this.secondaryTree.addMouseListener(new TreePopupListener(this,secondaryTree,false));
		this.secondaryTree.selectRowForType(this.secondaryTree.getChildNode());
		primaryTree.addMouseListener(new TreePopupListener(this,primaryTree,true));
		primaryTree.selectNode(primaryTree.getRootNode());
		updateView(true);
	}

	public void suspend()
	{
		suspended = true;
	}

	public void resume()
	{
		suspended = false;
	}

	/**
	 * Replaces the right-hand side of mainSplit with the panel that owns the selected node of the
	 * chosen tree. It returns at once when the primary tree's buildModel is null, even if the
	 * secondary side was asked for. For either side it calls onFocus on the previously recorded
	 * node's panel, binds the new panel to its node, installs it, and calls release and then
	 * buildContent. It then puts the divider back where it was before the swap and shows the node
	 * in the ProgressDialog.
	 */
	public void updateView(boolean primary)
	{
		if (primaryTree.buildModel() == null) return;

		int position = mainSplit.getDividerLocation();
		onShow();
		if (primary)
		{
			if (lastPrimary != null) lastPrimary.getOwner().onFocus();
			primaryTree.buildModel().getOwner().setNode(primaryTree.buildModel());
			this.mainSplit.setRightComponent(primaryTree.buildModel().getOwner());
			primaryTree.buildModel().getOwner().release();
			primaryTree.buildModel().getOwner().buildContent();
			mainSplit.setDividerLocation(position);
			ProgressDialog.getInstance(owner).showNode(primaryTree.buildModel());
			// The deferred UiRefresher is queued only while the primary tree is on screen and at
			// least one project node is in selectedNodes.
			if (primaryTree.isShowing() && selectedNodes.size() != 0) SwingUtilities.invokeLater(new UiRefresher(this));
			MainMenuBar.getInstance(owner).selectLanguage(ResourceStrings2.translate(keys[0]));
			// When devMode is off, the primary branch stops here, so the secondary steps below run
			// only when primary is false.
			if( !MainFrame.devMode )
			{
				this.primaryActive = primary;
				return;
			}
		}
		if (lastSecondary != null) lastSecondary.getOwner().onFocus();
		secondaryTree.buildModel().getOwner().setNode(secondaryTree.buildModel());
		this.mainSplit.setRightComponent(secondaryTree.buildModel().getOwner());
		secondaryTree.buildModel().getOwner().release();
		secondaryTree.buildModel().getOwner().buildContent();
		mainSplit.setDividerLocation(position);
		ProgressDialog.getInstance(owner).showNode(secondaryTree.buildModel());
		MainMenuBar.getInstance(owner).selectLanguage(ResourceStrings2.translate(keys[1]));
		this.primaryActive = primary;
	}


	/**
	 * Records the project node in selectedNodes and appends it as the last child of rootNode; with
	 * select true it also selects the node and shows its panel on the right.
	 */
	public void addNode(ProjectTreeNode node, boolean select)
	{
		selectedNodes.add(node);
		primaryTree.getTreeModel().insertNodeInto(node, rootNode, rootNode.getChildCount());
		if (select)
		{
			primaryTree.selectNode(node);
			updateView(true);
		}
	}


	public void removeNode(ProjectTreeNode node)
	{
		selectedNodes.remove(node);
		primaryTree.getTreeModel().removeNodeFromParent(node);
		// Selection falls back to rootNode so the right side never keeps the panel of the removed
		// node.
		primaryTree.selectNode(rootNode);
		updateView(true);
	}


	/**
	 * Removes each listed node from the tree model and then from selectedNodes. An empty list
	 * leaves the tree unchanged, but rootNode is still selected and the view refreshed.
	 */
	public void removeNodes(List nodes)
	{
		boolean b = MainFrame.devMode;
		for (int i = 0; i < nodes.size(); i++)
		{
			primaryTree.getTreeModel().removeNodeFromParent((ProjectTreeNode) nodes.get(i));
			selectedNodes.remove(nodes.get(i));
			if( b )
			{
				break;
			}
		}
		primaryTree.selectNode(rootNode);
		updateView(true);
	}


	public boolean isPrimaryActive()
	{
		return this.primaryActive;
	}


	/**
	 * top chooses the primary tree, otherwise the secondary one; the chosen tree's buildModel must
	 * not be null, because its owner is dereferenced directly.
	 */
	public NodePanel getPanelFor(boolean top)
	{
		if (top) return primaryTree.buildModel().getOwner();
		return secondaryTree.buildModel().getOwner();
	}


	public NodePanel getActivePanel()
	{
		if (primaryActive) return primaryTree.buildModel().getOwner();
		return secondaryTree.buildModel().getOwner();
	}


	/**
	 * Called with the tree whose selection changed; mode 49 takes the primary path. That path
	 * refreshes the view and sets the window title from the selected node's code: 51 uses the
	 * node's own text, 66 uses the project node's text, and 67 or 68 use the parent project's
	 * text. It then records the node in lastPrimary. Any other tree switches the view to the
	 * secondary side, takes the title from the selected secondary node and records it in
	 * lastSecondary.
	 */
	public void handleSelection(BaseTree tree)
	{
		boolean b = MainFrame.devMode;
		if (tree.getMode() == 49)
		{
			updateView(true);
			titleUpdate:
			{
				if ((primaryTree.buildModel() == null))
				{
					// A null selection clears the title, and the break then skips the code checks
					// that would dereference it.
					owner.updateTitle((String) null);
					if( !b )
					{
						break titleUpdate;
					}
				}
				if ((primaryTree.buildModel().getCode() == 51))
				{
					owner.updateTitle(primaryTree.buildModel().getUserObject().toString());
					if( !b )
					{
						break titleUpdate;
					}
				}
				if ((primaryTree.buildModel().getCode() == 66))
				{
					ProjectTreeNode node = (ProjectTreeNode) primaryTree.buildModel();
					String suffix = node.getUserObject().toString();
					if (node.isDbBacked()) suffix += "";
					owner.updateTitle(suffix);
					if( !b )
					{
						break titleUpdate;
					}
				}
				if ((primaryTree.buildModel().getCode() == 67))
				{
					// For codes 67 and 68 the title comes from the parent, which must be a
					// ProjectTreeNode or the cast throws.
					ProjectTreeNode node = (ProjectTreeNode) primaryTree.buildModel().getParent();
					String suffix = ((ProjectTreeNode) primaryTree.buildModel().getParent()).getUserObject().toString();
					if (node.isDbBacked()) suffix += "";
					owner.updateTitle(suffix);
					if( !b )
					{
						break titleUpdate;
					}
				}
				if ((primaryTree.buildModel().getCode() == 68))
				{
					ProjectTreeNode node = (ProjectTreeNode) primaryTree.buildModel().getParent();
					String suffix = ((ProjectTreeNode) primaryTree.buildModel().getParent()).getUserObject().toString();
					if (node.isDbBacked()) suffix += "";
					owner.updateTitle(suffix);
				}
			}

			// Recorded after the view swap, so the next updateView(true) calls onFocus on this
			// node's panel before replacing it.
			lastPrimary = primaryTree.buildModel();
			if( !b )
			{
				return;
			}
		}

		updateView(false);

		if (secondaryTree.buildModel().getCode() == 49)
		{
			owner.updateTitle(secondaryTree.buildModel().getUserObject().toString());
			if( b )
			{
				owner.updateTitle(secondaryTree.buildModel().getUserObject().toString());
			}
		}
		else
		{
			owner.updateTitle(secondaryTree.buildModel().getUserObject().toString());
		}

		// Kept for the onFocus call made by the next updateView(false).
		lastSecondary = secondaryTree.buildModel();
	}

	public CostStatsPanel getNodeSource()
	{
		return nodeSource;
	}

	public CostsTabPanel getExtraSource()
	{
		return extraSource;
	}

	public ChartReportPanel getCategorySource()
	{
		return categorySource;
	}

	public ReportPanel getReportSource()
	{
		return reportSource;
	}

	public BoqItemPanel getSummarySource()
	{
		return summarySource;
	}

	public JSplitPane getLeftSplit()
	{
		return leftSplit;
	}

	public JSplitPane getMainSplit()
	{
		return mainSplit;
	}

	/**
	 * Returns the live shared list, not a copy; changes made through it do not update the tree
	 * model.
	 */
	public ArrayList getSelectedNodes()
	{
		return selectedNodes;
	}

	/**
	 * Empty hook that updateView calls each time it gets past its null check.
	 */
	public void onShow()
	{
	}
	
    /**
     * Only one-character input gets the extra XOR with 0x61; other lengths go to xorToString
     * unchanged.
     */
    private static char[] xorToChars(String s)
    {
        char[] result = s.toCharArray();
        if(result.length == 1) result[0] ^= 0x61;
        return result;
    }
    
    // Decodes an encoded string constant with a rotating five-value XOR key
    private static String xorToString(char[] c)
    {
        // Works in place; the key rotates with i % 5, so for example index 7 uses the case-2 key.
        int l = c.length;
        for (int i = 0; i < l; i++)
        {
            int key;
            switch(i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 97;
                    break;
            }
            c[i] ^= key;
        }
        return new String(c).intern();
    }
    
    /**
     * Declared last, so it is filled after the static divider fields, which do not use it;
     * constructors and methods read it only after class initialisation, and the indexes they use
     * run from 0 to 24.
     */
    private static final String[] keys = {xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars(""))};
}

/*
 * Shows a workspace as a Swing tree with its root hidden and turns mouse clicks into popup menus
 * or the open action. A right click shows the workspace menu over empty space and the node menu
 * over a row, selecting that row first if needed. A left double click opens the first selected
 * node if it has no children, deferred to the event thread; any other left double click clears the
 * selection. Selected nodes come from the shared SelectionManager, with which the tree registers
 * itself.
 */
package epos.ui.view.workspaceview.treeview;

import epos.qnode.QNode;
import epos.qnode.Workspace;
import epos.qnode.ui.WorkspaceTreeCellRenderer;
import epos.qnode.ui.WorkspaceTreeModel;
import epos.ui.QNodeAction;
import epos.ui.QNodeActionManager;
import epos.ui.SelectionManager;
import epos.ui.util.MouseHelper;
import epos.ui.view.workspaceview.WorkspaceView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

public class WorkspaceTree extends JTree implements MouseListener, WorkspaceView
{
	private WorkspaceTreeModel model;

	private Component selectedComponent;

	/**
	 * Fetched once per tree and used for both popup menus.
	 */
	protected QNodeActionManager actionManager = QNodeActionManager.getInstance(QNodeActionManager.class);

	public WorkspaceTree(Workspace workspace)
	{
		initWithWorkspace(workspace);
		SelectionManager.getInstance().addController(this);
		addMouseListener(this);
	}

	/**
	 * Builds a fresh model on each call; hiding the root makes its children the top-level rows.
	 */
	protected void initWithWorkspace(Workspace workspace)
	{

		model = new WorkspaceTreeModel(workspace);

		setModel(model);
		setRootVisible(false);
		setCellRenderer(new WorkspaceTreeCellRenderer());
		revalidate();
	}

	public Component getComponent()
	{
		return this;
	}

	public Component getSelectedComponent()
	{
		return selectedComponent;
	}

	public void setSelectedComponent(Component comp)
	{
		selectedComponent = comp;
	}

	public void refresh()
	{
		model.refresh();
	}

	public void mouseClicked(MouseEvent e)
	{
		if (MouseHelper.isRightClick(e))
		{
			// getRowForLocation returns -1 when no row lies under the point.
			int row = getRowForLocation(e.getX(), e.getY());
			if (row < 0)
			{
				actionManager.createWorkspacePopupMenu().show(this, e.getX(), e.getY());
			}
			else if (!isRowSelected(row))
			{
				setSelectionRow(row);
				actionManager.createPopupMenu().show(this, e.getX(), e.getY());
			}
			else if(isRowSelected(row))
			{
				actionManager.createPopupMenu().show(this, e.getX(), e.getY());
			}
		}
		else if(MouseHelper.isLeftClick(e) && e.getClickCount()==2)
		{
			// Only the first selected node is checked and opened, even when several are selected.
			final QNode[] nodes = SelectionManager.getInstance().getSelectedNodes();
			if (nodes!=null && nodes.length>0 && nodes[0]!=null && nodes[0].childCount()==0)
			{
				// invokeLater runs the open after the current mouse event has been fully handled.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						// A node without a view has no open action; as in the list view, nothing happens.
						QNodeAction openAction = QNodeActionManager.getInstance(QNodeActionManager.class).getOpenAction();
						if (openAction != null)
							openAction.actionPerformed(new ActionEvent(nodes[0], ActionEvent.ACTION_FIRST+4776, "Click" ));
					}
				});
			}
			else
			{
				// A double click on a node with children, or with nothing selected, ends with no
				// selection.
				e.consume();
				clearSelection();
			}
		}
	}



	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
		// Reads the shared selection rather than this tree's own selection paths.
		QNode[] selectedNodes = SelectionManager.getInstance().getSelectedNodes();
		for (QNode qNode : selectedNodes)
		{
			System.out.println(qNode.getClass());
		}
	}
}

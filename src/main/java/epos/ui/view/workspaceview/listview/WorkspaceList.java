/*
 * Shows a workspace's nodes in a Swing list and lets the user navigate with ENTER, left presses
 * and right-click menus. ENTER and left presses both run enterAction; a press is stored in
 * mouseEvent first so the action can demand a double click, then cleared. For one selected
 * childless QNode the action fires the shared open action; otherwise it moves the model to the
 * selected entry and selects its first row. Right presses and releases show a workspace menu
 * outside cells, a "Back" menu on an entry reading "-1", or the node menu on a cell. While fixed
 * is set the action does nothing.
 */
package epos.ui.view.workspaceview.listview;

import epos.qnode.QNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.qnode.ui.WorkspaceListCellRenderer;
import epos.qnode.ui.WorkspaceListModel;
import epos.ui.QNodeAction;
import epos.ui.QNodeActionManager;
import epos.ui.SelectionManager;
import epos.ui.util.MouseHelper;
import epos.ui.view.workspaceview.WorkspaceView;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListModel;

public class WorkspaceList extends JList implements MouseListener, WorkspaceView
{

	private WorkspaceListModel model;

	/**
	 * While true, enterAction ignores both ENTER and left presses.
	 */
	private boolean fixed = false;

	public boolean isFixed()
	{
		return fixed;
	}

	/**
	 * The flag here applies to the whole list; qnode is only passed on to the model with it.
	 */
	public void setFixed(Object qnode, boolean fix)
	{
		fixed = fix;
		model.setFixed(qnode, fixed);
	}

	/**
	 * Bound to ENTER and called from mousePressed with a null event, so it reads the mouseEvent
	 * field rather than its argument.
	 */
	protected AbstractAction enterAction = new AbstractAction()
	{

		public void actionPerformed(ActionEvent event)
		{

			if (!fixed)
			{
				Object[] objects = getSelectedValues();
				// valid only for single selection
				if (objects.length > 1)
					return;
				if (objects.length <= 0)
					return;

				// With no stored press (ENTER) it acts at once; from the mouse only a double click
				// acts, e.g. a click count of 1 returns with nothing changed.
				if ((mouseEvent == null) || mouseEvent.getClickCount() == 2)
				{
					Object qnode = objects[0];
					if ((qnode != null) && (qnode instanceof QNode))
					{
						QNode node = (QNode) qnode;
						// Only leaf nodes are opened; a node with children, or no open action,
						// falls through to navigation.
						if (node.childCount() == 0)
						{
							QNodeAction openAction = QNodeActionManager.getInstance(QNodeActionManager.class).getOpenAction();
							if(openAction != null)
							{
								openAction.actionPerformed(new ActionEvent(qnode, ActionEvent.ACTION_FIRST + 4756, "Click" ));
								if(mouseEvent!=null)
								{
									// Consuming and clearing the event keeps it from being handled
									// a second time.
									mouseEvent.consume();
									mouseEvent = null;
								}									
								
								return;
							}


						}
					}


					// Moving into the entry replaces the list content, so the old selection is
					// cleared and row 0 selected if the new list is not empty.
					model.moveTo(objects[0]);
					clearSelection();
					if (model.getSize() >= 1)
						setSelectedIndex(0);

					if (mouseEvent != null)
					{
						mouseEvent.consume();
						mouseEvent = null;
					}
				}
			}
		}
	};
	/**
	 * Non-null only during a left press, which is how enterAction tells mouse use from keyboard
	 * use.
	 */
	private MouseEvent mouseEvent;

	public WorkspaceList()
	{
		// Uses the workspace held by the manager's shared instance.
		this(WorkspaceManager.getInstance(WorkspaceManager.class).getWorkspace());
	}

	public WorkspaceList(Workspace workspace)
	{
		// createModel is static because the model must exist before the superclass constructor
		// runs.
		super(createModel(workspace));
		model = (WorkspaceListModel) this.getModel();
		setCellRenderer(new WorkspaceListCellRenderer());
		addMouseListener(this);
		SelectionManager.getInstance().addController(this);

		// The mapping sits in the focused-component input map, so ENTER works only while the list
		// has focus.
		getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enter");
		getActionMap().put("enter", enterAction);
	}

	private static ListModel createModel(Workspace workspace)
	{
		return new WorkspaceListModel(workspace);
	}

	private Component selectedComponent;

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
		if (MouseHelper.isLeftClick(e))
		{
			mouseEvent = e;
			enterAction.actionPerformed(null);
			// a press the action did not act on must not linger for a later ENTER
			mouseEvent = null;
		}
		else
		{
			// Non-left presses go to the right-click handling, which also runs on release.
			handleMouseEvent(e);
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		handleMouseEvent(e);
	}

	private void handleMouseEvent(MouseEvent e)
	{
		if (MouseHelper.isRightClick(e))
		{
			// locationToIndex returns the nearest cell even for a point below the last row, hence
			// the bounds check that follows.
			int idx = locationToIndex(e.getPoint());
			if (!isSelectedIndex(idx))
				setSelectedIndex(idx);
			Rectangle r = getCellBounds(idx, idx);
			// Points outside the cell bounds get the workspace menu instead of the node menu.
			if (r == null || !r.contains(e.getPoint()))
				QNodeActionManager.getInstance(QNodeActionManager.class).createWorkspacePopupMenu().show(this, e.getX(), e.getY());

			else if (getSelectedValue().toString()!=null && getSelectedValue().toString().equals("-1"))
			{  // the "-1" entry offers going back to the first element
				JPopupMenu menu = new JPopupMenu();
				JMenuItem mi = new JMenuItem("Back");
				mi.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// Back moves the model to whatever element is at index 0 when the item is
						// chosen.
						Object qnode = model.getElementAt(0);
						model.moveTo(qnode);
					}
				});
				menu.add(mi);
				menu.show(this, e.getX(), e.getY());
			}
			else if (r.contains(e.getPoint()))
				QNodeActionManager.getInstance(QNodeActionManager.class).createPopupMenu().show(this, e.getX(), e.getY());
		}
	}

	public Component getComponent()
	{
		return this;
	}

	public void refresh()
	{
		model.refresh();
	}

	public Component getSelectedComponent()
	{
		return selectedComponent;
	}

	public void setSelectedComponent(Component comp)
	{
		selectedComponent = comp;
	}

	/**
	 * Casts the current model, so any model set later must still be a WorkspaceListModel.
	 */
	public void setRoot(Object root)
	{
		((WorkspaceListModel) getModel()).setRoot(root);
	}

	public Object getRoot()
	{

		return ((WorkspaceListModel) getModel()).getRoot();
	}

}

package epos.ui;

import epos.qnode.QNode;
import epos.ui.util.PPAction;

import java.awt.event.ActionEvent;
import java.util.EnumSet;

/**
 * Base for actions on selected nodes; the metadata fields describe where and for which selections
 * the action appears in menus.
 */
public abstract class QNodeAction extends PPAction {

	/**
	 * Taken at construction and replaceable through setSelectionManager.
	 */
	protected SelectionManager selectionManager = SelectionManager.getInstance();
	protected Object[] targetClasses = null;
	protected String name = null;
	protected String description = null;
	protected String iconUrl = null;
	/**
	 * ONE, MORE, SAME and ANY describe which selections the action applies to; null means no range
	 * was set.
	 */
	protected EnumSet<Range> actionRange = null;
	protected String popupType = null;
	/**
	 * -1 means no explicit position in the popup menu.
	 */
	protected int popupPosition = -1;
    // popup in the workspaceviewer-menu
    protected boolean workspacePopup;

    public boolean isWorkspacePopup() {
                    return workspacePopup;
            }



            public void setWorkspacePopup(boolean workspacePopup) {
                    this.workspacePopup = workspacePopup;
            }


    public int getPopupPosition() {
		return popupPosition;
	}

	public void setPopupPosition(int popupPosition) {
		this.popupPosition = popupPosition;
	}

	public enum Range {
		ONE, MORE, SAME, ANY
	}

	public QNodeAction() {
		super();

	}

	/**
     * Returns the one selected QNode of the selection manager
     */
	public QNode getQNode() {
		return selectionManager.getSelectedNode();
	}

    /**
     * Returns all selected QNodes
     */
    public QNode[] getQNodes() {
        return selectionManager.getSelectedNodes();
    }

	@Override
	public abstract void actionPerformed(ActionEvent e);

	public EnumSet<Range> getActionRange() {
		return actionRange;
	}

	public void setActionRange(EnumSet<Range> actionRange) {
		this.actionRange = actionRange;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getName() {
		return name;
	}

	/**
	 * Also sets the Swing NAME so menus and buttons show the new label.
	 */
	public void setName(String name) {
		this.name = name;
		putValue(NAME, name);
	}

	/**
	 * Returns the classes supported by this Action.
	 */
	public Object[] getTargetClasses() {
		return targetClasses;
	}

    /**
     * Sets Classnames that are supported by this Action
     *
     * @param targetClasses
     */
	public void setTargetClasses(Object[] targetClasses) {
		this.targetClasses = targetClasses;
	}

    /**
     * Returns the used Selectionmanager.
     */
	public SelectionManager getSelectionManager() {
		return selectionManager;
	}

    /**
     * Sets the SelectionManager used by the Action
     * @param selectionManager
     */
	public void setSelectionManager(SelectionManager selectionManager) {
		this.selectionManager = selectionManager;
	}

	public String getPopupType() {
		return popupType;
	}

	/**
	 * Sets the popup type, the submenu label such as "Open With...".
	 */
	public void setPopupType(String popupType) {
		this.popupType = popupType;
	}

}

package epos.qnode;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderColumn;
import javax.persistence.PostLoad;
import javax.persistence.PostPersist;
import javax.persistence.PreRemove;
import javax.persistence.Transient;

/**
 * A node of the workspace: projects, data and algorithm runs. Children and views belong to their
 * node; links are symmetric references between nodes (callers add both directions).
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public abstract class QNode {
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	private long id;
	private String name;
	@ManyToOne
	private QNode parent;
	/**
	 * With cascade ALL, children are stored and removed with their node; the order column keeps
	 * their order.
	 */
	@OneToMany(mappedBy = "parent", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@OrderColumn
	private List<QNode> children = new ArrayList<QNode>();
	/**
	 * There is no cascade, so removing a node leaves the nodes it links to; preRemove clears the
	 * rows that name it.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "QNODE_LINKS")
	private List<QNode> links = new ArrayList<QNode>();
	@OneToMany(mappedBy = "node", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	private List<QNodeView> views = new ArrayList<QNodeView>();

	@Transient
	private transient Workspace workspace;
	@Transient
	private transient List<QNodeChangeListener> listeners;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		// The event goes out even when the name is unchanged.
		fire(QNodeChangeEvent.CHANGED, new QNodeChangeEvent(owner(), this));
	}

	public QNode getParent() {
		return parent;
	}

	public List<QNode> getChildren() {
		return children;
	}

	public int childCount() {
		return children.size();
	}

	public void addChild(QNode child) {
		// parent is the owning side of children (mappedBy), so this assignment is what gets
		// stored.
		child.parent = this;
		// A child that already has a workspace keeps it.
		if (child.workspace == null)
			child.workspace = workspace;
		children.add(child);
		fire(QNodeChangeEvent.ADDED, new QNodeChangeEvent(this, child));
	}

	/**
	 * Links this node to the other one (one direction); stored at once when this node is in a
	 * workspace.
	 */
	public void addLink(QNode node) {
		if (links.contains(node))
			return;
		Workspace w = getWorksapce();
		// Inside a transaction this thread already holds, began is false and the outer caller
		// commits.
		boolean began = w != null && w.beginTransaction();
		links.add(node);
		if (began)
			w.endTransaction();
		// Fired after any commit this call made.
		fire(QNodeChangeEvent.CHANGED, new QNodeChangeEvent(owner(), this));
	}

	public List<QNode> getResolvedLinks() {
		return links;
	}

	public List<QNodeView> getViews() {
		return views;
	}

	public void addQNodeChangeListener(QNodeChangeListener l) {
		if (listeners == null)
			listeners = new ArrayList<QNodeChangeListener>();
		listeners.add(l);
	}

	public void removeQNodeChangeListener(QNodeChangeListener l) {
		if (listeners != null)
			listeners.remove(l);
	}

	public Workspace getWorksapce() {
		return workspace;
	}

	/** The node's model as text; data nodes override this and {@link #setData(String)}. */
	public String getData() {
		return null;
	}

	public void setData(String data) {
	}

	@Override
	public String toString() {
		return name;
	}

	@PostLoad
	@PostPersist
	void attach() {
		// Nodes loaded or persisted while no workspace is open get null.
		workspace = Workspace.current;
	}

	/** Drops the links both ways, so the node goes without the nodes it is linked with. */
	@PreRemove
	protected void preRemove() {
		// Removes this node from the other side too, so no join row is left pointing at it.
		for (QNode l : links)
			l.links.remove(this);
		links.clear();
	}

	/** The parent, the workspace for a project, or the node itself when it belongs to neither. */
	private Object owner() {
		return parent != null ? parent : workspace != null ? workspace : this;
	}

	void fire(int type, QNodeChangeEvent e) {
		if (listeners != null)
			Workspace.fire(new ArrayList<QNodeChangeListener>(listeners), type, e);
		if (workspace != null)
			workspace.fire(type, e);
	}
}

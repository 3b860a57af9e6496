/*
 * Stores the record of a view opened on a node: its factory and key ids, icon, name and the node
 * it belongs to, with an id drawn from a table generator.
 */
package epos.qnode;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/** The stored record of a view opened on a node. */
@Entity
public class QNodeView {
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	private long id;
	private String factoryID;
	private String keyID;
	/**
	 * This is the owning side of QNode's views list (mapped by "node"), so the stored link follows
	 * this field.
	 */
	@ManyToOne
	private QNode node;
	private String icon;
	private String name;

	public QNodeView() {
	}

	public String getFactoryID() {
		return factoryID;
	}

	public void setFactoryID(String factoryID) {
		this.factoryID = factoryID;
	}

	public String getKeyID() {
		return keyID;
	}

	public void setKeyID(String keyID) {
		this.keyID = keyID;
	}

	public QNode getNode() {
		return node;
	}

	public void setNode(QNode node) {
		this.node = node;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

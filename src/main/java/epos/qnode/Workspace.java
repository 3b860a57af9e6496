package epos.qnode;

import epos.algo.RunQNode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.SwingUtilities;

/**
 * The nodes of a workspace folder, kept in an embedded H2 database in that folder through JPA.
 * The database file lock refuses a second program on the same folder. A transaction belongs to
 * the thread that began it; other threads wait in beginTransaction until it ends.
 */
public class Workspace {
	/** The open workspace, which loaded and persisted nodes belong to. */
	static volatile Workspace current;

	private final EntityManagerFactory emf;
	private final EntityManager em;
	/**
	 * Serialises use of the one EntityManager, which is not thread-safe; beginTransaction keeps
	 * the lock held until endTransaction.
	 */
	private final ReentrantLock lock = new ReentrantLock();
	/**
	 * Copy-on-write, so listeners can be added or removed while an event is being delivered.
	 */
	private final CopyOnWriteArrayList<QNodeChangeListener> listeners = new CopyOnWriteArrayList<QNodeChangeListener>();

	public Workspace(File dir) {
		Map<String, String> p = new HashMap<String, String>();
		// H2 keeps its files under the name "workspace" in dir.
		p.put("javax.persistence.jdbc.url", "jdbc:h2:" + new File(dir, "workspace").getAbsolutePath());
		emf = Persistence.createEntityManagerFactory("epos", p);
		em = emf.createEntityManager();
		// The newest workspace becomes current, and nodes loaded from now on attach to it.
		current = this;
	}

	/**
	 * Begins a transaction unless this thread already has one open.
	 * @return true if this call began it (the caller then ends it)
	 */
	public boolean beginTransaction() {
		lock.lock();
		// A nested call gives back the lock count it just took and leaves the commit to the outer
		// caller.
		if (em.getTransaction().isActive()) {
			lock.unlock();
			return false;
		}
		em.getTransaction().begin();
		return true;
	}

	/** Commits this thread's transaction; does nothing when it has none open. */
	public void endTransaction() {
		// Only the thread holding the lock commits; a call from any other thread is ignored.
		if (!lock.isHeldByCurrentThread() || !em.getTransaction().isActive())
			return;
		try {
			em.getTransaction().commit();
		} finally {
			// The lock is released even when commit throws.
			lock.unlock();
		}
	}

	public void persist(Object o) {
		lock.lock();
		try {
			em.persist(o);
		} finally {
			lock.unlock();
		}
	}

	/** Removes the node with its children and views. */
	public void remove(Object o) {
		lock.lock();
		try {
			QNode n = (QNode) o;
			// The event source is taken before the parent link is cut.
			Object parent = n.getParent() != null ? n.getParent() : this;
			if (n.getParent() != null)
				n.getParent().getChildren().remove(n);
			dropFromSources(n);
			em.remove(n);
			fire(QNodeChangeEvent.REMOVED, new QNodeChangeEvent(parent, n));
		} finally {
			lock.unlock();
		}
	}

	/** Runs keep their input nodes apart from the links; a removed node leaves them. */
	private void dropFromSources(QNode n) {
		for (RunQNode r : em.createQuery("SELECT r FROM RunQNode r WHERE :n MEMBER OF r.sources", RunQNode.class)
				.setParameter("n", n).getResultList())
			r.getSources().remove(n);
		// Children go with the cascade, so they must leave run sources as well.
		for (QNode c : n.getChildren())
			dropFromSources(c);
	}

	public void addProject(SProjectQNode project) {
		persist(project);
		fire(QNodeChangeEvent.ADDED, new QNodeChangeEvent(this, project));
	}

	/** The top-level projects; a project inside another node stays there. */
	public List<SProjectQNode> getProjects() {
		lock.lock();
		try {
			// Nested projects have a parent and are excluded.
			return em.createQuery("SELECT p FROM SProjectQNode p WHERE p.parent IS NULL ORDER BY p.id", SProjectQNode.class).getResultList();
		} finally {
			lock.unlock();
		}
	}

	public QNode getQNodeByID(long id) {
		lock.lock();
		try {
			return em.find(QNode.class, id);
		} finally {
			lock.unlock();
		}
	}

	public void addQNodeChangeListener(QNodeChangeListener l) {
		listeners.addIfAbsent(l);
	}

	public void removeQNodeChangeListener(QNodeChangeListener l) {
		listeners.remove(l);
	}

	public void close() {
		if (current == this)
			current = null;
		em.close();
		emf.close();
	}

	void fire(int type, QNodeChangeEvent e) {
		fire(new ArrayList<QNodeChangeListener>(listeners), type, e);
	}

	/** Tells the listeners on the event thread. */
	static void fire(final List<QNodeChangeListener> ls, final int type, final QNodeChangeEvent e) {
		Runnable r = new Runnable() {
			public void run() {
				for (QNodeChangeListener l : ls) {
					if (type == QNodeChangeEvent.ADDED)
						l.nodeAdded(e);
					else if (type == QNodeChangeEvent.CHANGED)
						l.nodeChanged(e);
					else
						l.nodeRemoved(e);
				}
			}
		};
		// Events from other threads are queued and delivered in the order they were posted.
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}
}

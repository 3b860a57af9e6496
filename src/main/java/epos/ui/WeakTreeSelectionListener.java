/*
 * Wraps a tree selection listener in a weak reference, so the selection model holding the wrapper
 * does not keep the real listener reachable. Events are forwarded only while the wrapped listener
 * still exists. The main method builds a frame with a JTree whose selection model holds the
 * wrapper, and it also puts the tree itself in a second weak reference. When the window closes, it
 * drops the frame, requests garbage collection and polls both reference queues, one second per
 * attempt, until each comes back empty. The static frame field is shared by main and the window
 * listener.
 */
package epos.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class WeakTreeSelectionListener implements TreeSelectionListener {
	/**
	 * Only this weak reference holds the wrapped listener, so the caller must keep a strong
	 * reference for it to stay alive.
	 */
	private WeakReference ref;
	public WeakTreeSelectionListener(TreeSelectionListener l, ReferenceQueue queue){
		// Once the listener is collected, the reference is put on the given queue, which is how a
		// watcher learns of it.
		ref = new WeakReference(l,queue);
	}
	public void valueChanged(TreeSelectionEvent e) {
		// get() returns null after collection; that case is reported instead of forwarded.
		TreeSelectionListener listener = (TreeSelectionListener)ref.get();
		System.out.println("Weak change...");
		if(listener != null){
			System.out.println(e.getSource());
			listener.valueChanged(e);
		}
		else {
			System.out.println("Already removed ");
		}
	}
	public static void main(String[] args) {
		final ReferenceQueue queue = new ReferenceQueue();
		final ReferenceQueue q2 = new ReferenceQueue();
		f = new JFrame();
		// The default close does nothing, so windowClosing disposes the frame itself, and
		// disposing is what later fires windowClosed.
		f.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		f.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e) {
				System.out.println("Closing...");
				f.dispose();
				
			}
			public void windowClosed(WindowEvent e) {
				System.out.println("Closed...");
				// Clearing the static field removes main's last strong path to the frame, and
				// through it to the panel and tree, before collection is requested.
				f = null;
				System.gc();
				try {
					while(queue.remove(1000) != null) System.out.println("something removed");
					System.out.println("Nothing removed...");
					while(q2.remove(1000) != null)System.out.println("q2 removal");
					System.out.println("Nothing removed in q2");
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			
		});
		JPanel panel = new JPanel();
		// The tree is held by a local until it is added to the panel; then the panel is what
		// keeps it reachable, and the weak reference shows when it is collected.
		JTree tree = new JTree();
		WeakReference r = new WeakReference(tree,q2);
		
		TreeSelectionListener listener = new TreeSelectionListener(){

			public void valueChanged(TreeSelectionEvent e) {
				System.out.println("value changed in original listener");
			}

		};
		// The original listener is held only by the local variable above, so after main returns it
		// can be collected and its reference enqueued on queue.
		TreeSelectionListener l = new WeakTreeSelectionListener(listener,queue);
		tree.getSelectionModel().addTreeSelectionListener(l);
		panel.add(tree);
		f.setContentPane(panel);
		f.setSize(200,200);
		f.setVisible(true);
		System.out.println("Ende...");
	}

	/**
	 * Written by main and cleared by the window listener on close.
	 */
	private static JFrame f;
	protected static void change(){
	}

}

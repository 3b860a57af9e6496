package epos.ui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The Jumpslider is a Swing Component that broadcasts an offset which can be used to define a "speed" of
 * movement while the slider is held away from zero.
 */
public class Jumpslider extends JPanel implements MouseListener, KeyListener, ChangeListener, ActionListener {
	protected JSlider s;

	protected Thread runner;

	protected boolean pressed = false;

	protected ArrayList<ChangeListener> listenerList;

	protected int value = 0;

	protected JButton right;

	protected JButton left;

	/**
	 * A default constructor, creates a horizontal slider without buttons
	 */
	public Jumpslider() {
		this(null, null, JSlider.HORIZONTAL);
	}

	/**
	 * A constructor with optional buttons on the left and right of a JSlider.
	 * They offer means of jumping to the minimum or maximum value.
	 * @param left JButton on the left
	 * @param right JButton on the right
	 * @param orient  JSlider.HORIZONTAL or JSlider.VERTICAL
	 */
	public Jumpslider(JButton left, JButton right, int orient) {
		if (orient == JSlider.HORIZONTAL) {
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		} else {
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		}
		if (left != null) {
			this.left = left;
			add(left);
			left.addActionListener(this);
		}
		// The slider is centred on zero. Its value from -100 to 100 is the speed and direction
		// sent out while it is held.
		s = new JSlider(orient, -100, 100, 0);
		s.addChangeListener(this);
		s.addKeyListener(this);
		add(s);
		if (right != null) {
			this.right = right;
			add(right);
			right.addActionListener(this);
		}
		s.addMouseListener(this);
	}

	/**
	 * add a listener for changes of the slider. Use the convenience
	 * method getValue() to read the value.
	 * @param al ChangeListener to add
	 */
	public void addChangeListener(ChangeListener al) {
		if (listenerList == null) {
			listenerList = new ArrayList<ChangeListener>();
		}
		listenerList.add(al);
	}

	/**
	 * remove a previously registered listener.
	 */
	public void removeChangeListener(ChangeListener al) {
		if (listenerList != null) {
			listenerList.remove(al);
		}
	}

	/**
	 * emit the ChangeEvent to all registered recipients on the event dispatch thread
	 */
	protected void fireChangeEvent(final ChangeEvent ce) {
		if (listenerList == null) {
			return;
		}
		if (SwingUtilities.isEventDispatchThread()) {
			for (ChangeListener al : listenerList) {
				al.stateChanged(ce);
			}
		} else {
			// Each listener is queued separately on the event dispatch thread, so they run in
			// order, after this call returns.
			for (final ChangeListener l : listenerList) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						l.stateChanged(ce);
					}
				});
			}
		}
	}

	/**
	 * reset the value to zero after the event was sent
	 */
	protected void fireChangeEventReset(final ChangeEvent ce) {
		if (listenerList == null) {
			return;
		}
		if (SwingUtilities.isEventDispatchThread()) {
			for (ChangeListener al : listenerList) {
				al.stateChanged(ce);
			}
			value = 0;
		} else {
			// The reset to zero waits until every listener has seen the jump value, including when
			// the call comes from off the event dispatch thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					for (ChangeListener al : listenerList) {
						al.stateChanged(ce);
					}
					value = 0;
				}
			});
		}
	}

	/**
	 * change the enabled state, overwritten to set the state of right and left JButton, if any
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		s.setEnabled(b);
		if (left != null) {
			left.setEnabled(b);
		}
		if (right != null) {
			right.setEnabled(b);
		}
	}

	/**
	 * Thread compatible but not syncronized.
	 * @return The current "direction and speed" broadcast by the slider. Values range between
	 * -100 and 100.
	 */
	public int getValue() {
		return value;
	}

	/**
	 * runs the Jumpslider for testing purposes.
	 */
	public static void main(String args[]) {
		JFrame f = new JFrame();
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		final Jumpslider s = new Jumpslider();
		s.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				System.out.println("value changed " + s.getValue());
			}
		});
		f.getContentPane().add(s);
		f.pack();
		f.setVisible(true);
	}

	public void mouseClicked(MouseEvent evt) {
	}

	public void mousePressed(MouseEvent evt) {
	}

	/**
	 * on release of mouse, stop the recipients from scrolling
	 */
	public void mouseReleased(MouseEvent evt) {
		pressed = false;
		s.setValue(0);
	}

	public void mouseEntered(MouseEvent evt) {
	}

	public void mouseExited(MouseEvent evt) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	/**
	 * on release of cursors, stop the recipients from scrolling
	 */
	public void keyReleased(KeyEvent e) {
		pressed = false;
		s.setValue(0);

	}

	/**
	 * on any Slider value change start the loop to adjust broadcast value until the Slider Value goes back
	 * to zero
	 */
	public void stateChanged(ChangeEvent ce) {
		// Only the first nonzero change starts a Fire thread. The pressed flag stops further drags
		// from starting more threads until a mouse or key release clears it.
		if (s.getValue() != 0) {
			if (!pressed) {
				pressed = true;
				runner = new Thread(new Fire());
				runner.start();
			}
		} else {
			// Returning to zero stops the broadcast value at once, even before the Fire loop sees
			// pressed as false.
			value = 0;
		}
	}

	/**
	 * Any source other than the left button jumps to the maximum. The value is sent once and then
	 * reset to zero.
	 */
	public void actionPerformed(ActionEvent e) {
		// jump to top or bottom
		if (e.getSource() == left) {
			value = s.getMinimum();
		} else {
			value = s.getMaximum();
		}
		fireChangeEventReset(new ChangeEvent(this));
	}

	/**
	 * The loop - while being pressed take the slider value as the internal value and publish it
	 */
	class Fire implements Runnable {

		/**
		 * Republishes the slider value about every 50 ms while pressed stays true. Both fields are
		 * shared with the event thread without synchronization.
		 */
		public void run() {
			while (pressed) {
				value = s.getValue();
				ChangeEvent ae = new ChangeEvent(Jumpslider.this);
				fireChangeEvent(ae);
				try {
					Thread.sleep(50);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			}
		}
	}
}

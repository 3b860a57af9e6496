/*
 * Shows the About window: a scrolling license panel in the center and, below it, a website button
 * and the version text. The scrolling runs only while the window is open: opening the window
 * starts the panel's animation, and closing it stops the animation and drops the panel.
 */
package epos.ui;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import epos.Epos;
import epos.util.BrowserUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A fixed-size frame, centered on the screen when it is built; it can also be launched on its own
 * through main.
 */
public class About extends JFrame {

    /**
     * Set to null on window closing, so it must not be used after the window has been closed.
     */
    private AboutPanel center;

    public About() {
        super("About Epos");
		init();
    }

    protected void init() {

        setLayout(new BorderLayout());
        center = new AboutPanel();

		JPanel panel = new JPanel();
		// The columns are left button, growing filler, right-aligned label and a 4dlu margin; the
		// filler pushes the version label to the right edge.
		DefaultFormBuilder fb = new DefaultFormBuilder(new FormLayout("p,f:p:g,r:p,4dlu", "f:p:g"), panel);
		JButton btn = new JButton("Epos Website");
		btn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				BrowserUtils.openBrowser(Epos.getWebURL());
			}
		});
		fb.add(btn);
		// The builder's add does not move the cursor, so two steps move from column 1 past the
		// filler to column 3.
		fb.nextColumn();
		fb.nextColumn();
		fb.add(new JLabel(Epos.getVersion()));

        getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(panel, BorderLayout.SOUTH);

        setSize(500,300);
        setResizable(false);
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the frame, e.g. a 1920x1080 screen with the 500x300 frame gives (710, 390).
        setLocation(new Point((dim.width/2)-(getWidth()/2),(dim.height/2)-(getHeight()/2)));
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                center.start();
            }

            public void windowClosing(WindowEvent e) {
                // Stops the animation before the window goes away so the animator no longer drives
                // the viewport.
                center.stop();
                center = null;
                removeWindowListener(this);
            }
        });
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new About().setVisible(true);
            }
        });

    }
}

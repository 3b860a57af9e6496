/*
 * Scrolls the license text from the classpath slowly upward over a background image with a
 * translucent gray overlay. start and stop control one animator on the viewport's view position,
 * and images load lazily on the first paint.
 */
package epos.ui;

import epos.ui.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JViewport;

import org.apache.log4j.Logger;
import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.interpolation.PropertySetter;

class AboutPanel extends JPanel {
    protected Logger log = Logger.getLogger(getClass());
    protected Image image;
    /**
     * Null if the resource is missing from the classpath, in which case the editor is not added.
     */
    protected URL license = getClass().getResource("/License.txt");
    protected Color alpha1 = new Color(150,150,150,150);
    protected Color alpha2 = new Color(150,150,150,150);
    private Animator ani;
    private JViewport viewport;

    public AboutPanel() {
        setLayout(new BorderLayout());
        viewport = new JViewport();
        viewport.setOpaque(false);

        try {
            JEditorPane editor = new JEditorPane(license);
            editor.setOpaque(false);
            editor.setEditable(false);
            editor.setFont(Font.decode("Arial-10-PLAIN"));
            viewport.add(editor);
        add(viewport, BorderLayout.CENTER);

        // A negative y puts the text 350 pixels below the top of the viewport, so it scrolls in
        // from below.
        viewport.setViewPosition(new Point(0,-350));
        } catch (IOException e) {
        }

    }

    public void start() {
        // Stopping any earlier animator first keeps two animators from fighting over the same
        // viewport.
        if(ani!=null)
            ani.stop();
        // Moves the view from y=-350 to the full preferred height over 100000 ms (100 seconds), so
        // the text scrolls out at the top.
        ani = PropertySetter.createAnimator(100000, viewport,"viewPosition",new Point(0,-350),new Point(0,viewport.getPreferredSize().height));
        ani.start();
    }

    public void stop() {
        if(ani!=null) {
            if(ani.isRunning())
                ani.stop();
            ani=null;
        }
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Retried on each paint while the image is still null, e.g. when the resource failed to
        // load.
        if(image==null)
            loadImage();

        Graphics2D g2D = (Graphics2D) g;
        if(image!=null) {
            g2D.drawImage(image, 0, 0, this);
            // Alpha 150 of 255 leaves the picture visible under a gray wash that makes the text
            // readable.
            g2D.setColor(new Color(150,150,150,150));
            g2D.fill(getVisibleRect());
        }
    }

    protected void loadImage() {
        image = ResourceManager.getImage("/epos/resources/Screener.png");
    }
}

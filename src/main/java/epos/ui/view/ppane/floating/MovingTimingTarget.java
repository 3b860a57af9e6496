/*
 * Timing target that slides a container in a straight line from where it stood at construction to
 * a target point, placing it with forceLocation on every tick.
 */
package epos.ui.view.ppane.floating;

import org.jdesktop.animation.timing.TimingTarget;

public class MovingTimingTarget implements TimingTarget{

    private FloatingContainer container;
    /**
     * Distances stored as start minus target; e.g. start x 100 and target 40 give tx 60.
     */
    private int tx,ty;
    private int ox,oy;
    
    public MovingTimingTarget(FloatingContainer container,int targetX,int targetY){
        this.container=container;
    	tx = container.getX()-targetX;
    	ty = container.getY()-targetY;
    	ox = container.getX();
    	oy = container.getY();
    }

	public void begin() {}

	public void end() {}

	public void repeat() {}

	public void timingEvent(float fraction) {
		// Position is start minus fraction times distance: at 0.5 x is 100 - 30 = 70, at 1 it is
		// 40; the int cast truncates in-between steps.
		container.forceLocation(ox-(int)(fraction*tx),oy-(int)(fraction*ty));		
	}
	
	
}

/*
 * Prints each status update to standard output as a whole percent and its message; a percentage of
 * 0.456 prints as "45" followed by the message.
 */
package epos.ui;

import epos.algo.status.StatusChangedEvent;
import epos.algo.status.StatusChangedListener;

class StdOutStatusListener implements StatusChangedListener {
	

	@Override
	public void updateStatus(
			StatusChangedEvent evt) {
		
		System.out.println(Integer.toString((int)(evt.getPercentage()*100.0))+" "+evt.getMessage());
		
	}

}

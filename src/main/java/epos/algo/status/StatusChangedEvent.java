package epos.algo.status;

import java.util.EventObject;

/**
 * A status message of running work; the percentage is a fraction from 0 to 1, or -1 when unset.
 */
public class StatusChangedEvent extends EventObject {
	private String message;
	private double percentage = -1;

	public StatusChangedEvent(Object source) {
		super(source);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public double getPercentage() {
		return percentage;
	}

	/**
	 * No range check is made. Any value is stored as given.
	 */
	public void setPercentage(double percentage) {
		this.percentage = percentage;
	}
}

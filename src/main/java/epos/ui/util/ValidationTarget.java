package epos.ui.util;

/**
 * Shows the message of a validation; null clears it.
 */
public interface ValidationTarget {

	/**
	 * Implementations show the message as given; null must clear whatever message is shown.
	 */
	void setValidationResult(String validationMessage);
}

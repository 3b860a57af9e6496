// Replacement for the wizard library (org.netbeans.spi.wizard, org.netbeans.api.wizard), which is not available here: only the members this program calls.
package org.netbeans.spi.wizard;

/**
 * Reports the progress of a DeferredWizardResult; the first call of finished or failed ends it.
 */
public interface ResultProgressHandle {

	void setProgress(String description, int currentStep, int totalSteps);

	void setBusy(String description);

	void finished(Object result);

	void failed(String message, boolean canNavigateBack);
}

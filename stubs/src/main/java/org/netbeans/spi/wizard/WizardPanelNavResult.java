// Replacement for the wizard library (org.netbeans.spi.wizard, org.netbeans.api.wizard), which is not available here: only the members this program calls.
package org.netbeans.spi.wizard;

/**
 * Whether the wizard may leave a page.
 */
public final class WizardPanelNavResult {
	public static final WizardPanelNavResult PROCEED = new WizardPanelNavResult();
	public static final WizardPanelNavResult REMAIN_ON_PAGE = new WizardPanelNavResult();

	private WizardPanelNavResult() {
	}
}

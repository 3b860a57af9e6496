package epos.ui.util;

import org.netbeans.spi.wizard.WizardPage;

/**
 * Wizard page for configuring
 * the parameters of an algorithm.
 */
public class ConfigPage extends WizardPage
{
	public ConfigPage()
	{
		// The first argument is the wizard step id and the second is the description shown for the
		// step.
		super("Config", "Configure Algorithm");
	}
}

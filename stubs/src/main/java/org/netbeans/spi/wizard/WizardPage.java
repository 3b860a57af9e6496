// Replacement for the wizard library (org.netbeans.spi.wizard, org.netbeans.api.wizard), which is not available here: only the members this program calls.
package org.netbeans.spi.wizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * One step of a wizard. The values of its named components go into the wizard settings under
 * their names whenever they change, and validateContents decides the page's problem.
 */
public class WizardPage extends JPanel {

	/** The settings of the wizard being shown, for pages made while it runs. */
	static Map current;

	private final String id, description;
	private final boolean autoListen;
	private final Set<Component> listened = new HashSet<Component>();
	private Map map;
	private WizardController controller;
	private boolean shown;

	public WizardPage(String stepDescription) {
		this(stepDescription, stepDescription, true);
	}

	public WizardPage(String stepId, String stepDescription) {
		this(stepId, stepDescription, true);
	}

	public WizardPage(String stepDescription, boolean autoListen) {
		this(stepDescription, stepDescription, autoListen);
	}

	private WizardPage(String id, String description, boolean autoListen) {
		this.id = id;
		this.description = description;
		this.autoListen = autoListen;
	}

	public static Wizard createWizard(WizardPage[] contents) {
		return createWizard(contents, null);
	}

	/** The wizard's result is what the finisher's finish returns; without one, the settings. */
	public static Wizard createWizard(final WizardPage[] contents, final WizardResultProducer finisher) {
		return new Wizard(contents[0].description, (settings, out) -> {
			for (final WizardPage p : contents) {
				out.add(new Wizard.Step(p.id, p.description) {
					JComponent panel(WizardController c, Map s) {
						return p;
					}

					Object finish(Map s) throws WizardException {
						return finisher == null ? s : finisher.finish(s);
					}

					boolean cancel(Map s) {
						return finisher == null || finisher.cancel(s);
					}
				});
			}
		});
	}

	/** Called by the displayer each time the page is shown. */
	void attach(Map settings, WizardController c) {
		map = settings;
		controller = c;
		if (shown) recycle();
		shown = true;
		if (autoListen) listen(this);
		renderingPage();
		setProblem(validateContents(null, null));
	}

	private void listen(Container parent) {
		for (Component k : parent.getComponents()) {
			if (k instanceof JTextComponent || k instanceof JToggleButton || k instanceof JComboBox || k instanceof JList
					|| k instanceof JSpinner || k instanceof JSlider) {
				if (k instanceof JList && listened.add(k)) {
					// the contents of a list, named or not, are input too
					((JList) k).getModel().addListDataListener(new Listener(k));
					if (k.getName() != null) ((JList) k).addListSelectionListener(new Listener(k));
				}
				if (k.getName() == null) continue;
				if (!(k instanceof JList) && listened.add(k)) {
					Listener l = new Listener(k);
					if (k instanceof JTextComponent) ((JTextComponent) k).getDocument().addDocumentListener(l);
					else if (k instanceof JToggleButton) ((JToggleButton) k).addItemListener(l);
					else if (k instanceof JComboBox) ((JComboBox) k).addActionListener(l);
					else if (k instanceof JSpinner) ((JSpinner) k).addChangeListener(l);
					else ((JSlider) k).addChangeListener(l);
				}
				map.put(k.getName(), valueFrom(k));
			} else if (k instanceof Container) {
				listen((Container) k);
			}
		}
	}

	/** Returns a message saying what is wrong, or null; the component is null for the whole page. */
	protected String validateContents(Component component, Object event) {
		return null;
	}

	/** The value stored under the name of a listened component. */
	protected Object valueFrom(Component c) {
		if (c instanceof JTextComponent) return ((JTextComponent) c).getText();
		if (c instanceof JToggleButton) return ((JToggleButton) c).isSelected();
		if (c instanceof JComboBox) return ((JComboBox) c).getSelectedItem();
		if (c instanceof JList) {
			JList l = (JList) c;
			return l.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION ? l.getSelectedValue() : l.getSelectedValuesList().toArray();
		}
		if (c instanceof JSpinner) return ((JSpinner) c).getValue();
		if (c instanceof JSlider) return ((JSlider) c).getValue();
		return null;
	}

	/** Called when the page is shown again after it was left. */
	protected void recycle() {
	}

	/** Called each time right before the page is shown. */
	protected void renderingPage() {
	}

	public WizardPanelNavResult allowNext(String stepName, Map settings, Wizard wizard) {
		return WizardPanelNavResult.PROCEED;
	}

	protected final void putWizardData(Object key, Object value) {
		getWizardDataMap().put(key, value);
	}

	protected final Object getWizardData(Object key) {
		Map m = getWizardDataMap();
		return m == null ? null : m.get(key);
	}

	/** The wizard settings; null for a page made before any wizard is shown. */
	protected final Map getWizardDataMap() {
		return map != null ? map : current;
	}

	protected final void setProblem(String problem) {
		if (controller != null) controller.setProblem(problem);
	}

	protected final void setForwardNavigationMode(int mode) {
		if (controller != null) controller.setForwardNavigationMode(mode);
	}

	/** Stores the value of a named component and validates the page again. */
	protected final void userInputReceived(Component source, Object event) {
		if (map == null) return;
		if (source.getName() != null) map.put(source.getName(), valueFrom(source));
		setProblem(validateContents(source, event));
	}

	public interface WizardResultProducer {

		Object finish(Map wizardData) throws WizardException;

		boolean cancel(Map settings);
	}

	private class Listener implements DocumentListener, ItemListener, ActionListener, ListSelectionListener, ChangeListener,
			ListDataListener {
		private final Component c;

		Listener(Component c) {
			this.c = c;
		}

		public void insertUpdate(DocumentEvent e) {
			userInputReceived(c, e);
		}

		public void removeUpdate(DocumentEvent e) {
			userInputReceived(c, e);
		}

		public void changedUpdate(DocumentEvent e) {
			userInputReceived(c, e);
		}

		public void itemStateChanged(ItemEvent e) {
			userInputReceived(c, e);
		}

		public void actionPerformed(ActionEvent e) {
			userInputReceived(c, e);
		}

		public void valueChanged(ListSelectionEvent e) {
			userInputReceived(c, e);
		}

		public void stateChanged(ChangeEvent e) {
			userInputReceived(c, e);
		}

		public void intervalAdded(ListDataEvent e) {
			userInputReceived(c, e);
		}

		public void intervalRemoved(ListDataEvent e) {
			userInputReceived(c, e);
		}

		public void contentsChanged(ListDataEvent e) {
			userInputReceived(c, e);
		}
	}
}

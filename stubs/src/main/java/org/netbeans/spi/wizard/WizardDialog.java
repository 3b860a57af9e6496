// Replacement for the wizard library (org.netbeans.spi.wizard, org.netbeans.api.wizard), which is not available here: only the members this program calls.
package org.netbeans.spi.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * The modal wizard dialog: the list of steps, the current panel, its problem, and Back, Next,
 * Finish and Cancel. After Finish it runs a DeferredWizardResult and shows a Summary.
 */
class WizardDialog extends JDialog {
	private static final int PAGES = 0, RUNNING = 1, FAILED = 2, SUMMARY = 3;

	private final Wizard wizard;
	private final Rectangle bounds;
	private final Map settings = new HashMap();
	private final Map<String, WizardController> controllers = new HashMap<String, WizardController>();
	private List<Wizard.Step> steps;
	private JComponent panel;
	private int index, state;
	private Object result;

	private final JLabel stepList = new JLabel(), title = new JLabel(), problem = new JLabel(" "), busy = new JLabel(" ");
	private final JPanel content = new JPanel(new BorderLayout()), progress = new JPanel(new BorderLayout(0, 6));
	private final JProgressBar bar = new JProgressBar();
	private final JButton back = new JButton("< Back"), next = new JButton("Next >"), finish = new JButton("Finish"),
			cancel = new JButton("Cancel");

	WizardDialog(Wizard wizard, Rectangle bounds, Map initialProperties) {
		super(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), wizard.title, ModalityType.APPLICATION_MODAL);
		this.wizard = wizard;
		if (initialProperties != null) settings.putAll(initialProperties);

		stepList.setVerticalAlignment(SwingConstants.TOP);
		stepList.setFont(stepList.getFont().deriveFont(Font.PLAIN));
		stepList.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.GRAY),
				BorderFactory.createEmptyBorder(10, 10, 10, 16)));
		title.setFont(title.getFont().deriveFont(Font.BOLD, 14f));
		title.setBorder(BorderFactory.createEmptyBorder(10, 10, 8, 10));
		content.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		problem.setForeground(Color.RED.darker());
		problem.setBorder(BorderFactory.createEmptyBorder(6, 10, 0, 10));
		progress.add(busy, BorderLayout.NORTH);
		progress.add(bar, BorderLayout.SOUTH);

		JPanel center = new JPanel(new BorderLayout());
		center.add(title, BorderLayout.NORTH);
		center.add(content, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		for (JButton b : new JButton[] { back, next, finish, cancel }) buttons.add(b);
		JPanel south = new JPanel(new BorderLayout());
		south.add(problem, BorderLayout.NORTH);
		south.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(stepList, BorderLayout.WEST);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);

		// epos.ui.util.WizardUtils finds the Next button by this name
		next.setName("next");
		back.addActionListener(e -> show(state == PAGES ? index - 1 : index));
		next.addActionListener(e -> {
			if (panel instanceof WizardPage
					&& ((WizardPage) panel).allowNext(steps.get(index).id, settings, wizard) == WizardPanelNavResult.REMAIN_ON_PAGE) return;
			show(index + 1);
		});
		finish.addActionListener(e -> finish());
		cancel.addActionListener(e -> cancel());
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});

		this.bounds = bounds;
	}

	/** Shows the dialog until it closes and returns the result, or null when cancelled. */
	Object run() {
		Map outer = WizardPage.current;
		WizardPage.current = settings;
		try {
			show(0);
			if (bounds != null) {
				setBounds(bounds);
			} else {
				pack();
				setLocationRelativeTo(getOwner());
			}
			setVisible(true);
		} finally {
			WizardPage.current = outer;
		}
		return result;
	}

	private WizardController controller(String id) {
		WizardController c = controllers.get(id);
		if (c == null) controllers.put(id, c = new WizardController(this::update));
		return c;
	}

	private void show(int i) {
		state = PAGES;
		index = i;
		steps = wizard.steps(settings);
		Wizard.Step s = steps.get(i);
		WizardController c = controller(s.id);
		panel = s.panel(c, settings);
		if (panel instanceof WizardPage) ((WizardPage) panel).attach(settings, c);
		title.setText(s.description);
		setContent(panel);
		update();
		if (isVisible()) {
			Dimension p = getPreferredSize();
			setSize(Math.max(getWidth(), p.width), Math.max(getHeight(), p.height));
		}
	}

	private void setContent(Component c) {
		content.removeAll();
		content.add(c, c == progress ? BorderLayout.NORTH : BorderLayout.CENTER);
		content.revalidate();
		content.repaint();
	}

	/** Follows the settings: the steps they lead to, the problem and the buttons. */
	private void update() {
		if (state != PAGES) return;
		steps = wizard.steps(settings);
		WizardController c = controller(steps.get(index).id);
		boolean last = index == steps.size() - 1;
		problem.setText(c.problem == null ? " " : c.problem);
		back.setEnabled(index > 0);
		next.setEnabled(c.problem == null && !last && c.mode != 2);
		finish.setEnabled(c.problem == null && (last || c.mode >= 2));
		cancel.setEnabled(true);
		StringBuilder b = new StringBuilder("<html>");
		wizard.allSteps = new String[steps.size()];
		for (int i = 0; i < steps.size(); i++) {
			wizard.allSteps[i] = steps.get(i).id;
			String d = (i + 1) + ". " + steps.get(i).description;
			b.append(i == index ? "<b>" + d + "</b>" : d).append("<br>");
		}
		wizard.current = index;
		stepList.setText(b.toString());
	}

	private void finish() {
		Wizard.Step s = steps.get(index);
		try {
			done(s.finish(settings));
		} catch (WizardException e) {
			controller(s.id).setProblem(e.getMessage());
		}
	}

	private void cancel() {
		if (state == SUMMARY) {
			dispose();
		} else if (state != RUNNING && steps.get(index).cancel(settings)) {
			result = null;
			dispose();
		}
	}

	private void done(Object r) {
		if (r instanceof DeferredWizardResult) {
			start((DeferredWizardResult) r);
		} else if (r instanceof Summary) {
			Summary sum = (Summary) r;
			result = sum.result;
			state = SUMMARY;
			Object c = sum.content;
			if (!(c instanceof Component)) {
				if (c instanceof String[]) {
					c = new JScrollPane(new JList((String[]) c));
				} else {
					JTextArea text = new JTextArea(String.valueOf(c));
					text.setEditable(false);
					text.setLineWrap(true);
					text.setWrapStyleWord(true);
					c = new JScrollPane(text);
				}
			}
			title.setText("Summary");
			problem.setText(" ");
			setContent((Component) c);
			back.setEnabled(false);
			next.setEnabled(false);
			finish.setEnabled(false);
			cancel.setText("Close");
			cancel.setEnabled(true);
		} else {
			result = r;
			dispose();
		}
	}

	private void start(final DeferredWizardResult deferred) {
		state = RUNNING;
		for (JButton b : new JButton[] { back, next, finish, cancel }) b.setEnabled(false);
		busy.setText(" ");
		bar.setVisible(true);
		bar.setIndeterminate(true);
		problem.setText(" ");
		setContent(progress);
		final Handle handle = new Handle();
		new Thread(() -> {
			try {
				deferred.start(settings, handle);
			} catch (RuntimeException | Error e) {
				e.printStackTrace();
				handle.failed(String.valueOf(e), false);
			}
		}, "wizard result").start();
	}

	private class Handle implements ResultProgressHandle {
		private boolean ended;

		public void setProgress(final String description, final int currentStep, final int totalSteps) {
			EventQueue.invokeLater(() -> {
				if (state != RUNNING) return;
				busy.setText(description);
				bar.setIndeterminate(false);
				bar.setMaximum(totalSteps);
				bar.setValue(currentStep);
			});
		}

		public void setBusy(final String description) {
			EventQueue.invokeLater(() -> {
				if (state != RUNNING) return;
				busy.setText(description);
				bar.setIndeterminate(true);
			});
		}

		public synchronized void finished(final Object result) {
			if (ended) return;
			ended = true;
			EventQueue.invokeLater(() -> done(result));
		}

		public synchronized void failed(final String message, final boolean canNavigateBack) {
			if (ended) return;
			ended = true;
			EventQueue.invokeLater(() -> {
				state = FAILED;
				bar.setVisible(false);
				busy.setText("Failed");
				problem.setText(message);
				back.setEnabled(canNavigateBack);
				cancel.setEnabled(true);
			});
		}
	}
}

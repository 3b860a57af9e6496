/*
 * Builds the branching data export wizard. InitialSteps shows SelectExporterPanel, and the
 * exporter chosen there is read from the settings under "exporterSelection". getWizardForStep then
 * branches on that exporter: when it has editable properties, it returns a wizard from
 * PropertyProviderController, which is handed the DataAndFilePanel; otherwise it returns
 * DataAndFilePanel's own wizard. DataAndFilePanel asks for the data through
 * MultiDataSelectionPage, stored under "multiselectionpage_data", and for the target through
 * FileSavePage, stored under "singelFileSelection". Its finish returns ExportProgress, which reads
 * these three settings and writes the file.
 */
package epos.ui.actions;

import epos.io.Exporter;
import epos.qnode.QNode;
import epos.qnode.io.QNodeExporter;
import epos.ui.util.PropertyEditorBuilder;
import epos.ui.util.PropertyEditorPanel;
import epos.ui.util.PropertyProviderController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.ResultProgressHandle;
import org.netbeans.spi.wizard.Summary;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardBranchController;
import org.netbeans.spi.wizard.WizardController;
import org.netbeans.spi.wizard.WizardException;
import org.netbeans.spi.wizard.WizardPage;
import org.netbeans.spi.wizard.WizardPanelProvider;

/**
 * 
 * Wizard to export Data
 */
public class ExporterWizard extends WizardBranchController {

	class WizardWithConfiguration extends WizardPanelProvider {

		public static final String STEP_CONTINUE = "filePage";
		private PropertyEditorPanel config;
		private SelectFilePanel files;

		WizardWithConfiguration() {
			super("Import Data Wizard", new String[] { "exporterSelection", STEP_CONTINUE }, new String[] { "Configure Exporter", "Select Files" }
			);
		}

		protected JComponent createPanel(WizardController controller, String id, Map settings) {
			switch (indexOfStep(id)) {
				case 0 :
					// Providers are created on first use and reused, so their state survives
					// moving back and forth between steps.
					if (config == null) config = new PropertyEditorPanel("Type", "Select type", "exporterSelection");
					return config.createPanel(controller, id, settings);
				case 1 :
					if (files == null) files = new SelectFilePanel();
					return files.createPanel(controller, id, settings);
				default :
					throw new IllegalArgumentException(id);

			}
		}

	}
	
	/**
	 * Wraps one FileSavePage as a single-step provider; the same page instance is returned on
	 * every call, so a typed path is kept.
	 */
	static class FileSelecter extends WizardPanelProvider {
		public static final String PAGE_KEY = "FileSelection";
		private FileSavePage fp = new FileSavePage();
		
		protected FileSelecter() {
			super("Select File", PAGE_KEY, "Select File");
		}
		
		protected JComponent createPanel(WizardController controller,String stepName, Map settings) {
			return fp;
		}
	}
	
	/**
	 * Lists the data that can be exported, filtered by the selected exporter's input types, or
	 * shows a placeholder label when no exporter is in the settings.
	 */
	class MultiDataSelectionPage extends WizardPage {

		private MultiTypeDataSelection dataSelection;
		/** Wizard Settings */
		private Map settings;
		
		/** Creates a new MultiDataSelectionPage */
		public MultiDataSelectionPage() {
			super("Select Data to save");
		}

		/**
		 * this() runs first so the page title is set before the settings are read.
		 */
		public MultiDataSelectionPage(Map settings) {
			this();
			this.settings = settings;
			if (dataSelection == null) {
				QNodeExporter ex = (QNodeExporter) settings.get("exporterSelection");
				dataSelection = new MultiTypeDataSelection(settings);
				if (ex == null)
					initEmpty();
				else
					init();
			}

		}

		/**
		 * Rebuilding from the current settings on reuse picks up an exporter chosen or changed
		 * after the page was created, so the filter matches it.
		 */
		protected void recycle() {
			if (settings.get("exporterSelection") == null) 
				initEmpty();
			else
				init();
			super.recycle();
		}

		
		private void init() {
			// Clearing first keeps repeated calls through recycle from stacking old components.
			removeAll();
			setLayout(new BorderLayout());
			QNodeExporter ex = (QNodeExporter) settings.get("exporterSelection");
			// Only data nodes matching the exporter's input types are offered.
			Class[] inputType = ex.getInputType();
			dataSelection.setFilter(inputType);
			JComponent configurationComponent = dataSelection.getConfigurationComponent(getWizardDataMap());
			configurationComponent.setName("dataSelection");

			add(configurationComponent);
		}
		
		/** Validates the contents of this page. */
		protected String validateContents(Component component, Object event) {
			if(dataSelection != null) {
				QNode[] data = dataSelection.getSelection();
				// The selection is stored before the size check, so the map reflects the current
				// choice even while the page is invalid; ExportProgress reads this key.
				getWizardDataMap().put("multiselectionpage_data", data);
				if(dataSelection.getSelectionSize() < 1){
					return "Select at least one Data to Export";
				}
				return null;
			} else {
				return null;
			}
		}
		
		private void initEmpty() {
			removeAll();
			setLayout(new BorderLayout());
			add(new JLabel("No valid Exporter selected !"), BorderLayout.CENTER);
			revalidate();
			repaint();
		}
	}

	/** The panel with the export method selection */
	static class InitialSteps extends WizardPanelProvider {

		public static final String STEP_CONTINUE = "exporterSelectionPage";
		private SelectExporterPanel exporter;

		InitialSteps() {
			super("Export Data Wizard", new String[] { STEP_CONTINUE }, new String[] { "Select Exporter" }
			);
		}

		protected JComponent createPanel(WizardController controller, String id, Map settings) {
			switch (indexOfStep(id)) {
				case 0 :
					if (exporter == null) exporter = new SelectExporterPanel();
					return exporter.createPanel(controller, id, settings);
				default :
					throw new IllegalArgumentException(id);

			}
		}

		protected Object finish(Map settings) throws WizardException {
			return super.finish(settings);
		}

	}

	/**
	 * Performs the export after the wizard finishes; each missing setting ends it through
	 * progress.failed.
	 */
	public static class ExportProgress extends DeferredWizardResult implements WizardPage.WizardResultProducer{

		public void start(Map settings, ResultProgressHandle progress) {
			
			assert !EventQueue.isDispatchThread();
			
			QNodeExporter exporter = null;
			
			try {
				exporter = (QNodeExporter) settings.get("exporterSelection");
			} catch (Exception e) {
				System.out.println("NoExporter-Exception");
			}
			if(exporter == null){
				progress.failed("No valid exporter selected", true);
				return;
			}
			File [] files = null;
			try{
				// This key equals FileSavePage.KEY_FILE, which FileSavePage fills through
				// valueFrom with a one-element File array.
				files = (File []) settings.get("singelFileSelection");
			} catch(Exception e) {
				System.out.println("NoFiles-Exception");
			}
			if(files==null || files.length == 0){
				progress.failed( "No or no valid files selected", true);
				return;
			}
			String [] res = new String[files.length];
			try {
				// The selected data array is passed as stored and only files[0] is written; an
				// exception becomes a failure summary.
				exporter.exportData(settings.get("multiselectionpage_data"), files[0]);
				for(File f : files)
					progress.finished(Summary.create(f + " [Exportet successfully]", res));
			} catch (Exception e) {
				e.printStackTrace();
				progress.finished(Summary.create(" !!! Export Failed", res));
			}
			
		}

		public boolean cancel(Map settings) {
			return true;
		}

		public Object finish(Map settings) throws WizardException {
			return this;
		}
		
	}
	
	
	class DataAndFilePanel extends WizardPanelProvider{
		public static final String PAGE_KEY = "DataSelectionpage";
		private MultiDataSelectionPage dataSelect;
		private FileSelecter files;
		
		
		protected DataAndFilePanel() {
			// The two step ids: FileSelecter.PAGE_KEY ties step 1 to the file page.
			super("Select Data", new String[]{PAGE_KEY, FileSelecter.PAGE_KEY}, new String[]{"Select Data", "Select File"});
		}
		
		protected JComponent createPanel(WizardController controller, String id, Map settings) {
			switch (indexOfStep(id)) {
			case 0 :
				// Created with the live settings map on first use, so it can read the chosen
				// exporter; later visits return the same page.
				if (dataSelect == null) dataSelect= new MultiDataSelectionPage(settings);
				return dataSelect;
				
			case 1 :
				if(files==null) files = new FileSelecter();
				return files.createPanel(controller, id, settings);
			default :
				throw new IllegalArgumentException(id);

		}
		}

		
		protected Object finish(Map settings) throws WizardException {
			
			// Returning a DeferredWizardResult makes the wizard run ExportProgress.start once the
			// user finishes.
			return new ExportProgress();
		}

	}
	

	/**
	 * lastExporter and ppc record which exporter the configuration wizard was built for, so it is
	 * rebuilt only when the selection changes.
	 */
	private Exporter<?> lastExporter;
	private PropertyProviderController ppc;
	private DataAndFilePanel filePanel;

	/**
	 * InitialSteps forms the base wizard; branching happens in getWizardForStep after its single
	 * step.
	 */
	protected ExporterWizard() {
		super(new InitialSteps());
	}

	/** @return the right wizard depending on the selected exporter */
	protected Wizard getWizardForStep(String step, Map settings) {
		
		Exporter exporter = (Exporter) settings.get("exporterSelection");
		
		if (exporter != null && PropertyEditorBuilder.hasProperties(exporter)) {
			// Example: choosing exporter A builds ppc; going back and choosing B gives exporter !=
			// lastExporter, so a new controller is built; returning to A rebuilds again, since
			// only the last exporter is remembered.
			if (ppc == null || exporter != lastExporter) {
				// if there is a selected type create a suited wizard
				if(filePanel == null)filePanel = new DataAndFilePanel();
				ppc = new PropertyProviderController("Type", "Select type", "exporterSelection", filePanel);
			}
			lastExporter = exporter;
			return ppc.createWizard();
		} else {
			// nothing to configure, go on with data and file selection
			if(filePanel == null)filePanel = new DataAndFilePanel(); 
			// Without configurable properties, the branch goes straight to data and file
			// selection.
			return filePanel.createWizard();
		}
		
	}

	/**
	 * Returns the shared DataAndFilePanel for its own step id and null for every other step.
	 */
	protected WizardPanelProvider getPanelProviderForStep(String step, Map settings) { 
		
		if(step.equals(DataAndFilePanel.PAGE_KEY)){
			if(filePanel == null) filePanel = new DataAndFilePanel();
			return filePanel;
		}
		return null;
	}

}

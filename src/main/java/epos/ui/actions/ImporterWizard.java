/*
 * Runs a branching NetBeans wizard that imports files into a workspace project. InitialSteps shows
 * the project and importer pages first. getWizardForStep then switches to a property-editor wizard
 * when the chosen importer has configurable properties, and otherwise falls back to the base
 * branching. When the file page finishes it yields an ImportProgress, whose start method reads
 * "project", "importerSelection" and "files" from the settings map and imports each file. Each
 * resulting QNode is persisted either through a registered PostImportHandler or directly under the
 * project. The file page, the property controller and the last importer seen are cached in fields
 * and reused across branch calls.
 */
package epos.ui.actions;

import epos.io.Importer;
import epos.jobs.Job;
import epos.jobs.JobManager;
import epos.qnode.QNode;
import epos.qnode.SProjectQNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.qnode.io.PostImportHandler;
import epos.qnode.io.QNodeImporter;
import epos.ui.util.PropertyEditorBuilder;
import epos.ui.util.PropertyEditorPanel;
import epos.ui.util.PropertyProviderController;

import java.awt.EventQueue;
import java.io.File;
import java.util.Map;

import javax.swing.JComponent;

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
 * Branching wizard for importing data. The initial steps select the project and the
 * importer; the following steps configure the importer (if it has properties) and
 * select the files to import.
 */
public class ImporterWizard extends WizardBranchController {
  /**
   * Created lazily in getWizardForStep or getPanelProviderForStep and shared by both, so every
   * branch reuses one file-selection page and the files entered on it.
   */
  private FileSelecter filePanel;

  /**
   * Importer from the previous getWizardForStep call, compared by identity to decide whether ppc
   * must be rebuilt.
   */
  private Importer<?> lastImporter;
  private WizardPanelProvider configPanel;

  /**
   * Property-editor controller for the current importer; it is rebuilt only when the importer
   * changes, so its wizard keeps its state while the same importer stays selected.
   */
  private PropertyProviderController ppc;

  protected ImporterWizard() {
    // The base class shows InitialSteps' project and importer pages first, then asks this
    // controller for the following branch.
    super(new InitialSteps());

  }

  /**
   * The wizard results
   */
  public static class ImportProgress extends DeferredWizardResult implements
      WizardPage.WizardResultProducer {
	  /**
	   * Reports progress before each file as i of files.length. An error in one file is recorded
	   * in that file's summary line and the loop moves on. A missing importer, an empty file list,
	   * or a node with no handler and no project ends the run through handler.failed.
	   */
	  public void start(Map settings, ResultProgressHandle handler) {
		  // Importing and persisting may block, so the framework must call this off the event
		  // dispatch thread.
		  assert (!EventQueue.isDispatchThread());
		  SProjectQNode project = null;
		  // A value of the wrong type makes the cast throw; the exception is swallowed and project
		  // stays null. The project is only required once a node without a post-import handler
		  // needs it.
		  try {
			  project = (SProjectQNode) settings.get("project");
		  } catch (Exception e) {
		  }
		  QNodeImporter  importer = null;
		  try {
			  importer = (QNodeImporter) settings.get("importerSelection");
		  } catch (Exception e) {
		  }
		  if (importer == null) {
			  handler.failed("No valid importer selected", true);
			  return;
		  }
		  File[] files = null;
		  try {
			  files = (File[]) settings.get("files");
		  } catch (Exception e) {
		  }
		  if (files == null || files.length == 0) {
			  handler.failed("No or no valid files selected", true);
			  return;
		  }
		  // One summary line per file, in file order.
		  String[] res = new String[files.length];
		  Workspace w = WorkspaceManager.getInstance(WorkspaceManager.class).getWorkspace();

		  for (int i = 0; i < files.length; i++) {
			  handler.setProgress("Importing data", i, files.length);
			  try {
				  Object[] imported = importer.importData(files[i]);
				  // check all created qnodes, some of them may need to be process further 
				  for (Object o: imported) {
					  if (o instanceof QNode) {
						  // Handlers are looked up by the node's concrete class; a handler
						  // persists the node itself, and project may still be null at that point.
						  PostImportHandler pih = WorkspaceManager.getInstance(WorkspaceManager.class).getPostImportHandler(o.getClass());
						  if (pih != null) {
							  pih.persist(project, (QNode) o);
						  } else {
							  // Returning here skips the final summary, and nodes already
							  // persisted from earlier files, or earlier in this file, stay in the
							  // workspace.
							  if (project == null) {
								  handler.failed("No valid Project selected.", true);
								  return;
							  }

							  // Persisting the node and attaching it to the project happen inside
							  // one workspace transaction, ended also when one of them throws.
							  w.beginTransaction();
							  try {
								  w.persist(o);
								  project.addChild((QNode) o);
							  } finally {
								  w.endTransaction();
							  }

						  }
					  }
				  }
				  // For example, a file "a.txt" that yields 3 objects gives "a.txt - imported 3
				  // data sets"; the count includes objects that are not QNodes.
				  res[i] = files[i].getName() + " - imported " + imported.length + " data sets";
			  } catch (Exception ioe) {
				  res[i] = files[i].getName() + " - Error while importing data sets";
				  ioe.printStackTrace();
			  }
		  }
		  handler.finished(Summary.create(res, "Import successfull"));
	  }

  	/**
  	 * Runs handler.persist inside a Job on the JobManager instead of the calling thread; the job
  	 * returns the node it persisted.
  	 */
  	private void submitBackgroundJob(final Importer importer, final PostImportHandler handler, final SProjectQNode project, final QNode data) {
  		Job<Object,Object>bg = new Job<Object, Object>() {

  			protected Object doInBackground() throws Exception {
  				handler.persist(project, data);
  				return data;
  			}

  		};
  		bg.setTitle("Import Job :" + importer.getClass());
  		JobManager.getInstance(JobManager.class).executeTask(bg);
  	}


    /**
     * Cancelling is always accepted.
     */
    public boolean cancel(Map settings) {
      return true;
    }

    /**
     * The ImportProgress itself is handed back as the wizard's result.
     */
    public Object finish(Map settings) throws WizardException {
      return this;
    }
  }

  /**
   * Two-step provider that pairs an importer property page ("importerSelection") with a file page
   * ("filePage").
   */
  class WizardWithConfiguration extends WizardPanelProvider {
    private PropertyEditorPanel config;
    private SelectFilePanel files;

    WizardWithConfiguration() {
      super("Import Data Wizard", new String[] { "importerSelection",
          "filePage" }, new String[] { "Configure Importer", "Select Files" });
    }

    protected JComponent createPanel(WizardController wc, String step, Map data) {

      // indexOfStep maps a step id to its position in the constructor's array; each panel is
      // created once and reused when the user goes back.
      switch (indexOfStep(step)) {
      case 0:
        if (config == null) {
          config = new PropertyEditorPanel("Type", "Select type",
              "importerSelection");
        }
        return config.createPanel(wc, step, data);

      case 1:
        if (files == null) {
          files = new SelectFilePanel();
        }
        return files.createPanel(wc, step, data);

      default:
        throw new IllegalArgumentException(step);
      }

    }
  }

  /**
   * Supplies the fixed first two steps, "selectProject" and "importerSelectionPage", before any
   * branching.
   */
  static class InitialSteps extends WizardPanelProvider {
    private SelectProjectPanel project;
    private SelectImporterPanel importer;

    InitialSteps() {
      super("Import Data Wizard", new String[] { "selectProject",
          "importerSelectionPage" }, new String[] { "Select Project", "Select Importer" });
    }

    /**
     * Panels are created lazily, so revisiting a step shows the same panel with its earlier
     * entries.
     */
    protected JComponent createPanel(WizardController wc, String step, Map data) {
      switch (indexOfStep(step)) {
      case 0:
        if (project == null) {
          project = new SelectProjectPanel();
        }
        return project.createPanel(wc, step, data);
      case 1:
        if (importer == null) {
          importer = new SelectImporterPanel();
        }
        return importer.createPanel(wc, step, data);

      default:
        throw new IllegalArgumentException(step);
      }

    }

    @Override
    protected Object finish(Map settings) throws WizardException {
      return super.finish(settings);
    }

  }

  /**
   * Returning a fresh ImportProgress from finish means the import starts only when this page
   * finishes, and a new result object is created each time.
   */
  static class FileSelecter extends SelectFilePanel {

    @Override
    protected Object finish(Map settings) throws WizardException {
      return new ImportProgress();
    }

  }

  /**
   * If the selected importer has properties, the next branch is the controller's wizard, which
   * edits the importer and then shows filePanel. Otherwise the base class resolves the step
   * through getPanelProviderForStep.
   */
  @Override
  protected Wizard getWizardForStep(String step, Map settings) {
    Importer<?> importer = (Importer<?>) settings.get("importerSelection");
    if (importer != null) {
      if (PropertyEditorBuilder.hasProperties(importer)) {
        // Identity check: going back and picking a different importer instance builds a new
        // controller, while keeping the same importer reuses the old one.
        if (ppc == null || importer != lastImporter) {
          if (filePanel == null) {
            filePanel = new FileSelecter();
          }
          ppc = new PropertyProviderController("Type", "Select type", "importerSelection", filePanel);

        }
        lastImporter = importer;
        return ppc.createWizard();
      }
    }

		return super.getWizardForStep(step, settings);
	}

  /**
   * All three step ids map to the same FileSelecter; any other id gives null.
   */
  protected WizardPanelProvider getPanelProviderForStep(String id, Map settings) {
    if (id.equals("importerSelectionPage")) {
      if(filePanel == null)
				filePanel = new FileSelecter();
			return filePanel;
    } else if (id.equals("importerSelection")) {
  		if(filePanel == null)
				filePanel = new FileSelecter();
			return filePanel;

    } else if (id.equals("filePage")) {
      if(filePanel == null)
			  filePanel = new FileSelecter();
			return filePanel;
    }

    return null;

  }
}

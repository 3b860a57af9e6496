/*
 * Runs the distance tool's wizard computation twice on an alignment in a real workspace folder and
 * checks the matrix nodes it adds: their names, distances and links to the alignment. The first
 * run keeps gaps, and the second leaves internal gaps out pairwise. The test then deactivates the
 * qnode plugin and points the manager at the same folder again, so the last checks read what was
 * stored on disk.
 */
package epos.model.matrix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import epos.Epos;
import epos.model.matrix.qnodes.DistanceMatrixQNode;
import epos.model.sequence.AlignmentQNode;
import epos.model.sequence.SequenceQNode;
import epos.qnode.QNode;
import epos.qnode.SProjectQNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.ui.view.alignment.AlignmentContent;
import epos.ui.view.alignment.AlignmentView;
import epos.ui.view.alignment.DistanceMatrixSelectionPage;
import epos.ui.view.ppane.PowerPane;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.Test;
import org.netbeans.spi.wizard.ResultProgressHandle;

/** The Distance Matrix button's wizard result on a real workspace folder. */
public class DistanceToolTest {

	@Test
	public void matrixNodeBesideTheAlignmentLinkedAndKept() throws Exception {
		Epos.startPlugins();
		File dir = Files.createTempDirectory("ws").toFile();
		WorkspaceManager.getInstance(WorkspaceManager.class).setWorkspaceDir(dir);
		Workspace w = WorkspaceManager.getInstance(WorkspaceManager.class).getWorkspace();
		SProjectQNode project = new SProjectQNode();
		project.setName("P");
		AlignmentQNode alignment = new AlignmentQNode();
		alignment.setName("A");
		// z differs from x only by the gap at site 5, and from y also at sites 0 and 8.
		alignment.setAlignment(new String[] { "x", "y", "z" }, new String[] { "ACGTACGTAC", "GCGTACGTTC", "ACGTA-GTAC" }, SequenceQNode.Type.DNA);
		w.beginTransaction();
		w.addProject(project);
		project.addChild(alignment);
		w.endTransaction();

		// the tool in an alignment view's pane, without building the view's components
		AlignmentView view = new AlignmentView() {
			// setParentPane is a no-op here, so the stub view keeps no reference to the pane it is
			// placed in.
			public void setParentPane(PowerPane<AlignmentView, AlignmentContent> p) {
			}

			public JComponent getComponent() {
				return new JPanel();
			}
		};
		DistanceTool tool = new DistanceTool();
		tool.setParentPP(new PowerPane<AlignmentView, AlignmentContent>(view, new AlignmentContent(alignment), null));
		new DistanceMatrixSelectionPage();
		Map<String, Object> settings = new HashMap<String, Object>();
		settings.put("Correction Model", "Jukes Cantor (JC)");
		settings.put("Strict Similarity", true);
		settings.put("Terminal Gaps", false);
		settings.put("Internal Gaps", false);
		settings.put("Pairwise", false);
		final Object[] result = new Object[1];
		// Progress calls are ignored; a finish or a failure only records its value in result[0].
		ResultProgressHandle progress = new ResultProgressHandle() {
			public void setProgress(String d, int c, int t) {
			}

			public void setBusy(String d) {
			}

			public void finished(Object r) {
				result[0] = r;
			}

			public void failed(String message, boolean back) {
				result[0] = message;
			}
		};
		// Gaps are kept in this run. The second run, with internal gaps left out pairwise, adds a
		// second matrix node.
		tool.new MatrixComputer().start(settings, progress);
		settings.put("Internal Gaps", true);
		settings.put("Pairwise", true);
		tool.new MatrixComputer().start(settings, progress);

		// The alignment and the two matrices: each run adds its node to the alignment's project,
		// after the alignment.
		assertEquals(3, project.childCount());
		DistanceMatrixQNode m = (DistanceMatrixQNode) project.getChildren().get(1);
		assertEquals("A Jukes Cantor (JC)", m.getName());
		DistanceMatrixQNode pairwise = (DistanceMatrixQNode) project.getChildren().get(2);
		// The second node with the same name gets " 2" appended.
		assertEquals("A Jukes Cantor (JC) 2", pairwise.getName());
		// x, y: p = 2/10, -3/4 ln(1 - 4/3 p) = 0.2326162 (see DistanceMatrixModelTest); the gap of z
		// counts against x when kept (1/10) and takes only that pair's site out when left out pairwise
		assertEquals(0.2326162, pairwise.getDistanceMatrixModel().getDistance(0, 1), 1e-7);
		assertEquals(0.0, pairwise.getDistanceMatrixModel().getDistance(0, 2), 0);
		// With the gap kept, x and z differ at 1 of 10 sites: -3/4 ln(1 - 4/3 · 0.1) = 0.1073256.
		assertEquals(0.1073256, m.getDistanceMatrixModel().getDistance(0, 2), 1e-7);
		assertTrue(m.getResolvedLinks().contains(alignment) && alignment.getResolvedLinks().contains(m));

		// restart
		Epos.startPlugins().deactivatePlugin("epos.qnode");
		WorkspaceManager.getInstance(WorkspaceManager.class).setWorkspaceDir(dir);
		w = WorkspaceManager.getInstance(WorkspaceManager.class).getWorkspace();
		// The node is found by its old id, so the matrix node and its link to A were stored in the
		// folder.
		QNode read = w.getQNodeByID(m.getId());
		assertEquals("A", read.getResolvedLinks().get(0).getName());
		// Read back as (1, 0), the mirror of the (0, 1) value checked earlier.
		assertEquals(0.2326162, ((DistanceMatrixQNode) read).getDistanceMatrixModel().getDistance(1, 0), 1e-7);
	}
}

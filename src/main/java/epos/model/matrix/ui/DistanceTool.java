/*
 * A toolbar action opens a one-page wizard for distance settings and hands its result to a
 * deferred producer. That producer folds the chosen correction model and option flags into one bit
 * mask and builds a distance matrix from the alignment's sequences. It then adds the matrix as a
 * uniquely named sibling of the alignment's node and links the two nodes both ways. Its summary
 * panel holds a button that opens or reuses a view of the new matrix. The wizard field is set by
 * computeMatrix and read later by that button's listener.
 */
package epos.model.matrix.ui;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.model.matrix.DistanceMatrixModel;
import epos.model.matrix.qnodes.DistanceMatrixQNode;
import epos.model.sequence.SequenceQNode;
import epos.qnode.QNode;
import epos.qnode.QNodeView;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.ui.annotations.ToolbarAction;
import epos.ui.docking.DockViewManager;
import epos.ui.view.ViewManager;
import epos.ui.view.alignment.AlignmentContent;
import epos.ui.view.alignment.AlignmentView;
import epos.ui.view.alignment.DistanceMatrixSelectionPage;
import epos.ui.view.ppane.AbstractTool;
import epos.ui.view.qnodes.QNodeViewFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.application.Action;
import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.ResultProgressHandle;
import org.netbeans.spi.wizard.Summary;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardException;
import org.netbeans.spi.wizard.WizardPage;

public class DistanceTool extends AbstractTool<AlignmentView,AlignmentContent> {
  private Wizard wizard;
    
  @Action @ToolbarAction
  public void computeMatrix() {
    // Kept in a field so the summary button's listener can reach it; each toolbar call replaces
    // it.
    wizard=WizardPage.createWizard(new WizardPage[] {
      new DistanceMatrixSelectionPage()
    }, new MatrixComputer());
    WizardDisplayer.showWizard(wizard);
  }

  class MatrixComputer extends DeferredWizardResult implements WizardPage.WizardResultProducer {

    public boolean cancel(Map settings) {
      // Cancel is accepted whatever the settings hold.
      return true;
    }

    public Object finish(Map settings) throws WizardException {
      // Returning this deferred result makes the wizard call start with a progress handle instead
      // of taking a finished value here.
      return this;
    }

    public void start(Map settings, ResultProgressHandle progress) {
      AlignmentContent content = getParentPP().getContent();
      String[] names = content.getNames();
      int matrixCorrection=(Integer)DistanceMatrixSelectionPage.correctionToInt.get(settings.get("Correction Model"));
      // set or clear the option flags in the correction mask
      if(((Boolean)settings.get("Strict Similarity")).booleanValue())
        matrixCorrection=matrixCorrection|0x20;
      else
        matrixCorrection=(matrixCorrection|0x20)^0x20;
      // OR-then-XOR clears a bit whether or not it was set: 0x85 becomes 0x85|0x80 = 0x85, then
      // ^0x80 = 0x05.
      if(((Boolean)settings.get("Terminal Gaps")).booleanValue())
        matrixCorrection=matrixCorrection|0x80;
      else
        matrixCorrection=(matrixCorrection|0x80)^0x80;
      // Internal gaps with pairwise sets 0x40 and clears 0x100; without pairwise it sets 0x100 and
      // clears 0x40; with internal gaps off both are cleared, e.g. 0x03 gives 0x143 then 0x03.
      if(((Boolean)settings.get("Internal Gaps")).booleanValue())
        if(((Boolean)settings.get("Pairwise")).booleanValue())
          matrixCorrection=(matrixCorrection|0x40|0x100)^0x100;
        else
          matrixCorrection=(matrixCorrection|0x40|0x100)^0x40;
      else
        matrixCorrection=(matrixCorrection|0x40|0x100)^0x100^0x40;
      // only complete deletion takes columns out here; the model leaves pairwise gaps out per pair
      String[] seqs = content.getSequences((matrixCorrection&0x100)!=0, ((Boolean)settings.get("Terminal Gaps")).booleanValue(), -1);
      // The protein flag comes from the alignment type, and the full mask travels with the model.
      DistanceMatrixModel model = new DistanceMatrixModel(seqs, names, 1.0F, content.getType()== SequenceQNode.Type.PROTEIN, matrixCorrection);
      progress.setBusy("Creating Matrix");
      DistanceMatrixQNode matrixQNode = new DistanceMatrixQNode();
      matrixQNode.setDistanceMatrixModel(model);
      // The default name is the alignment node's name followed by the chosen correction model's
      // label.
      String name = content.getNode().getName()+" "+settings.get("Correction Model");
      String oldName = name;
      int i=2;
      boolean done=false;
      // After each rename the scan restarts over all siblings: if "X JC" and "X JC 2" both exist,
      // the result is "X JC 3".
      while(!done) {
        done=true;
        for(QNode child:content.getNode().getParent().getChildren()) {
          if(child.getName().equals(name)) {
            name=oldName+" "+i;
            i++;
            done=false;
            break;
          }
        }
      }
      matrixQNode.setName(name);
      
      WorkspaceManager manager=WorkspaceManager.getInstance(WorkspaceManager.class);
      final Workspace workspace=manager.getWorkspace();
      // Adding the child happens inside a workspace transaction.
      workspace.beginTransaction();
      content.getNode().getParent().addChild(matrixQNode);
      workspace.endTransaction();
      // Links go in both directions so each node can reach the other.
      getParentPP().getContent().getNode().addLink(matrixQNode);
      matrixQNode.addLink(getParentPP().getContent().getNode());

      JPanel panel=new JPanel();
      JButton button=new JButton("Show Matrix");
      button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ViewManager viewManager=ViewManager.getInstance(ViewManager.class);
          List<QNodeViewFactory> factories=viewManager.getViewFactoriesFor(DistanceMatrixQNode.class);
          // With no view factory registered for matrix nodes, the button does nothing.
          if(factories==null || factories.size()==0)
            return;
          // Only the first factory is used; an existing view from it is reused before a new one is
          // made.
          List<QNodeView> qvs=viewManager.getViewsFor(matrixQNode,factories.get(0));
          QNodeView qv=null;
          if(qvs==null || qvs.size()==0)
            qv=factories.get(0).createQNodeView(matrixQNode);
          else
            qv=qvs.get(0);
          DockViewManager.getInstance(DockViewManager.class).setVisible(qv, true);
          System.out.println(wizard.getNextStep());
          System.out.println(wizard.getCurrentStep());
          System.out.println(wizard.getAllSteps());
        }
      });
      ButtonBarBuilder bbb=new ButtonBarBuilder();
      bbb.addGlue();
      bbb.addGridded(button);
      // A 5px gutter column, then rows for the label, a 2px gap, the button bar, and a growing
      // filler.
      panel.setLayout(new FormLayout("5px, f:p:g","p,2px,p,f:p:g"));
      CellConstraints c=new CellConstraints();
      panel.add(new JLabel("<html><body>Matrix computed</body></html>"),c.xy(2, 1));
      panel.add(bbb.getPanel(), c.xy(2, 3));
      // The summary shows the panel and carries the new matrix node as the wizard's result.
      progress.finished(Summary.create(panel,matrixQNode));
    }
  }
}

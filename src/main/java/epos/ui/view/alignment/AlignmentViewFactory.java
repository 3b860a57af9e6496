/*
 * Connects alignment nodes to the view system: it wraps the node of a QNodeView in an
 * AlignmentContent, creates a new AlignmentView for each request, and reports both classes.
 */
package epos.ui.view.alignment;

import epos.model.sequence.AlignmentQNode;
import epos.qnode.QNode;
import epos.qnode.QNodeView;
import epos.ui.view.qnodes.QNodeViewFactory;

import org.apache.log4j.Logger;

/**
 * Class to generate some view for the induces content
 */
public class AlignmentViewFactory extends QNodeViewFactory<AlignmentView, AlignmentContent> {
    @Override
    public AlignmentContent createContent(QNodeView qNodeView) {
        QNode node = qNodeView.getNode();
        // Any exception, including the cast failing for a node that is not an AlignmentQNode, is
        // logged and turned into a null content.
        try {
            return new AlignmentContent((AlignmentQNode) node);
        } catch (Exception e) {
            Logger.getLogger(this.getClass()).error("Error while creating new AlignmentContent for " + node, e);
            return null;
        }
    }

    @Override
    public AlignmentView createView(QNodeView qNodeView) {
        return new AlignmentView();
    }

    public Class<AlignmentContent> getContentClass() {
        return AlignmentContent.class;
    }

    public Class<AlignmentView> getViewerClass() {
        return AlignmentView.class;
    }
}

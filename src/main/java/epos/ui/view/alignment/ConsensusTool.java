/*
 * Declares an alignment tool that adds nothing to what AbstractTool provides.
 */
package epos.ui.view.alignment;

import epos.ui.view.ppane.AbstractTool;

public class ConsensusTool extends AbstractTool<AlignmentView, AlignmentContent> {
}

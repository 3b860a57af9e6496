package epos.ui.qnodes;

import epos.qnode.QNode;
import epos.ui.view.ppane.AbstractContent;

/**
 * Base content class for all contents which have an object of a type extending {@link QNode}
 *
 * @param <T> Extends {@link QNode}
 */
public abstract class QNodeContent<T extends QNode> extends AbstractContent{

    /**
     * Returns the used {@link QNode}
     *
     * @return {@link QNode}
     */
    public abstract T getNode();
}

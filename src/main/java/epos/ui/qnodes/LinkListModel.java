/*
 * Shows, as a Swing list model, the QNodes reachable from one node through resolved links, up to a
 * chosen number of link hops. The constructor builds the list and then subscribes to the node's
 * change events. Each change event, and each new level limit, rebuilds the whole list from the
 * node's current links.
 */
package epos.ui.qnodes;

import epos.qnode.QNode;
import epos.qnode.QNodeChangeEvent;
import epos.qnode.QNodeChangeListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.SwingUtilities;

public class LinkListModel extends AbstractListModel implements QNodeChangeListener{

    private List<QNode> linkedNodes;

    /**
     * Number of link hops followed. 1 lists only the node's direct links; setMaxLevel changes it
     * and rebuilds the list.
     */
    private int maxLevel = 1;

    private QNode node;


    public LinkListModel(QNode node){
        this.node = node;
        update(node, node.getResolvedLinks());
        this.node.addQNodeChangeListener(this);
    }


    @Override
    public Object getElementAt(int index) {
        return (linkedNodes!=null ? linkedNodes.get(index) : null);
    }

    @Override
    public int getSize() {
        return (linkedNodes!=null ? linkedNodes.size() : 0);
    }

    /**
     * Rebuilds the list from scratch by walking the links level by level, then replaces
     * linkedNodes and notifies the list's listeners.
     */
    private synchronized void update(QNode node, List<QNode> links) {
        // For no links the list becomes empty and its former rows are reported removed.
        if(links==null || links.size()==0){
            int oldSize = getSize();
            this.linkedNodes = new ArrayList<QNode>();
            if(oldSize>0)
                this.fireIntervalRemoved(this, 0, oldSize-1);
            return;
        }
        ArrayList<QNode> linkNodes = new ArrayList<QNode>();

        ArrayList<QNode> currentLevel = new ArrayList<QNode>();
        currentLevel.addAll(links);

        // Example with maxLevel 2, where node A links to B and B links to C and A: level 1 adds B
        // and queues C and A. Level 2 adds C and skips A because it is the node itself. Since
        // current is then A, A's links are not queued, and the result is [B, C].
        for(int level=1; level<=maxLevel; level++){
            ArrayList<QNode> nextCurrentLevel = new ArrayList<QNode>();

            for(QNode current : currentLevel){
                if(current == null)
                    continue;

                //don't add itself to the list
                if(!linkNodes.contains(current) && current!=node)
                    linkNodes.add(current);

                List<QNode> resolvedLinks = current.getResolvedLinks();
                if(resolvedLinks!=null){
                    for(QNode link : resolvedLinks){
                        // A link that is already listed is not queued again, so cycles do not grow
                        // the next level. The links of the node itself are never followed.
                        if(linkNodes.contains(link) || current==node)
                            continue;
                        nextCurrentLevel.add(link);
                    }
                }
            }

            currentLevel = nextCurrentLevel;

        }

        this.linkedNodes = linkNodes;
        this.fireContentsChanged(this, 0, getSize());
    }


    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
        update(node, node.getResolvedLinks());
    }

    @Override
    public void nodeAdded(QNodeChangeEvent e) {
    }

    @Override
    public void nodeChanged(QNodeChangeEvent e) {
        // The rebuild is posted to the event dispatch thread, so list listeners are notified
        // there. nodeAdded and nodeRemoved do nothing, so only change events refresh the list.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                update(node, node.getResolvedLinks());
            }
        });

    }

    @Override
    public void nodeRemoved(QNodeChangeEvent e) {
    }

}

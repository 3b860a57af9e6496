package epos.algo.supertree.rankedtree;

import epos.algo.Algorithm;
import epos.algo.annotations.Input;
import epos.algo.annotations.Output;
import epos.algo.status.StatusChangeSupport;
import epos.algo.status.StatusChangedEvent;
import epos.algo.status.StatusChangedListener;
import epos.algo.status.StatusProvider;
import epos.algo.supertree.build.ConstraintBuilder;
import epos.model.tree.Tree;
import epos.model.tree.qnodes.STreeQNode;

public class RankedTreeAlgorithm implements Algorithm, StatusProvider 
{
	/**
	 * Eingabe: Quellbäume
	 */
	 private Tree[] trees;
	 /**
	  * Ergebnis: Supertree
	  */
	 private Tree result;
	 
	 /**
	  * Hilfsobjekt fuer die Statusmeldungen
	  */
	private StatusChangeSupport helper = new StatusChangeSupport(this);
     
	/**
	 * Fuehrt den Algorithmus mit seinen Eingaben durch und erzeugt so ein
	 * Ergebnis.
	 */
	 public void run() throws Exception 
	 {
		 // Without input, run does nothing and result keeps its previous value.
		 if ( trees == null )
		 return;
		 // trees via ConstraintBuilder to instance-variables chars / pairs
		 ConstraintBuilder constraints = new ConstraintBuilder (trees);
		 // RankedTreeNew builds the tree in its constructor, and getSTree returns null when the
		 // constraints are incompatible.
		 result = new RankedTreeNew (constraints.getP(), constraints.getNumSpecies (), constraints.getIndexLabel (), constraints.getLabelIndex ()).getSTree (); 
		 // Incompatibility is only reported as a status message; no exception is thrown and result
		 // stays null.
		 if (result == null)
			helper.updateStatus("Input trees are not compatible !",0,0 );
	 }

	 /**
	  * Diese Methode gibt das Ergebnis der Berechnung von einem Algorithmus zurueck.
	  * 
	  * @return
	  * @throws Exception falls es Probleme mit der Berechnung gab.
	  * 
	  *             In dieser Funktion muss der Benutzer dafuer sorgen, dass Label
	  *             vergeben werden und so weiter.
	  * 
	  */
	 @Output
	 public STreeQNode getResult() throws Exception {
	 // Ergebnis erzeugen
	 STreeQNode rootedTree=new STreeQNode();
	 rootedTree.setName("RankedTree Supertree");
	 // The wrapper is created even when result is null, so callers have to check the tree
	 // themselves.
	 rootedTree.setTree(result);
	 return rootedTree;
	 }

	 /**
	  * Hier wird ein STreeQNode-Array als Eingabe-Parameter definiert und in das
	  * Objekt uebernommen.
	  * 
	  * @param nodes
	  */
	 @Input(name = "Source trees", description = "Select source trees", minSize = 2, maxSize = Integer.MAX_VALUE)
	 public void setInput(STreeQNode[] nodes) 
	 {
		 if ( nodes == null ){
			 trees =  null;
			 return;
		 } 
		 // The array is copied entry by entry; trees holds the Tree objects of the given nodes,
		 // not copies.
		 trees = new Tree [nodes.length];
		 for ( int i=0; i<nodes.length; i++) {
			trees [i] = nodes[i].getTree();
		}				 
	 }

	 /**
	  * Hinzufuegen eines Listeners
	  * 
	  * @param listener
	  */
	 public void addStatusChangedListener(StatusChangedListener listener) {
	 helper.addStatusChangedListener(listener);
	 }

	 /**
	  * generiere eine Statusmeldung
	  * 
	  * @param event
	  */
	 public void fireStatusChangedEvent(StatusChangedEvent event) {
	 helper.fireStatusChangedEvent(event);
	 }

	 /**
	  * Entfernen eines Listeners
	  * 
	  * @param listener
	  */
	 public void removeStatusChangedListener(StatusChangedListener listener) {
	 helper.removeStatusChangedListener(listener);
	 }	
}

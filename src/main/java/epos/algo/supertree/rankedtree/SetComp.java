/*
 * Orders sets of Integer vertices, smaller sets first, and breaks ties between equal-sized sets by
 * comparing their elements pairwise in iteration order.
 */
package epos.algo.supertree.rankedtree;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

public class SetComp implements Comparator
{
    /**
     * Diese Funktionen vergleicht zur bestimmung von kleinern bzw.
     * groesseren Mengen von Knoten
     */
    public int compare (Object a, Object b)
{
	int compVal;
	TreeSet verA = (TreeSet)a;
	int sizeA = verA.size(); 
	TreeSet verB = (TreeSet)b;
	int sizeB = verB.size(); 
	if (sizeA > sizeB) {
	    compVal = 1;
	} else if (sizeA < sizeB) {
	    compVal = -1;
	} else {
	    compVal = 0;
	    int from;
	    int	to;
	    Iterator fromIt = verA.iterator();
	    Iterator toIt = verB.iterator();
	    // Equal sizes let both iterators advance in step, and the first differing pair decides the
	    // result: {1,4} against {1,3} gives 1, while identical sets give 0.
	    while (fromIt.hasNext())
		{
		from = (Integer)fromIt.next();
		to = (Integer)toIt.next();
		if (from > to) { 
		    compVal = 1;
		    break;
		}	else if (from < to){
		    compVal = -1;
		    break;
		}
	    }
	}	
	return compVal;
	}

}

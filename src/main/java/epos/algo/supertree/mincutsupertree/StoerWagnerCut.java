/*
 * Wraps a contracted vertex as one result cut; the vertex's cut weight is the cut's weight, and
 * its set of original vertex indices names one side of the cut.
 */
package epos.algo.supertree.mincutsupertree;

import java.util.ArrayList;
import java.util.HashSet;

public class StoerWagnerCut
{	
	private StoerWagnerMinCut.ContractedVertex partition = null; 
	@SuppressWarnings("unchecked")
	private ArrayList<MinCutSupertree.SimpleEdge> cutEdges_stoer = new ArrayList();

	public StoerWagnerCut(StoerWagnerMinCut.ContractedVertex partition)
	{
		this.partition = partition;
	}

	public double getWeight()
	{
		return partition.getCutWeight();
	}

	public HashSet getFixedints()
	{
		return partition.getFixedInts();
	}
	
	public boolean compareToOtherCut(StoerWagnerCut cut)
	{
		boolean ans = false;
		HashSet this_cut = getFixedints();
		HashSet that_cut = cut.getFixedints();
		// Two cuts match when their index sets have equal size and one contains the other; only
		// the recorded side is compared, so a cut listed by its opposite side does not match.
		if((this_cut.size() == that_cut.size())&& (this_cut.containsAll(that_cut)))
		ans = true;
		return ans;
	}

	@SuppressWarnings("unchecked")
	public void printCut()
	{
		System.out.println("\n cut  ------------ : ");

		System.out.println(" name : " + partition.getName() +"\n");
		System.out.println(" weight : " + partition.getCutWeight() + "\n");
		System.out.println(" fixed ints : \n");

		for(Integer i: (HashSet<Integer>)partition.getFixedInts())
			System.out.println(i);

		System.out.println("------------ : ");
	}
}

package epos.algo;

import epos.algo.runner.AlgorithmJob;
import epos.jobs.Job;
import epos.jobs.JobManager;
import epos.qnode.QNode;

import java.util.List;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.PreRemove;
import javax.persistence.Transient;

/**
 * QNode for the execution of algorithms on data in the database.
 */

@Entity	
public class RunQNode extends QNode{
	/**
	 * Only this id, the class name, is persisted; the algorithm instance itself is transient.
	 */
	private String algoID;
	private List<QNode> sources;
	@Lob
	private String algorithmOutput;

    @Transient	
    private transient Algorithm algorithm;
    @Transient	
    private transient Job job;
    @Transient
    private transient Map config;


    @Override
    @PreRemove
    protected void preRemove() {
        // Detaching the sources before removal keeps the delete from cascading into the referenced
        // nodes.
        if(sources != null) sources.clear();
        super.preRemove();
     }

    public String getAlgoID() {
		return algoID;
	}
	public void setAlgoID(String algoID) {
		this.algoID = algoID;
	}
	public QNode getResults() {
		return this;
	}
	public List<QNode> getSources() {
		return sources;
	}
	public void setSources(List<QNode> sources) {
		this.sources = sources;
	}
	/**
	 * Ties the job to this node before handing it to the job manager, so getJob is set by the time
	 * the job starts.
	 */
	public Job submitJob(){
		AlgorithmJob job = new AlgorithmJob(this);
		this.setJob(job);
		JobManager.getInstance(JobManager.class).executeTask(job);
		return job;
	}

    public Algorithm getAlgorithm() {
        return algorithm;
    }

    /**
     * Synchronized because results may come from job threads. Each element must be a QNode; it is
     * persisted, made a child of this node and linked both ways with every source.
     */
    public synchronized void addResult(Object[] os) {
        if(os != null) {
            // create transaction to manipulate node (don't start a new transaction if there is already one)
            boolean newTrans = this.getWorksapce().beginTransaction();

            for(Object o : os) {
                // add new result to service node
                this.getWorksapce().persist(o);
                this.getResults().addChild((QNode)o);
                // if original node is a source reference in the result
                if(this.getSources()!=null) {
                    // add result as destination reference
                    for(QNode ref : this.getSources()) {
                        ref.addLink((QNode)o);
                        ((QNode)o).addLink(ref);
                    }
                }
            }
            if(newTrans)
                // commit transaction
                this.getWorksapce().endTransaction();

            // Links are added a second time after the commit, so each source and result receive
            // addLink twice.
            if(os != null && this.getSources() != null)
                for(Object o : os) {
                    for(QNode ref : this.getSources()) {
                        ref.addLink((QNode)o);
                        ((QNode)o).addLink(ref);
                    }
                }
        }
    }

    public void setJob(Job job) {
        this.job = job;
    }

    public Job getJob() {
        return job;
    }

    /**
     * A null algorithm throws here because the id is taken from its class.
     */
    public void setAlgorithm(Algorithm algorithm) {
        this.algorithm = algorithm;
        this.algoID = algorithm.getClass().getName();
    }

    public String getAlgorithmOutput() {
        return algorithmOutput;
    }

    public void setAlgorithmOutput(String algorithmOutput) {
        this.algorithmOutput = algorithmOutput;
    }
}

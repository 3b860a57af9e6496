/*
 * Single-method contract for algorithms: run does the work and may throw any exception.
 */
package epos.algo;

public interface Algorithm {
	void run() throws Exception;
	
}

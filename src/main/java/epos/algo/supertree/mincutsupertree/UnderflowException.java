/*
 * Unchecked exception type with no fields or constructors of its own.
 */
package epos.algo.supertree.mincutsupertree;

public class UnderflowException extends RuntimeException
{
}

/*
 * Lets a component receive its settings as one raw, untyped map.
 */
package epos.algo;

import java.util.Map;

public interface Configurable {
	public abstract void setConfiguration(Map config);

}

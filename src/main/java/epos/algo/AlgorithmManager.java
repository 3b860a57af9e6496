/*
 * Finds algorithm extensions registered at this plugin's extension point named "Algorithm",
 * creates algorithm instances through each declaring plugin's class loader, and moves data into
 * and out of them by reflection. A cache keyed by algorithm class maps instances back to their
 * extensions, and the name and description lookups fill it lazily by calling getAlgorithms. Inputs
 * are public methods annotated with @Input that take QNode arrays, converted to the parameter's
 * array, collection or single form. Outputs are public no-argument methods annotated with @Output,
 * whose QNode results are collected into one flat array.
 */
package epos.algo;

import de.unijena.bioinf.commons.plugin.ManagerPlugin;

import epos.algo.annotations.Input;
import epos.algo.annotations.Output;
import epos.qnode.QNode;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import org.apache.log4j.Logger;
import org.java.plugin.PluginClassLoader;
import org.java.plugin.registry.Extension;
import org.java.plugin.registry.ExtensionPoint;

public class AlgorithmManager extends ManagerPlugin{
    private static Logger log = Logger.getLogger(AlgorithmManager.class);

    /**
     * Filled only by the getAlgorithms call that creates it; later calls keep the existing entries
     * and add none. If several extensions share a class, the last one processed wins.
     */
    private Map<Class<? extends Algorithm>, Extension> algo2ext;

    protected void startManager() throws Exception {
        log.info("Starting Algorithm-Manager");
    }

    protected void stopManager() throws Exception {
        log.info("Stopping Algorithm-Manager");
    }

    /**
     * Returns new instances on every call, one per extension whose class loads and instantiates. A
     * failure is logged and that extension is left out, so the list can be shorter than the
     * extension list.
     */
    public List<Algorithm> getAlgorithms() {
        List<Algorithm> ret = new ArrayList<Algorithm>();

        ExtensionPoint ep = getManager().getRegistry().getExtensionPoint(getDescriptor().getId(),"Algorithm");

        boolean isNewMap = false;
        if(algo2ext == null) {
            isNewMap = true;
            algo2ext = new HashMap<Class<? extends Algorithm>, Extension>();
        }

        for(Extension ext : ep.getAvailableExtensions()) {
            try {
                // The declaring plugin is activated before its class loader is used; if activation
                // fails, the error is printed and instantiation is still attempted.
                this.getManager().activatePlugin(ext.getDeclaringPluginDescriptor().getId());
            } catch (Exception e1) {
                e1.printStackTrace();
                //ignore
            }

            Extension.Parameter par = ext.getParameter("class");

            Algorithm algorithm = null;
            try {
                PluginClassLoader cl =  getManager().getPluginClassLoader(ext.getDeclaringPluginDescriptor());

                // Loading with initialize true runs static initialisers, and newInstance needs a
                // public no-argument constructor.
                algorithm = (Algorithm)Class.forName(par.valueAsString(), true, cl).newInstance();

                ret.add(algorithm);
                if(isNewMap)
                    algo2ext.put(algorithm.getClass(),ext);
            } catch (Exception e1) {
                log.error("Error while initializing instance for Algorithm " + ext, e1);
            }
        }
        return ret;
    }


    /**
     * Unlike getAlgorithms, this only reads extension parameters and neither activates plugins nor
     * loads classes.
     */
    public List<AlgorithmDescription> getAlgorithmDescriptions() {
        List<AlgorithmDescription> ret = new ArrayList<AlgorithmDescription>();

        ExtensionPoint ep = getManager().getRegistry().getExtensionPoint(getDescriptor().getId(),"Algorithm");

        for(Extension ext : ep.getAvailableExtensions()) {
            try {
                ret.add(new AlgorithmDescription(ext));
            } catch (Exception e1) {
                log.error("Error while initializing instance for AlgorithmDescription " + ext, e1);
            }
        }
        return ret;
    }

    /**
     * Each call activates the declaring plugin and creates a fresh instance from the class name
     * stored in the description; reflection failures propagate to the caller. The extension point
     * is looked up under the fixed id epos.algo rather than this plugin's descriptor id.
     */
    public Algorithm getAlgorithmInstance(AlgorithmDescription descr) throws Exception{

        ExtensionPoint ep = getManager().getRegistry().getExtensionPoint("epos.algo","Algorithm");

        Extension ext = ep.getAvailableExtension(descr.getExtensionID());
        if(ext != null) {
            this.getManager().activatePlugin(ext.getDeclaringPluginDescriptor().getId());
        }
        PluginClassLoader cl =  getManager().getPluginClassLoader(ext.getDeclaringPluginDescriptor());
        
        return (Algorithm)Class.forName(descr.getAlgorithmClass(), true, cl).newInstance();
    }


    /**
     * Unlike AlgorithmDescription.getConfigPanel, this activates the plugin, loads through the
     * plugin's class loader and lets loading errors propagate. It returns null only when no panel
     * class is declared.
     */
    public JComponent getConfigPanel(AlgorithmDescription descr)  throws Exception{
        if(descr.getConfigPanelClass() == null)
            return null;

        ExtensionPoint ep = getManager().getRegistry().getExtensionPoint("epos.algo","Algorithm");

        Extension ext = ep.getAvailableExtension(descr.getExtensionID());
        // Stays in use only when the extension id no longer resolves to an available extension.
        ClassLoader cl = this.getClass().getClassLoader();
        if(ext != null) {
            this.getManager().activatePlugin(ext.getDeclaringPluginDescriptor().getId());
            cl = getManager().getPluginClassLoader(ext.getDeclaringPluginDescriptor());
        }

        return (JComponent)Class.forName(descr.getConfigPanelClass(), true, cl).newInstance();
    }

    /**
     * With an empty cache the first call runs getAlgorithms only to fill it, and discards the
     * instances it creates. An empty or missing name value falls back to the algorithm's toString.
     */
    public String getAlgorithmName(Algorithm algorithm) {
        if(algo2ext == null) {
            getAlgorithms();
        }
        String name = algo2ext.get(algorithm.getClass()).getParameter("name").rawValue();
        if(name == null || name.length() == 0) {
            name = algorithm.toString();
        }
        return name;
    }

    public String getAlgorithmDescription(Algorithm algorithm) {
        if(algo2ext == null) {
            getAlgorithms();
        }
        // Empty text becomes null so callers only have to test for null; the next method does the
        // same.
        String descr = null;
        Extension.Parameter parameter = algo2ext.get(algorithm.getClass()).getParameter("description");
        if(parameter != null)
            descr = parameter.rawValue();

        if(descr == null || descr.length() == 0) {
            descr = null;
        }
        return descr;
    }


    public String getAlgorithmDescriptionReference(Algorithm algorithm) {
        if(algo2ext == null) {
            getAlgorithms();
        }
        String descr = null;
        Extension.Parameter parameter = algo2ext.get(algorithm.getClass()).getParameter("descriptionRef");
        if(parameter != null)
            descr = parameter.rawValue();

        if(descr == null || descr.length() == 0) {
            descr = null;
        }
        return descr;
    }

    /**
     * getMethods yields public methods, inherited ones included, in no guaranteed order.
     */
    public Method[] getInputMethods(Algorithm algorithm) {
        Method[] ms = algorithm.getClass().getMethods();
        List<Method> ret = new ArrayList<Method>();

        for(Method m : ms) {
            if(m.isAnnotationPresent(Input.class)) {
                ret.add(m);
            }
        }
        return ret.toArray(new Method[ret.size()]);
    }

    public Class getAlgorithmInputTypes(Algorithm algorithm, Method m) {
        if(m.isAnnotationPresent(Input.class)) {
            Input in = m.getAnnotation(Input.class);
            Class<?>[] cs = m.getParameterTypes();
            if(cs.length != 1) {
                Logger.getLogger(this.getClass()).error("A method annotated with @Input must have exactly one parameter!");
                return null;
            }

            boolean isCollection = Collection.class.isAssignableFrom(cs[0]);

            if(in.type() != QNode.class && in.type() != null) {
                return in.type();
            } else {
                if(isCollection) {
                    Logger.getLogger(this.getClass()).error("Parameter type if " + m + " is a collection - you have to specify the type!");
                } else if(cs[0].isArray()) {
                      Class<?> compType = cs[0].getComponentType();
                      if(compType != null) {
                          return compType;
                      } else {
                          Logger.getLogger(this.getClass()).error("Array component type is null !" + m);
                      }
                } else
                    return cs[0];
            }
        }
        return null;
    }


    /**
     * Unannotated and unresolvable methods are skipped, so positions in this array need not match
     * those from getInputMethods.
     */
    public Class[] getAlgorithmInputTypes(Algorithm algorithm) {
        Method[] ms = algorithm.getClass().getMethods();
        List<Class> ret = new ArrayList<Class>();

        for(Method m : ms) {
            Class c = getAlgorithmInputTypes(algorithm, m);
            if(c != null)
                ret.add(c);
        }
        return ret.toArray(new Class[ret.size()]);
    }


    /**
     * m must have at least one parameter, and only the first one is filled. Null input, and an
     * empty array for an array parameter, both pass null.
     */
    public void setAlgorithmInput(Algorithm algorithm, Method m, QNode[] qNodes) throws Exception {
        Class<?> cl = m.getParameterTypes()[0];

        if(qNodes == null) {
            // The Object cast makes null the single argument instead of a null argument array for
            // the varargs invoke.
            m.invoke(algorithm, (Object)null);
            return;
        }

        if(cl.isArray()) {
            if(qNodes.length == 0)
                m.invoke(algorithm, (Object)null);
            else {
                Class cc = cl.getComponentType();
                // Builds an array of the exact parameter type: for a Tree[] parameter, two nodes
                // give a Tree[2]. A node that is not of that type makes cast throw
                // ClassCastException.
                Object o = Array.newInstance(cc,qNodes.length);
                for(int i = 0; i < qNodes.length; i++) {
                    Array.set(o,i, cc.cast(qNodes[i]));
                }
                m.invoke(algorithm, o);
            }
        }else if(Collection.class.isAssignableFrom(cl)) {
            // Arrays.asList gives a fixed-size list backed by qNodes, so an empty input passes an
            // empty list rather than null.
            m.invoke(algorithm, Arrays.asList(qNodes));
        } else {
            // Only the first node reaches a single-valued parameter; the rest are ignored.
            if(qNodes.length > 0)
                m.invoke(algorithm, qNodes[0]);
            else
                m.invoke(algorithm, (Object)null);
        }
    }

    /**
     * An exception from any output method is logged and that method adds nothing, while the others
     * still contribute.
     */
    public QNode[] getAlgorithmResults(Algorithm algorithm) {
        Method[] ms = algorithm.getClass().getMethods();
        List<QNode> ret = new ArrayList<QNode>();

        for(Method m : ms) {
            if(m.isAnnotationPresent(Output.class)) {
                try {
                    Object o = m.invoke(algorithm);
                    if(o != null) {
                        if(o instanceof QNode) {
                            ret.add((QNode)o);
                        } else if(o.getClass().isArray()) {
                            // Elements that are not QNodes are dropped silently, in arrays and
                            // collections alike.
                            for(Object c : (Object[])o) {
                                if(c instanceof QNode)
                                    ret.add((QNode)c);
                            }
                        } else if(Collection.class.isAssignableFrom(o.getClass())) {
                            for(Object c : (Collection)o) {
                                if(c instanceof QNode)
                                    ret.add((QNode)c);
                            }
                        } else {
                            // Any other non-null result type is logged and skipped.
                            Logger.getLogger(this.getClass()).error("Unable to handle result type" + o.getClass());
                        }
                    }
                } catch (Exception e) {
                    Logger.getLogger(this.getClass()).error("Error while getting output for " + algorithm, e);
                }
            }
        }
        return ret.toArray(new QNode[ret.size()]);
    }

}

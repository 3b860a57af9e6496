package epos.ui.annotations;

import epos.Epos;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;

/**
 * A collection of helper methods for
 * handling annotations.
 * 
 */
public class AnnotationUtils {
	/**
	 * Key under which getMenuActions stores the target menu name on each action.
	 */
	public static final String MENU_ACTION_MENU = "Menu";

	/**
	 * Gets all the actions needed for the toolbar, sorted by their index
	 * 
	 * @param owner the object whose annotated methods are scanned
	 */
	public static List<Action> getToolbarActions(final Object owner)	{
		final List<Action> actions = new ArrayList<Action>();
		ActionMap actionMap = Epos.getEpos().getContext().getActionMap(owner);
		// Only methods declared on the object's own class are scanned; inherited annotated methods
		// are not picked up.
		for (Method m : owner.getClass().getDeclaredMethods())	{
			org.jdesktop.application.Action actionAnno = m.getAnnotation(org.jdesktop.application.Action.class);
			if (actionAnno != null)	{
				String actionName = actionAnno.name();
				// An unnamed @Action is looked up under its method name, so the map key matches
				// the method.
				if (actionName == null || actionName.length() == 0)	{
					actionName = m.getName();
				}
				final javax.swing.Action a = actionMap.get(actionName);
				// Every annotated action gets the "Toggle Action" flag, whether or not it lands on
				// the toolbar. A non-empty selectedProperty marks it as a toggle.
				// ComponentFactory.getToolbarButton reads this flag to choose a toggle button.
				if (!actionAnno.selectedProperty().equals(""))	{
					a.putValue("Toggle Action", true);
				} else	{
					a.putValue("Toggle Action", false);
				}
				ToolbarAction anno = m.getAnnotation(ToolbarAction.class);
				if (anno != null)	{
					actions.add(a);
					// The index is stored on the action because the comparator below only sees
					// actions. Actions without @ToolbarAction are left out.
					a.putValue("index", anno.index());
				}
			}
		}
		Collections.sort(actions, new Comparator<javax.swing.Action>()	{

			@Override
			public int compare(javax.swing.Action o1, javax.swing.Action o2) {
				// Sorts ascending by index. Collections.sort is stable, so equal indexes keep the
				// getDeclaredMethods order, which is unspecified.
				return (Integer)o1.getValue("index") - (Integer)o2.getValue("index");
			}});
		return actions;
	}
	
	/**
	 * Gets all the actions for a JMenuBar
	 * 
	 * @param owner the object whose annotated methods are scanned
	 */
	public static List<javax.swing.Action> getMenuActions(final Object owner)	{
		final List<javax.swing.Action> actions = new ArrayList<javax.swing.Action>();
		ActionMap actionMap = Epos.getEpos().getContext().getActionMap(owner);
		
		for (Method m : owner.getClass().getDeclaredMethods())	{
			org.jdesktop.application.Action actionAnno = m.getAnnotation(org.jdesktop.application.Action.class);
			if (actionAnno != null)	{
				String actionName = actionAnno.name();
				if (actionName == null || actionName.length() == 0)	{
					actionName = m.getName();
				}
				final javax.swing.Action a = actionMap.get(actionName);
				if (!actionAnno.selectedProperty().equals(""))
					a.putValue("Toggle Action", true);
				else
					a.putValue("Toggle Action", false);
				 
				MenuAction menuAnno = m.getAnnotation(MenuAction.class);
				if (menuAnno != null)	{
					// The target menu travels on the action itself under MENU_ACTION_MENU.
					a.putValue(MENU_ACTION_MENU, menuAnno.value());
					actions.add(a);
				}
			}
		}
		// Returned in getDeclaredMethods order; no sorting is applied here.
		return actions;
	}
	
	/**
	 * Gets all the components for a container that will need to be added to the GUI.
	 * 
	 * @param owner the object whose annotated methods are scanned
	 * @return An array, 0 is the list of components, 1 is a map from components to their toggle actions
	 */
	public static Object[] getAnnotatedComponents(final Object owner)	{
		final ActionMap actionMap = Epos.getEpos().getContext().getActionMap(owner);
		final List<JComponent> components = new ArrayList<JComponent>();
		Map<JComponent, javax.swing.Action> toggleActionMap = new HashMap<JComponent, javax.swing.Action>();
		for (Method m : owner.getClass().getDeclaredMethods())	{
			Component componentAnno = m.getAnnotation(Component.class);
			if (componentAnno != null)	{
				// Check that the method doesn't have any arguments
				if (m.getParameterTypes().length > 0)
					throw new IllegalArgumentException("The method " + m.getName() +" is annotated with @Component, but takes a parameter!");
				// Both checks run before invoking, so a wrongly declared method fails with a clear
				// message instead of a later cast error.
				if (!JComponent.class.isAssignableFrom(m.getReturnType()))	{
					throw new IllegalArgumentException("The method " + m.getName() + " is annotated with @Component, but does not return a JComponent!");
				}
				// The component's name, if any
				final String name = componentAnno.value();
				
				// The toggle action, if any
				final String toggleActionName = componentAnno.toggleAction();
				// Now invoke it and set the right name
				try {
					// Invoked with no arguments on the scanned object. A null return is skipped
					// and adds nothing to either result.
					final JComponent component = (JComponent) m.invoke(owner);
					if (component != null)	{
						if (!name.equals(""))
							component.setName(name);
						components.add(component);
						
						// Sets the toggle action if necessary
						if (!toggleActionName.equals(""))
							toggleActionMap.put(component, actionMap.get(toggleActionName));
					}
				} catch (IllegalArgumentException e) {
					// Any failure to invoke is printed and that method is skipped; the other
					// components are still collected.
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
		// Callers must cast element 0 to List<JComponent> and element 1 to Map<JComponent,
		// Action>.
		return new Object[]{components, toggleActionMap};
	}
}

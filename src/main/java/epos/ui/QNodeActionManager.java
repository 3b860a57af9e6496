/*
 * Builds a cache of QNode actions from the plugin registry's QNodeAction extensions on first use,
 * and decides which of them are enabled for the current selection. createActionFromExtension turns
 * one extension's parameters into a configured action. initialize calls it for each extension and,
 * for open-view actions, once per view factory. getActionsFor sets the enabled flag of every
 * cached action from the selection size, the node classes and each action's range. createPopupMenu
 * and createWorkspacePopupMenu turn the cache into Swing menus. Each public accessor initializes
 * the cache lazily, directly or through getActions.
 */
package epos.ui;

import de.unijena.bioinf.commons.plugin.ManagerPlugin;

import epos.ui.QNodeAction.Range;
import epos.ui.util.ResourceManager;
import epos.ui.view.ViewManager;
import epos.ui.view.qnodes.QNodeViewFactory;

import java.awt.Component;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;
import org.java.plugin.registry.Extension;
import org.java.plugin.registry.Extension.Parameter;
import org.java.plugin.registry.ExtensionPoint;

public class QNodeActionManager extends ManagerPlugin {

	
	private static Logger log = Logger.getLogger(QNodeActionManager.class);
	
	/**
	 * Null until initialize runs; afterwards it holds actions in extension order, with open-view
	 * actions in factory order. getActionsFor changes the enabled flag of these shared objects, so
	 * menus built later show the last selection checked.
	 */
	protected List<QNodeAction> actionCache;
	
	
	protected SelectionManager selectionManager;

	@Override
	protected void startManager() throws Exception {
		log.info("Starting QNode-Action-Manager "+getManager());
	}

	/**
	 * An extension whose class cannot be loaded or instantiated, or that throws while being read,
	 * is logged and skipped by the catch below, so one bad entry does not stop the others.
	 */
	protected void initialize(){
		log.info("Collecting Actions");
		actionCache = new ArrayList<QNodeAction>();
		QNodeAction action;
		selectionManager = SelectionManager.getInstance();
		// The QNodeAction extension point is looked up under the UIManager plugin's descriptor id,
		// so actions are contributed as extensions of the UI plugin.
		ExtensionPoint point = this.getManager().getRegistry().getExtensionPoint(
						ManagerPlugin.getInstance(UIManager.class).getDescriptor().getId(),
						"QNodeAction");
		
		for(Extension defaultAction : point.getConnectedExtensions()) {
			try{
				action = createActionFromExtension(defaultAction);
				// actions with an invalid range are ignored
				if(action == null)
					continue;
								
				// For an open-view action the instance created above is dropped and a fresh one is
				// built for each view factory, each bound to its own factory; with no factories,
				// this extension adds nothing.
				if(action instanceof OpenViewAction){
					for(QNodeViewFactory factory : ManagerPlugin.getInstance(ViewManager.class).getViewFactories()){
						OpenViewAction viewAction = (OpenViewAction)createActionFromExtension(defaultAction);
						viewAction.setFactory(factory);
						
						actionCache.add(viewAction);
						log.debug("Adding action : "+viewAction.getName());
					}
				}
				else{
					actionCache.add(action);
					log.debug("Adding action : "+action.getName());
				}
			}catch(Exception ex){
				log.error("ERROR: Action from extension ["+defaultAction.getUniqueId()+"] will be ignored.", ex);
				continue;
			}
			
		}
	}
	/**
	 * Instantiates the class named by the "class" parameter through its no-argument constructor
	 * and copies the extension's parameters onto it; a class that cannot be found or instantiated
	 * throws to initialize.
	 */
	private QNodeAction createActionFromExtension(Extension action) throws Exception {
		Class<? extends QNodeAction> actionClass;
		QNodeAction actionObj;
		actionClass = (Class<? extends QNodeAction>)
					Class.forName(
								action.getParameter("class")
								.valueAsString());
		actionObj = actionClass.newInstance();
		
		Object[] ranges = action.getParameters("actionRange").toArray();
		EnumSet rangeSet = null;
		boolean hasBasicRange = false;
		// Each actionRange value is matched by substring, so one value can set several ranges:
		// "oneormore" adds ONE and MORE. Only "one" or "more" make the action usable; "same" or
		// "any" alone leave hasBasicRange false and the method returns null.
		for(Object p: ranges){
			if(((Parameter)p).valueAsString().contains("one")){
				hasBasicRange = true;
				if (rangeSet != null)
					rangeSet.add(Range.ONE);
				else
					rangeSet = EnumSet.of(Range.ONE);
			}
			
			if(((Parameter)p).valueAsString().contains("more")){
				hasBasicRange = true;
				if (rangeSet != null)
					rangeSet.add(Range.MORE);
				else
					rangeSet = EnumSet.of(Range.MORE);
			}
			
			if(((Parameter)p).valueAsString().contains("same")){			
				if (rangeSet != null)
					rangeSet.add(Range.SAME);
				else
					rangeSet = EnumSet.of(Range.SAME);
			}
			
			if(((Parameter)p).valueAsString().contains("any")){			
				if (rangeSet != null)
					rangeSet.add(Range.ANY);
				else
					rangeSet = EnumSet.of(Range.ANY);
			}
			
			if (!((Parameter)p).valueAsString().contains("same") && 
					!((Parameter)p).valueAsString().contains("more") && 
					!((Parameter)p).valueAsString().contains("one") && 
					!((Parameter)p).valueAsString().contains("any"))
				log.error("ERROR: Not possible value in parameter \"actionRange\" in XML-File for Action : ["+ action.getParameter("class").valueAsString() +"].");
		}
		if (hasBasicRange){
			// Optional parameters fall back to these defaults: popup type "basic", position -1
			// (unpositioned), not a workspace item, no icon and no description.
			String iconUrl = null;
			String description = null;
			String popupType = "basic";
			int popupPosition = -1;
			boolean isWorkspacePopup = false;
			if(action.getParameter("icon")!=null)
				iconUrl = action.getParameter("icon").valueAsString();
			if(action.getParameter("isWorkspacePopup")!=null)
				isWorkspacePopup = action.getParameter("isWorkspacePopup").valueAsBoolean();
			if(action.getParameter("description")!=null)
				description = action.getParameter("description").valueAsString();
			if(action.getParameter("popupPosition")!=null)
				popupPosition = action.getParameter("popupPosition").valueAsNumber().intValue();
			if(action.getParameter("popupType")!=null)
				popupType = action.getParameter("popupType").valueAsString();
			
			// Target classes are kept as the raw Parameter objects; getActionsFor resolves their
			// class names on every check.
			actionObj.setTargetClasses(action.getParameters("targetClass").toArray());
			// actionName is read without the null check used above, so an extension lacking it
			// throws here and initialize skips it.
			actionObj.setName(action.getParameter("actionName").valueAsString());
			actionObj.setActionRange(rangeSet);
			actionObj.setPopupType(popupType);
			actionObj.setDescription(description);
			actionObj.setIconUrl(iconUrl);
			actionObj.setPopupPosition(popupPosition);
			actionObj.setWorkspacePopup(isWorkspacePopup);
		}
		else{
			log.error("ERROR: no basic Statement [one],[more] in XML-parameter actionRange for Action : ["+ action.getParameter("class").valueAsString() +"]. Action will be ignored.");
			return null;
		}
		return actionObj;
	}
	
	@Override
	protected void stopManager() throws Exception {
		log.info("Stopping QNode-Action-Manager");
	}

	/**
	 * Checks against whatever SelectionManager holds now; SelectionManager.setSelectedNodes calls
	 * this after each change.
	 */
	public List<QNodeAction> getActions(){
		if(actionCache==null)
			initialize();
		return getActionsFor(selectionManager.getSelectedNodes());
	}
	
	/**
	 * For one or more targets the result is every cached action in cache order, and only the
	 * enabled flags differ between calls. With no targets the list is empty and the flags keep
	 * their old values. An unknown target class name is logged and counts as no match.
	 */
	public List<QNodeAction> getActionsFor(Object[] targets){
		if(actionCache==null)
			initialize();
		List<QNodeAction> out = new ArrayList<QNodeAction>();
		boolean accepted = false;
		// A single node enables an action only if its range contains ONE and some target class is
		// the node's class or a supertype of it.
		if(targets.length==1){  //check all actions for a single selected node
			log.debug("Single QNode from Type : "+targets[0].getClass()+" was selected... checking Actions["+actionCache.size()+"]");
			for(int i=0; i<actionCache.size(); i++){
				log.debug("Trying if Action #"+(i+1)+" named ["+actionCache.get(i).getName()+"] is possible Action for this Node");
				
				if(actionCache.get(i).getActionRange().contains(QNodeAction.Range.ONE)){
					Object[] target = actionCache.get(i).getTargetClasses();
					accepted = false;
					for(Object targetEntry : target){
						Class targetClass = null;
						String targetClassName = null;
						if(targetEntry instanceof Parameter)
							targetClassName = ((Parameter)targetEntry).valueAsString();
						else
							targetClassName = targetEntry.toString();
						
						try {
							targetClass = Class.forName(targetClassName);
							if(targetClass.isAssignableFrom(targets[0].getClass())){
								log.debug("Action ["+actionCache.get(i).getName()+"] for Single QNode accepted");
								accepted = true; 
							}
							else
								log.debug("Action ["+actionCache.get(i).getName() +"] for Single QNode not-accepted");
						}catch (ClassNotFoundException e) {
							log.error("ERROR: while parsing possible targetNode for [single Node] Action "+actionCache.get(i).getName()+ " : "+e.getMessage());
						}
					}
					if(accepted){
						actionCache.get(i).setEnabled(true);
						out.add(actionCache.get(i));
					}
					else{
						actionCache.get(i).setEnabled(false);
						out.add(actionCache.get(i));
					}
				}
				else{
					actionCache.get(i).setEnabled(false);
					out.add(actionCache.get(i));
				}
			}
		}
		else if(targets.length>1){ 
			
			boolean notOnlySameNodes = false;  //check whether all selected nodes are of the same type
			// Nodes count as the same type only when adjacent runtime classes are exactly equal:
			// for [A, A, B] the last pair differs, so the mixed branch runs even if B extends A.
			for(int j=0; j<targets.length-1; j++){
				if(!targets[j].getClass().equals(targets[j+1].getClass()))
					notOnlySameNodes = true; 
			}
			
			if(!notOnlySameNodes){  //go through all actions and check if this action is meant to be accepted for multiple nodes of the same type
				for(int i=0; i<actionCache.size(); i++){  
					// Same-type selections need MORE plus SAME or ANY, so a range of just {MORE}
					// is disabled here and enabled only for mixed types below.
					if(actionCache.get(i).getActionRange().contains(QNodeAction.Range.MORE) && 
							(actionCache.get(i).getActionRange().contains(QNodeAction.Range.SAME) || 
									actionCache.get(i).getActionRange().contains(QNodeAction.Range.ANY))){
						System.out.println("check action cache ...");
						Object[] target = actionCache.get(i).getTargetClasses();
						accepted = true;
						// Each selected node must match some target class; one node without a
						// match disables the whole action.
						for(Object selectedNode : targets){
							boolean isTarget = false;
							for(Object targetEntry : target){
								Class targetClass = null;
								String targetClassName = null;
								if(targetEntry instanceof Parameter)
									targetClassName = ((Parameter)targetEntry).valueAsString();
								else
									targetClassName = (String)targetEntry;
								
								try {
									targetClass = Class.forName(targetClassName);
									if(targetClass.isAssignableFrom(selectedNode.getClass())){
										isTarget = true;       		
									}
								}catch (ClassNotFoundException e) {
									log.error("ERROR: getActionsFor() while parsing possible targetNodes for [one or more nodes of the same type] Action "+actionCache.get(i).getName()+ " : "+e.getMessage());
								}
							}  
							if(!isTarget)
								accepted = false;
						}
						if(accepted){
							actionCache.get(i).setEnabled(true);
							out.add(actionCache.get(i));
						}
						else{
							actionCache.get(i).setEnabled(false);
							out.add(actionCache.get(i));
						}
					}
					else{
						actionCache.get(i).setEnabled(false);
						out.add(actionCache.get(i));
					}
				}	
			}
			else{  //go through all actions and check for multiple nodes which are not of the same kind
				for(int i=0; i<actionCache.size(); i++){  
					// Mixed selections accept MORE unless SAME is set without ANY: {MORE, SAME}
					// stays disabled, while {MORE} and {MORE, ANY} are checked.
					if(actionCache.get(i).getActionRange().contains(QNodeAction.Range.MORE) && 
							(!actionCache.get(i).getActionRange().contains(QNodeAction.Range.SAME)
									|| actionCache.get(i).getActionRange().contains(QNodeAction.Range.ANY))){
						Object[] target = actionCache.get(i).getTargetClasses();
						accepted = true;
						for(Object selectedNode : targets){
							boolean isTarget = false;
							for(Object targetEntry : target){
								Class targetClass = null;
								String targetClassName = ((Parameter)targetEntry).valueAsString();
								
								try {
									targetClass = Class.forName(targetClassName);
									if(targetClass.isAssignableFrom(selectedNode.getClass())){ 
										isTarget = true;    		
									}
								}catch (ClassNotFoundException e) {
									log.error("ERROR: getActionsFor() while parsing possible targetNodes for [one or more Nodes of different types] Action "+actionCache.get(i).getName()+ " : "+e.getMessage());
								}
							}  
							if(!isTarget)
								accepted = false;
						}
						if(accepted){
							actionCache.get(i).setEnabled(true);
							out.add(actionCache.get(i));
						}
						else{
							actionCache.get(i).setEnabled(false);
							out.add(actionCache.get(i));
						}
					}
					else{
						actionCache.get(i).setEnabled(false);
						out.add(actionCache.get(i));
					}
				}
			}
		}
		else
			log.warn("ERROR while trying to get Actions for less than 1 QNode.");	
 
		// This must follow the loops, because getOpenAction returns the first open-view action
		// whose flag was just set; the default open action is enabled exactly when one exists.
		QNodeAction defaultOpen = this.getActionInstance("epos.ui.DefaultOpenAction");
		if (this.getOpenAction() != null) {
			defaultOpen.setEnabled(true);
		}
		else
			defaultOpen.setEnabled(false);
		return out;
	} 
	
	/**
	 * Builds the node context menu from the actions checked against the current selection: a
	 * "View" item first, then positioned entries by ascending position, then unpositioned ones in
	 * cache order. Actions of type "none" and workspace actions are left out.
	 */
	public JPopupMenu createPopupMenu(){
		Vector<JMenuItem> standAlone = new Vector<JMenuItem>();
		HashMap<String,JMenu> menuItems = new HashMap<String,JMenu>();
		HashMap<Integer,JMenuItem> menuPositions = new HashMap<Integer,JMenuItem>();
		int maxItemPosition = -1;
		JPopupMenu out = new JPopupMenu();
		List<QNodeAction> actions = getActions();
    	for(int i=0; i<actions.size(); i++){
    		if(!actions.get(i).getPopupType().equals("none") && !actions.get(i).isWorkspacePopup()){
	    		JMenuItem actionItem = new JMenuItem(actions.get(i));
	    		if(actions.get(i).getDescription()!=null)
	    			actionItem.setToolTipText(actions.get(i).getDescription());
	    		if(actions.get(i).getIconUrl()!=null)
					actionItem.setIcon(new ImageIcon(ResourceManager.getImage(actions.get(i).getIconUrl())));
	    		// For "basic" items the first action to claim a position keeps it; a duplicate or
	    		// a -1 goes after the positioned items. Positions 2, 0 and another 0 give View, 0,
	    		// 2, then the duplicate.
	    		if(actions.get(i).getPopupType().equalsIgnoreCase("basic")){
	    			if(actions.get(i).getPopupPosition()!=-1 && menuPositions.get(actions.get(i).getPopupPosition())==null){
	    				menuPositions.put(actions.get(i).getPopupPosition(), actionItem);
	    				maxItemPosition = maxItemPosition<actions.get(i).getPopupPosition() ? actions.get(i).getPopupPosition() : maxItemPosition;
	    			}
	    			else{
	    				standAlone.add(actionItem);
	    			}
	    		}
	    		else
	    		{
	    			// Any other popup type becomes a submenu named by the type. Its first action
	    			// creates it and, if disabled, is hidden and disables the submenu; later
	    			// actions join only when enabled and re-enable it.
	    			if(menuItems.containsKey(actions.get(i).getPopupType())){
	    				if(actionItem.isEnabled()){
		    				JMenu preItem = menuItems.get(actions.get(i).getPopupType());
		    				preItem.add(actionItem);
		    				if(!preItem.isEnabled())
		    					preItem.setEnabled(true); //enable main menu point if one of its containing items is enabled
	    				}
    				}
    				else{
    					JMenu menuItem = new JMenu(actions.get(i).getPopupType());
    					menuItem.add(actionItem);
    					if(!actionItem.isEnabled()){ //only display enabled items in the ComboItems menu
    						menuItem.setEnabled(false);
    						actionItem.setVisible(false);
    					}
    					menuItems.put(actions.get(i).getPopupType(), menuItem);
    					// A group's position comes from its first action, and put replaces any
    					// basic item already stored there.
    					if(actions.get(i).getPopupPosition()!=-1){
    						menuPositions.put(actions.get(i).getPopupPosition(), menuItem);
    						maxItemPosition = maxItemPosition<actions.get(i).getPopupPosition() ? actions.get(i).getPopupPosition() : maxItemPosition;
    					}
    					else
    						standAlone.add(menuItem);
    				}
	    		}
    		}
    	}  
    	QNodeAction open = getOpenAction();
		
		// The View item is added even when no open-view action is enabled; it is then shown
		// disabled.
		JMenuItem manualOpenAction = new JMenuItem(open);
		manualOpenAction.setIcon(ResourceManager.getIcon("icon.view"));
		manualOpenAction.setText("View");
		out.add(manualOpenAction);
		if (open==null)
			manualOpenAction.setEnabled(false);
		
		if(maxItemPosition!=-1){
			// Only keys 0 to maxItemPosition are visited, so gaps are skipped and an item stored
			// under a negative position other than -1 is not shown.
			for(int i=0; i<=maxItemPosition; i++){
				if(menuPositions.get(i)!=null)
			    	out.add(menuPositions.get(i));
			}
		}
		
    	for(Component stItem:standAlone)
    		out.add(stItem);
    	
    	return out;
	}
	
	/**
	 * Returns the first cached instance of the named class or a subclass, or null; an unknown name
	 * makes every iteration fail and also gives null.
	 */
	public QNodeAction getActionInstance(String className){
		if(actionCache==null)
			initialize();
		for(QNodeAction action : actionCache){
			try{
				if(Class.forName(className).isInstance(action)){
					return action;
				}
			}catch(ClassNotFoundException ex){
				continue;
			}
		}
		return null;
	}
	
	public QNodeAction getActionInstance(Class classObj){
		if(actionCache==null)
			initialize();
		for(QNodeAction action : actionCache){
			if(classObj.isInstance(action)){
				return action;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first enabled open-view action in cache order, so the earliest view factory
	 * wins; the result depends on the flags set by the last getActionsFor call.
	 */
	public QNodeAction getOpenAction(){
		if(actionCache==null)
			initialize();
		for(QNodeAction action : actionCache){
			try{
				log.debug(action.getClass().toString());
				if(Class.forName("epos.ui.OpenViewAction").isInstance(action)){
					if(action.isEnabled())
						return action;
					else
						log.debug("Open is now : "+action.getName());
				}
			}catch(ClassNotFoundException ex){
				continue;
			}
			
		}
		return null;
	}
	
	/**
	 * Setup workspace popup menu
	 */
	public JPopupMenu createWorkspacePopupMenu(){
		// Items are taken in cache order regardless of popup type, and each JMenuItem follows its
		// action's current enabled flag.
		if(actionCache==null) initialize();
		JPopupMenu wsPopup = new JPopupMenu();
		for(QNodeAction action:actionCache)
			if(action.isWorkspacePopup())
				wsPopup.add(new JMenuItem(action));
		return wsPopup;
	}

}

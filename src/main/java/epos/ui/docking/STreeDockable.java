/*
 * Wraps a Swing component as a Dockable for the docking framework, holding its group, id, title
 * and icon until a dock key is first requested. The shorter constructors pass null for every
 * trailing argument down to the full constructor. getDockKey then builds the key once and caches
 * it, so later changes to these fields do not reach the key.
 */
package epos.ui.docking;

import com.vlsolutions.swing.docking.DockGroup;
import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.Dockable;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;

public class STreeDockable implements Dockable {

    protected SDockKey dockKey;
    protected Icon icon;
    protected String id;
    protected String title;
    protected DockGroup group;
    protected JComponent component;

    public STreeDockable(JComponent component) {
        this(component, null);
    }

    public STreeDockable(JComponent component, DockGroup group) {
        this(component, group, null);
    }

    public STreeDockable(JComponent component, DockGroup group, String id) {
        this(component, group, id, null);
    }

    public STreeDockable(JComponent component, DockGroup group, String id, String title) {
       this (component, group, id, title, null);
    }

    public STreeDockable(JComponent component, DockGroup group, String id, String title,
                           Icon icon) {

        this.component = component;
        this.group = group;
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public DockKey getDockKey() {
        // Floating and auto-hide are switched off for every key built here. The group is set only
        // when one was given; otherwise the key keeps its own default.
        if (dockKey == null) {
            dockKey = new SDockKey(id, title, null, icon);
            if (group != null) {
                dockKey.setDockGroup(group);
            }
            dockKey.setFloatEnabled(false);
            dockKey.setAutoHideEnabled(false);

        }
        return dockKey;
    }

    public Component getComponent() {
        return component;
    }
}

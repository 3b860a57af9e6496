package epos.ui.docking;

import com.vlsolutions.swing.docking.DockKey;

import javax.swing.Icon;

/**
 * Key of a docked view: its id, title and icon.
 */
public class SDockKey extends DockKey {

    /**
     * Only passes the four values on to DockKey.
     */
    public SDockKey(String key, String name, String tooltip, Icon icon) {
        super(key, name, tooltip, icon);
    }
}

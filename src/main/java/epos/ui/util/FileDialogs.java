/*
 * Shows open and save file dialogs that start in the last used directory, kept in
 * PreferenceHandler under LAST_LOCATION, and after a choice store the parent directory of the
 * first selected file there. Each method returns null when the user cancels. useNative chooses
 * between an AWT FileDialog and a JFileChooser; as it returns false, only the JFileChooser branch
 * runs.
 */
package epos.ui.util;

import epos.ui.util.preferences.PreferenceHandler;
import epos.ui.util.preferences.Preferences;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class FileDialogs
{

    public static File[] showOpenDialog(Component parent)
    {
        if (useNative())
        {
            // The AWT dialog needs a Frame owner: the enclosing JFrame if any, otherwise parent
            // itself, which then must be a Frame or the cast throws ClassCastException.
            final JFrame ancestor = (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, parent);

            final FileDialog fileDialog = new FileDialog(ancestor != null ? ancestor : (Frame) parent, "Open File", FileDialog.LOAD);
            fileDialog.setDirectory(getlastLocation());
            fileDialog.setVisible(true);
            // The native dialog picks one file, so this branch always returns a single-element
            // array.
            if (fileDialog.getFile() != null)
            {
                File[] files = new File[]{new File(fileDialog.getDirectory(), fileDialog.getFile())};
                if (files != null && files.length > 0 && files[0].getParent() != null)
                {
                    setlastLocation(files[0].getParent());
                }
                return files;
            }
        } else
        {
            JFileChooser fc = new JFileChooser(getlastLocation());
            // Only this branch allows several files, and only the first one's directory is
            // remembered.
            fc.setMultiSelectionEnabled(true);
            if (fc.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
            {
                File[] files = fc.getSelectedFiles();
                if (files != null && files.length > 0 && files[0].getParent() != null)
                {
                    setlastLocation(files[0].getParent());
                }
                return files;
            }
        }
        return null;
    }

    public static File showSaveDialog(Component parent)
    {
        if (useNative())
        {
            final JFrame ancestor = (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, parent);
            final FileDialog fileDialog = new FileDialog(ancestor != null ? ancestor : (Frame) parent, "Save File", FileDialog.SAVE);
            fileDialog.setDirectory(getlastLocation());
            fileDialog.setLocationRelativeTo(parent);
            fileDialog.setVisible(true);
            if (fileDialog.getFile() != null)
            {
                File file = new File(fileDialog.getDirectory(), fileDialog.getFile());
                if (file != null && file.getParent() != null)
                {
                    setlastLocation(file.getParent());
                }
                return file;
            }
        } else
        {
            JFileChooser fc = new JFileChooser(getlastLocation());
            if (fc.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION)
            {
                File file = fc.getSelectedFile();
                if (file != null && file.getParent() != null)
                {
                    setlastLocation(file.getParent());
                }
                return file;
            }
        }
        return null;
    }

    public static String getlastLocation()
    {
        // Falls back to the working directory from the user.dir system property when nothing has
        // been stored yet.
        return PreferenceHandler.getInstance().get(Preferences.LAST_LOCATION, System.getProperty("user.dir"));
    }

    public static void setlastLocation(String s)
    {
        PreferenceHandler.getInstance().put(Preferences.LAST_LOCATION, s);
    }

    /**
     * Returning true here would switch both dialogs to the AWT branch.
     */
    protected static boolean useNative()
    {
        return false;
    }
}

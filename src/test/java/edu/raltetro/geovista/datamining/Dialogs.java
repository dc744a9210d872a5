package edu.raltetro.geovista.datamining;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Answers the file dialogs that the programs show, as a user would: it waits for the next
 * showing JFileChooser, sets the file and approves it (or cancels it).
 */
public final class Dialogs {
    private static final Set<JFileChooser> answered =
        Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private Dialogs() {
    }

    /** Answers the next file dialog with the given file; null cancels it. */
    public static void answerNextFileChooser(File file) {
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 60000;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    JFileChooser chooser = w.isShowing() ? find(w) : null;
                    if (chooser != null && answered.add(chooser)) {
                        SwingUtilities.invokeLater(() -> {
                            if (file == null) {
                                chooser.cancelSelection();
                            } else {
                                chooser.setSelectedFile(file);
                                chooser.approveSelection();
                            }
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** A file of data/, the samples that ship with the project. */
    public static File sample(String name) {
        return new File(System.getProperty("basedir", "."), "data/" + name).getAbsoluteFile();
    }

    private static JFileChooser find(Component c) {
        if (c instanceof JFileChooser) {
            return (JFileChooser) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JFileChooser found = find(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

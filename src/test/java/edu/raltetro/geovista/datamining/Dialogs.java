package edu.raltetro.geovista.datamining;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the dialogs that the programs show, as a user would: it waits for the next showing
 * file chooser or message and answers it.
 */
public final class Dialogs {
    private static final Set<Component> answered =
        Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private Dialogs() {
    }

    /** Answers the next file dialog with the given file; null cancels it. */
    public static void answerNextFileChooser(File file) {
        answerFileChoosers(file);
    }

    /** Answers the next file dialogs, one after the other, with the given files. */
    public static void answerFileChoosers(File... files) {
        answerNext(JFileChooser.class, files.length, (chooser, i) -> {
            if (files[i] == null) {
                chooser.cancelSelection();
            } else {
                chooser.setSelectedFile(files[i]);
                chooser.approveSelection();
            }
        });
    }

    /** Closes the next message with OK; the future gives its text. */
    public static CompletableFuture<String> answerNextMessage() {
        CompletableFuture<String> message = new CompletableFuture<>();
        answerNext(JOptionPane.class, 1, (pane, i) -> {
            message.complete(String.valueOf(pane.getMessage()));
            pane.setValue(JOptionPane.OK_OPTION);
        });
        return message;
    }

    /** A file of data/, the samples that ship with the project. */
    public static File sample(String name) {
        return new File(System.getProperty("basedir", "."), "data/" + name).getAbsoluteFile();
    }

    private static <T extends Component> void answerNext(Class<T> type, int dialogs, BiConsumer<T, Integer> answer) {
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 60000;
            int done = 0;
            while (done < dialogs && System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    T found = w.isShowing() ? find(w, type) : null;
                    if (found != null && answered.add(found)) {
                        int i = done++;
                        SwingUtilities.invokeLater(() -> answer.accept(found, i));
                        break;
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

    private static <T extends Component> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

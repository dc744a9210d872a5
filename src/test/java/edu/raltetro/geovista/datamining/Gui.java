package edu.raltetro.geovista.datamining;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

/**
 * Finds the components of the windows a program opens and uses them as a user would.
 */
public final class Gui {
    private Gui() {
    }

    /** Closes every window the earlier tests left open. */
    public static void disposeAll() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /** The showing frame of that title. */
    public static Frame frame(String title) {
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && title.equals(f.getTitle())) {
                return f;
            }
        }
        throw new AssertionError("no window " + title);
    }

    /** The showing windows whose title starts with the text. */
    public static List<Window> windows(String titleStart) {
        List<Window> found = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            String title = w instanceof Frame ? ((Frame) w).getTitle()
                : w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle() : null;
            if (w.isShowing() && title != null && title.startsWith(titleStart)) {
                found.add(w);
            }
        }
        return found;
    }

    /** Every component of that type under the root that passes the test, in depth-first order. */
    public static <T> List<T> all(Component root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        collect(root, type, test, found);
        return found;
    }

    /** The first component of that type under the root. */
    public static <T> T find(Component root, Class<T> type) {
        List<T> found = all(root, type, c -> true);
        if (found.isEmpty()) {
            throw new AssertionError("no " + type.getSimpleName() + " in " + root);
        }
        return found.get(0);
    }

    private static <T> void collect(Component c, Class<T> type, Predicate<T> test, List<T> found) {
        if (type.isInstance(c) && test.test(type.cast(c))) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, type, test, found);
            }
        }
    }

    /** Drags the mouse over the component from one point to the other. */
    public static void drag(Component c, int x1, int y1, int x2, int y2, int modifiers) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            long t = System.currentTimeMillis();
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, modifiers, x1, y1, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, t, modifiers, (x1 + x2) / 2, (y1 + y2) / 2, 0, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, t, modifiers, x2, y2, 0, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, modifiers, x2, y2, 1, false, MouseEvent.BUTTON1));
        });
    }

    /** Clicks the component clicks times at the point, later on the event thread. */
    public static void click(Component c, int x, int y, int clicks) {
        SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED,
            System.currentTimeMillis(), 0, x, y, clicks, false, MouseEvent.BUTTON1)));
    }

    /** The component as it is drawn now. */
    public static java.awt.image.BufferedImage image(Component c) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(c.getWidth(), c.getHeight(),
            java.awt.image.BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> c.paint(image.getGraphics()));
        return image;
    }

    /** The number of separate spots of that colour in the image. */
    public static int spots(java.awt.image.BufferedImage image, java.awt.Color colour) {
        int w = image.getWidth();
        int h = image.getHeight();
        boolean[] seen = new boolean[w * h];
        int spots = 0;
        for (int start = 0; start < w * h; start++) {
            if (seen[start] || image.getRGB(start % w, start / w) != colour.getRGB()) {
                continue;
            }
            spots++;
            java.util.ArrayDeque<Integer> todo = new java.util.ArrayDeque<>();
            todo.add(start);
            seen[start] = true;
            while (!todo.isEmpty()) {
                int p = todo.poll();
                int x = p % w;
                int y = p / w;
                int[][] next = {{x + 1, y}, {x - 1, y}, {x, y + 1}, {x, y - 1}};
                for (int[] n : next) {
                    int q = n[1] * w + n[0];
                    if (n[0] >= 0 && n[0] < w && n[1] >= 0 && n[1] < h && !seen[q]
                        && image.getRGB(n[0], n[1]) == colour.getRGB()) {
                        seen[q] = true;
                        todo.add(q);
                    }
                }
            }
        }
        return spots;
    }

    /** Waits until the events queued so far are handled. */
    public static void settle() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
    }
}

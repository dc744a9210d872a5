package edu.raltetro.geovista.datamining;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Captures what a program prints.
 */
public final class Console {
    private Console() {
    }

    public interface Program {
        void run() throws Exception;
    }

    /** Runs the program and returns what it printed to standard output. */
    public static String capture(Program program) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            program.run();
        } finally {
            System.setOut(console);
        }
        return out.toString();
    }
}

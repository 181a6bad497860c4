/*
 * Stand-in for the maker's helper library (ru.medsoftpro.util.Restart): starts the program again
 * in a new Java process; the caller then ends the current one.
 */
package ru.medsoftpro.util;

import java.awt.Window;
import java.io.File;
import java.io.IOException;

public final class Restart {

    private Restart() {
    }

    public static void start(Window owner) {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        try {
            new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "jalridor.Main").inheritIO().start();
        } catch (IOException e) {
            SUtil.Msgbox(owner, "Не удалось перезапустить программу: " + e.getMessage());
        }
    }
}

/*
 * Stand-in for the maker's helper library (ru.medsoftpro.util.Restart): starts the program again
 * in a new Java process with the running JVM's own options; the caller then ends the current one.
 */
package ru.medsoftpro.util;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

public final class Restart {

    private Restart() {
    }

    public static void start(Window owner) {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        List<String> command = new ArrayList<>();
        command.add(java);
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), "jalridor.Main"));
        try {
            new ProcessBuilder(command).inheritIO().start();
        } catch (IOException e) {
            SUtil.Msgbox(owner, "Не удалось перезапустить программу: " + e.getMessage());
        }
    }
}

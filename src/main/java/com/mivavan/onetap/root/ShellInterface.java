package com.mivavan.onetap.root;

import java.io.IOException;

/**
 * Root access through the device's su, which ShellSession starts as a long-lived process.
 */
public class ShellInterface {

    /**
     * The command that starts the root shell.
     */
    public static String shell = "su";

    /**
     * True when the root shell starts and answers a command. Never throws. A su that refused has
     * exited, so the pool is dropped then and the next check starts su anew.
     */
    public static boolean isSuAvailable() {
        boolean root;
        try {
            root = "root".equals(ShellHelper.getProcessOutput("echo root").trim());
        } catch (Throwable e) {
            root = false;
        }
        if (!root) {
            ShellSession.releaseSessions();
        }
        return root;
    }

    /**
     * Runs each whole command as root, in the given order. A command that fails is logged and the
     * next one still runs.
     */
    public static void runCommand(String... commands) {
        for (String command : commands) {
            try {
                // Passed as an argument, so a % in the command is not read as a format.
                ShellHelper.runCommand("%s", command);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

package com.mivavan.onetap.root;

import java.io.IOException;

public class ShellHelper {

    /**
     * Helper to normalize parameters: quotes the value and escapes backslashes and quotes.
     */
    public static String normalizeParameter(String p) {
        // Backslashes are escaped before quotes so the added escapes aren't doubled: a"b\c becomes
        // "a\"b\\c". p must not be null.
        return "\"" + p.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * Retrieve a shell session or wait until one becomes available.<br/>
     * At most 5 shell sessions exist at the same time.<br/>
     * 
     * @return an available shell session
     * @throws IOException
     */
    public static ShellSession getSession() throws IOException {
        // Polls every 25 ms until one of the five sessions is free. Other IOExceptions propagate.
        while (true) {
            try {
                return ShellSession.getSession();
            } catch (ShellBusyException e) {
                try {
                    Thread.sleep(25);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Run a single command in root
     * 
     * @param cmd the command format string
     * @param args arguments
     * @throws IOException if successfully execute command but find error message
     */
    public static void runCommand(String cmd, Object... args) throws IOException {
        ShellSession session = getSession();
        try {
            // getSession hands the session out locked; the unlock in finally returns it to the
            // pool even when the command throws.
            // cmd is a format string, so a literal % must be written as %%.
            session.runCommand(String.format(cmd, args));
        } finally {
            session.unlock();
        }
    }

    /**
     * Return the output of the process after running
     * 
     * @param cmd the command format string
     * @param args arguments
     * @return the output of the process after running
     * @throws IOException
     */
    public static String getProcessOutput(String cmd, Object... args) throws IOException {
        ShellSession session = getSession();
        try {
            return session.getProcessOutput(String.format(cmd, args));
        } finally {
            session.unlock();
        }
    }

    public static class ShellBusyException extends IOException {
        private static final long serialVersionUID = 261229952592577549L;

        public ShellBusyException() {
            super();
        }

    }

}

/*
 * Keeps a pool of up to five long-lived shell processes and runs commands through them, finding
 * the end of each command by an echoed marker line. getSession hands out a free session already
 * locked, or starts a new one, and throws ShellBusyException once five sessions are busy; callers
 * must unlock the session when done. Each command call first revives a closed session and starts a
 * reader thread on the shell's merged stdout and stderr. It then writes the command and an echo of
 * the marker, and waits for the reader to reach the marker. releaseSessions closes every process
 * and empties the pool.
 */
package com.mivavan.onetap.root;

import android.text.TextUtils;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class ShellSession {

    private Process mProcess;
    private OutputStream mCommandStream;
    private InputStream mResultStream;
    /**
     * Pool flag: lock() sets it to false while a caller holds the session, and unlock() sets it
     * back to true.
     */
    private boolean mIsAvailable = true;
    private static ArrayList<ShellSession> shellPool = new ArrayList<ShellSession>();
    private static final String END_SIGNAL = "--END_SHELL_COMMAND--";
    private static final String ECHO_END_SIGNAL = "echo " + END_SIGNAL + "\n";
    private boolean mIsClosed = false;

    public static synchronized ShellSession getSession() throws IOException {
        synchronized (shellPool) {
            // Returns a free session already locked, so no other caller gets it before unlock().
            for (ShellSession session : shellPool) {
                if (session.isAvailable()) {
                    session.lock();
                    return session;
                }
            }

            // When all five sessions are locked, the caller is told to retry instead of getting a
            // sixth process.
            if (shellPool.size() >= 5) {
                throw new ShellHelper.ShellBusyException();
            } else {
                ShellSession newSession = new ShellSession();
                newSession.start();
                newSession.lock();
                shellPool.add(newSession);
                return newSession;
            }

        }
    }

    /**
     * Release all sessions in the pool
     */
    public static synchronized void releaseSessions() {
        synchronized (shellPool) {
            for (int i = 0; i < shellPool.size(); i++) {
                ShellSession session = shellPool.get(i);
                session.close();
            }
            // Clearing drops the pool's references; a session still held elsewhere is closed, and
            // its next command restarts a process through reNew.
            shellPool.clear();
        }
    }

    ShellSession() {
    }

    public boolean isAvailable() {
        return mIsAvailable;
    }

    public void lock() {
        mIsAvailable = false;
    }

    public void unlock() {
        mIsAvailable = true;
    }

    public void start() throws IOException {
        // Merging stderr into stdout lets the reader see error text alongside normal output, which
        // runCommand relies on to detect failure.
        mProcess = new ProcessBuilder().command(ShellInterface.shell).redirectErrorStream(true)
                .start();
        mCommandStream = mProcess.getOutputStream();
        mResultStream = mProcess.getInputStream();
    }

    public void reNew() throws IOException {
        // A session closed by close() or releaseSessions starts a fresh process; an open session
        // only gets back any missing stream.
        if (mIsClosed || mProcess == null) {
            mIsClosed = false;
            start();
        } else {
            if (mCommandStream == null) {
                mCommandStream = mProcess.getOutputStream();
            }
            if (mResultStream == null) {
                mResultStream = mProcess.getInputStream();
            }
        }

    }

    public void close() {
        if (!mIsClosed) {
            // The flag is set first, so a repeated call, including one from finalize, does
            // nothing.
            mIsClosed = true;
            try {
                if (mResultStream != null) {
                    mResultStream.close();
                    mResultStream = null;
                }

                if (mCommandStream != null) {
                    mCommandStream.close();
                    mCommandStream = null;
                }

                if (mProcess != null) {
                    mProcess.destroy();
                    mProcess = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Destroys the shell process if the session is garbage collected without being closed.
        close();
    }

    public synchronized String getProcessOutput(String cmd) throws IOException {
        reNew();

        // read the output from the command
        InputStreamHandler out = new InputStreamHandler(mResultStream, false);
        // The reader starts before the command is written, so output is consumed as the shell
        // produces it.
        out.start();

        // The newline makes the shell run the command; the echo written after it prints the marker
        // only once the command completes.
        byte[] bytes = EncodingUtils.getBytes(cmd + "\n", Xml.Encoding.UTF_8.name());
        mCommandStream.write(bytes);
        mCommandStream.flush();
        // writing the signal command to know when the other command has finished
        mCommandStream.write(ECHO_END_SIGNAL.getBytes());
        mCommandStream.flush();

        // Polls every 5 ms until the reader thread has seen the marker or the end of the stream.
        while (out.isAlive()) {
            try {
                Thread.sleep(5);
            } catch (Exception ex) {
            }
        }

        // Lines are joined with "\n" and the marker is removed, so "a", "b" and then the marker
        // return "a\nb".
        return out.getOutput();
    }

    /**
     * Run a single command through the session
     * 
     * @param cmd the command
     * @throws IOException if successfully execute command but find error message
     */
    public synchronized void runCommand(String cmd) throws IOException {
        reNew();

        // read the output from the command
        InputStreamHandler out = new InputStreamHandler(mResultStream, false);
        out.start();

        byte[] bytes = EncodingUtils.getBytes(cmd + "\n", Xml.Encoding.UTF_8.name());
        mCommandStream.write(bytes);
        mCommandStream.flush();
        // writing the signal command to know when the other command has finished
        mCommandStream.write(ECHO_END_SIGNAL.getBytes());
        mCommandStream.flush();

        while (out.isAlive()) {
            try {
                Thread.sleep(5);
            } catch (Exception ex) {
            }
        }

        // Trimmed, so blank lines or whitespace alone count as success.
        String processOutput = out.getOutput().trim();

        // if the process return something, it should means the ERROR
        if (!TextUtils.isEmpty(processOutput)) {
            // Any remaining text, such as an error message from the command, becomes the exception
            // message.
            throw new IOException(processOutput);
        }
    }

    /**
     * Handle a text stream asynchronously.
     * 
     * @hide
     */
    private static class InputStreamHandler extends Thread {

        /**
         * True makes run discard the stream up to its end instead of collecting it.
         */
        private final boolean sink;
        private final InputStream stream;

        /**
         * Created in run, so getOutput is valid only after the thread has run; callers wait for
         * the thread to end first.
         */
        StringBuilder output;

        public String getOutput() {
            return output.toString();
        }

        InputStreamHandler(InputStream stream, boolean sink) {
            this.sink = sink;
            this.stream = stream;
        }

        @Override
        public void run() {
            try {
                if (!sink) {
                    output = new StringBuilder();

                    final BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                    String line;
                    boolean isFirstLine = true;
                    while ((line = reader.readLine()) != null) {
                        // A marker on a line of its own ends the capture without being added.
                        if (END_SIGNAL.equals(line)) {
                            break;
                        }
                        // Output without a trailing newline ends on the marker's line: "a" then
                        // the marker reads as one line, which gives "a".
                        boolean last = line.endsWith(END_SIGNAL);
                        if (last) {
                            line = line.substring(0, line.length() - END_SIGNAL.length());
                        }
                        if (isFirstLine) {
                            isFirstLine = false;
                        } else {
                            output.append("\n");
                        }
                        output.append(line);
                        if (last) {
                            break;
                        }
                    }
                } else {
                    // Drains until the end of the stream, which comes only when the shell closes
                    // its output.
                    while (stream.read() != -1)
                        ;
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }
}

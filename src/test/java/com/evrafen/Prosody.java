/*
 * Starts and stops a prosody process for the tests on port 5322, using the project's config and a
 * new data folder under target for each start, so accounts never carry over from an earlier run.
 * start refuses to run when the port is already taken and returns only once the port accepts
 * connections; stop ends the process that the last start launched.
 */
package com.evrafen;

import java.io.File;
import java.net.Socket;

/**
 * Test helper: the project's prosody, started from server/prosody.cfg.lua with a fresh data
 * folder under target/.
 */
public class Prosody {

    /**
     * Host and port as typed into the phone's server field.
     */
    public static final String SERVER = "localhost:5322";

    private static Process process;

    public static void start() throws Exception {
        try {
            // A connection that succeeds means something already listens; the thrown exception is
            // not an IOException, so the catch below does not swallow it.
            new Socket("127.0.0.1", 5322).close();
            throw new IllegalStateException("port 5322 is taken: stop the other prosody first");
        } catch (java.io.IOException free) {
        }
        // nanoTime gives each start its own folder and prosody.log.
        File dir = new File("target/prosody-" + System.nanoTime());
        dir.mkdirs();
        // -F keeps prosody in the foreground, so this Process is the server itself and destroy
        // stops it.
        process = new ProcessBuilder("prosody", "--config", new File("server/prosody.cfg.lua").getAbsolutePath(), "-F")
                .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "prosody.log")).start();
        // Polls up to 100 times with 100 ms pauses, about 10 seconds, before giving up.
        for (int i = 0; i < 100; i++) {
            try {
                new Socket("127.0.0.1", 5322).close();
                return;
            } catch (Exception e) {
                Phone.sleep(100);
            }
        }
        throw new IllegalStateException("prosody did not start, see " + dir + "/prosody.log");
    }

    public static void stop() throws Exception {
        process.destroy();
        // Waits for the process to end before the next test class starts another server on the
        // same port.
        process.waitFor();
    }
}

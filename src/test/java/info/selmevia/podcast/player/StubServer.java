package info.selmevia.podcast.player;

import java.io.File;
import java.net.Socket;

/** Starts the stand-in podcast server (stubs/server) once per test JVM, unless one already listens on 8081. */
final class StubServer {
    private static Process process;

    /**
     * Synchronized, so two callers in one JVM cannot both find no listener and launch two servers.
     */
    static synchronized void ensureStarted() throws Exception {
        if (listening()) return;
        // This is the running JVM's own launcher, which can run a single .java source file. The
        // paths are relative, so the working directory must be the repository root.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "stubs/server/PodcastServer.java", "8081")
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        // Only a server that this JVM launched is stopped at exit. A server that was already
        // listening is left running.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            process.destroy();
            try {
                process.waitFor(); // the next test JVM must not find this server still listening
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }));
        // Up to 100 probes 200 ms apart, which is about 20 seconds.
        for (int i = 0; i < 100 && !listening(); i++) Thread.sleep(200);
        if (!listening()) throw new IllegalStateException("stand-in server did not start");
    }

    private static boolean listening() {
        try (Socket s = new Socket("127.0.0.1", 8081)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

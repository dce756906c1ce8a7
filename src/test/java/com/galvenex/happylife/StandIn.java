package com.galvenex.happylife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

/**
 * Starts the stand-in server (stubs/server) once per JVM as its own process, with the system
 * properties standin.classpath, standin.keystore, standin.password and standin.data that the pom
 * gives the tests; its output goes to target/standin.log. A test that needs other content restarts
 * it on another data file and back.
 */
public class StandIn {

    private static Process process;

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(StandIn::stop));
    }

    public static synchronized void start() {
        if (process != null) {
            return;
        }
        if (listening()) {
            throw new IllegalStateException("port 443 is taken: is a stand-in server of another run still running?");
        }
        File log = new File("target/standin.log");
        try {
            process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "-cp", System.getProperty("standin.classpath"), "standin.Server",
                    System.getProperty("standin.keystore"), System.getProperty("standin.password"),
                    System.getProperty("standin.data"))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
            for (int i = 0; i < 100 && process.isAlive() && !listening(); i++) {
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (!listening()) {
            stop();
            throw new IllegalStateException("the stand-in server did not start, see " + log.getAbsolutePath());
        }
    }

    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            process = null;
        }
    }

    /** Restarts the server on another data file; gives the file it ran on. */
    public static synchronized String restart(String data) {
        String was = System.getProperty("standin.data");
        System.setProperty("standin.data", data);
        stop();
        start();
        return was;
    }

    /** Writes target/name: the current data file with the change made; gives its path. */
    public static String changed(String name, Consumer<JsonObject> change) throws IOException {
        JsonObject content;
        try (FileReader in = new FileReader(System.getProperty("standin.data"), StandardCharsets.UTF_8)) {
            content = new Gson().fromJson(in, JsonObject.class);
        }
        change.accept(content);
        File file = new File("target", name);
        Files.write(file.toPath(), content.toString().getBytes(StandardCharsets.UTF_8));
        return file.getAbsolutePath();
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

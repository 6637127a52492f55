package me.andy.shopshelves;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Starts the real start (launcher, Mixin, stand-in server) in a fresh JVM in its own run folder and feeds it console lines. */
final class ServerRun {
    /**
     * The world, config and log.txt live here and persist between run calls, which the restart
     * test relies on.
     */
    final Path dir;
    /** The started JVM's classpath; a test may put another mod's folder in front. */
    String classpath = System.getProperty("java.class.path");

    ServerRun() {
        try {
            dir = Files.createTempDirectory("shopshelves-run");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the lines (then stop) and returns what the server printed, then its log (kept apart, so no log line cuts into the output). */
    String run(String... lines) {
        try {
            // The proxy properties send HTTPS requests from the server to localhost port 9 instead
            // of out to the network.
            List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-Dhttps.proxyHost=localhost", "-Dhttps.proxyPort=9", "-cp", classpath,
                    "net.fabricmc.loader.impl.launch.knot.KnotServer"));
            Path input = dir.resolve("input.txt");
            // The trailing stop makes the server exit after the lines, so its output stream
            // closes.
            Files.writeString(input, String.join("\n", lines) + "\nstop\n");
            // stderr goes to log.txt rather than a pipe, so it can neither mix into the output nor
            // fill an unread buffer.
            Process process = new ProcessBuilder(command).directory(dir.toFile())
                    .redirectInput(input.toFile()).redirectError(dir.resolve("log.txt").toFile()).start();
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // The run fails if the process is still alive after 120 seconds or exits non-zero.
            if (!process.waitFor(120, TimeUnit.SECONDS) || process.exitValue() != 0) throw new AssertionError("server failed:\n" + out + file("log.txt"));
            return out + file("log.txt");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    String file(String path) {
        try {
            return Files.readString(dir.resolve(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

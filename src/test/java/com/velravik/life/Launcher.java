package com.velravik.life;

import android.content.Intent;

import com.velravik.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The start: does the host's part and no more. Starts the stand-ins, opens the launcher activity as Android does
 * (Robolectric creates the application from the manifest), then runs the user's commands from standard input, one
 * a line:
 * <pre>
 * tap ID-NAME|TEXT         type ID-NAME TEXT        back          wait MILLIS       advance MILLIS
 * start ACTIVITY [key=value ...]                    broadcast ACTION [key=value ...]
 * screen                   quit
 * </pre>
 * Run it with {@code mvn -q -Pstart test-compile exec:exec} (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * The user's lines, read from the start so that none typed during start-up is lost; EOF ends with "quit".
     * Robolectric loads this class again in its sandbox, so the queue is handed over through the system properties.
     */
    private static final String LINES_KEY = "launcher.lines";

    public static void main(String[] args) {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        System.getProperties().put(LINES_KEY, lines);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                String line;
                while ((line = in.readLine()) != null) {
                    lines.add(line);
                }
            } catch (IOException e) {
                System.out.println("error: " + e);
            }
            lines.add("quit");
        }, "launcher-input");
        reader.setDaemon(true);
        reader.start();
        System.exit(new JUnitCore().run(Launcher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        BlockingQueue<String> lines = (BlockingQueue<String>) System.getProperties().get(LINES_KEY);
        StubServers.start();
        AppDriver driver = new AppDriver();
        driver.launch();
        System.out.print(driver.screen(new File("target/screens")));
        System.out.println("> ready");
        while (true) {
            String line = lines.take().trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            try {
                switch (words[0]) {
                    case "tap":
                        System.out.println(driver.tap(rest) ? "tapped " + rest : "no view " + rest);
                        break;
                    case "type": {
                        String[] parts = rest.split("\\s+", 2);
                        System.out.println(driver.type(parts[0], parts.length > 1 ? parts[1] : "")
                                ? "typed into " + parts[0] : "no text field " + parts[0]);
                        break;
                    }
                    case "back":
                        driver.back();
                        break;
                    case "wait":
                        driver.settle(Long.parseLong(rest));
                        break;
                    case "advance":
                        driver.advance(Long.parseLong(rest));
                        break;
                    case "start": {
                        String[] parts = rest.split("\\s+", 2);
                        driver.start(parts[0], extras(parts.length > 1 ? parts[1] : ""));
                        break;
                    }
                    case "broadcast": {
                        String[] parts = rest.split("\\s+", 2);
                        Intent intent = new Intent(parts[0]);
                        for (Map.Entry<String, String> e : extras(parts.length > 1 ? parts[1] : "").entrySet()) {
                            intent.putExtra(e.getKey(), e.getValue());
                        }
                        driver.broadcast(intent);
                        break;
                    }
                    case "screen":
                        System.out.print(driver.screen(new File("target/screens")));
                        break;
                    case "quit":
                        return;
                    case "gesture": {
                        String[] parts = rest.split("\\s+", 2);
                        driver.gesture(parts[0], parts[1]);
                        break;
                    }
                    case "pick":
                        driver.pick(new File(rest));
                        break;
                    default:
                        System.out.println("unknown command: " + words[0]);
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
                for (StackTraceElement frame : e.getStackTrace()) {
                    if (frame.getClassName().startsWith("com.velravik")) {
                        System.out.println("    at " + frame);
                    }
                }
            }
        }
    }

    private static Map<String, String> extras(String text) {
        Map<String, String> extras = new LinkedHashMap<>();
        for (String pair : text.trim().split("\\s+")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                extras.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return extras;
    }
}

package com.velravik.life;

import android.content.Intent;

import com.velravik.stubs.StubServers;
import com.velravik.stubs.platform.DoorbellPush;
import com.velravik.stubs.platform.AccountCommands;
import com.velravik.stubs.platform.DeviceCommands;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: does the host's part and no more. Starts the stand-ins, opens the launcher activity as Android does
 * (Robolectric creates the application from the manifest), then runs the user's commands from standard input, one
 * a line:
 * <pre>
 * tap ID-NAME|TEXT [left|right]   tap X Y        type ID-NAME TEXT     back     wait MILLIS     advance MILLIS
 * start ACTIVITY [key=value ...]                    broadcast ACTION [key=value ...]
 * drag X1 Y1 X2 Y2 ...     endsession ACCOUNT       screen                   quit
 * camera-frame TEXT        (a frame with TEXT's QR code)
 * wifi SSID|- [SSID ...]   (the phone's Wi-Fi network, and the others in its scans)
 * tap-title left|right|second-right|right-text     (the title bar's buttons, which have no id)
 * double-tap ID-NAME|TEXT  (two taps 150 ms apart, as on the NVR screen's channel tile)
 * device ID on|off        (a stand-in device plugged in or unplugged: online or offline)
 * </pre>
 * In a line, {code ACCOUNT} stands for the last code that the platform stand-in sent to that account (as read
 * from the text message or mail); endsession has the platform end the account's session (forced offline).
 * A start extra {@code key:full.ClassName=JSON} is that class's object.
 * Run it with {@code mvn -q -Pstart test-compile && java @target/launcher.args} (README).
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
        org.junit.runner.Result result = new JUnitCore().run(Launcher.class);
        result.getFailures().forEach(failure -> System.out.println("error: " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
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
            line = withCodes(line);
            String[] words = line.split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            try {
                switch (words[0]) {
                    case "tap": {
                        String[] parts = rest.split("\\s+");
                        String last = parts[parts.length - 1];
                        if (parts.length == 2 && parts[0].matches("\\d+") && last.matches("\\d+")) {
                            driver.touch(Float.parseFloat(parts[0]), Float.parseFloat(last));
                            System.out.println("tapped at " + rest);
                        } else if (driver.find(rest) == null && parts.length > 1 && last.matches("left|right")) {
                            String name = rest.substring(0, rest.length() - last.length()).trim();
                            System.out.println(driver.tapSide(name, last) ? "tapped " + rest : "not on screen: " + name);
                        } else {
                            System.out.println(driver.tap(rest) ? "tapped " + rest : "not on screen: " + rest);
                        }
                        break;
                    }
                    case "type": {
                        String[] parts = rest.split("\\s+", 2);
                        System.out.println(driver.type(parts[0], parts.length > 1 ? parts[1] : "")
                                ? "typed into " + parts[0] : "no text field on screen: " + parts[0]);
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
                            putExtra(intent, e.getKey(), e.getValue());
                        }
                        driver.broadcast(intent);
                        break;
                    }
                    case "camera-frame":
                        System.out.println(driver.cameraFrame(rest) ? "frame shown" : "no camera picture");
                        break;
                    case "double-tap":
                        System.out.println(driver.doubleTap(rest) ? "double-tapped " + rest : "not on screen: " + rest);
                        break;
                    case "hold":
                        System.out.println(driver.hold(rest) ? "held " + rest : "not on screen: " + rest);
                        break;
                    case "tap-title":
                        System.out.println(driver.tapTitle(rest) ? "tapped title " + rest : "no title button " + rest);
                        break;
                    case "wifi": {
                        String[] names = rest.split("\\s+");
                        driver.wifi(names[0], java.util.Arrays.copyOfRange(names, 1, names.length));
                        break;
                    }
                    case "drag": {
                        String[] parts = rest.split("\\s+");
                        float[] points = new float[parts.length];
                        for (int i = 0; i < parts.length; i++) {
                            points[i] = Float.parseFloat(parts[i]);
                        }
                        driver.drag(points);
                        break;
                    }
                    case "endsession":
                        AccountCommands.endSession(rest);
                        System.out.println("[platform stand-in] session of " + rest + " ended");
                        break;
                    case "share": {
                        String[] parts = rest.split("\\s+");
                        System.out.println(DeviceCommands.shareByOwner(parts[0], parts[1])
                                ? "[platform stand-in] " + parts[0] + " shared with " + parts[1] : "nobody owns " + parts[0]);
                        break;
                    }
                    case "network":
                        driver.network("on".equals(rest));
                        break;
                    case "notification":
                        System.out.println(rest.isEmpty() ? "notifications: " + driver.notifications()
                                : driver.openNotification(rest) ? "opened notification " + rest : "no notification " + rest);
                        break;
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
                    case "ring": { // a doorbell's call; another device's motion alarm
                        AppDriver.playable(R.raw.doorbell);
                        String pushId = DoorbellPush.ring(rest);
                        System.out.println(pushId == null ? "[push stand-in] motion alarm of " + rest : "[push stand-in] call " + pushId);
                        break;
                    }
                    case "lock":
                        driver.screenLock("on".equals(rest));
                        break;
                    case "pick":
                        driver.pick(new File(rest));
                        break;
                    case "device": { // the device is unplugged or plugged in again
                        String[] parts = rest.split("\\s+");
                        com.velravik.stubs.StubDevices.setOnline(parts[0], "on".equals(parts[1]));
                        System.out.println("device " + parts[0] + " " + parts[1]);
                        break;
                    }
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

    /** Puts in, for each {code ACCOUNT}, the last code that the platform stand-in sent to that account. */
    private static String withCodes(String line) {
        Matcher m = Pattern.compile("\\{code (\\S+)\\}").matcher(line);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String code = AccountCommands.lastCode(m.group(1));
            m.appendReplacement(out, code == null ? "" : code);
        }
        return m.appendTail(out).toString();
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

    /**
     * A push message extra ({@code ...extra.EXTRA_PUSH_MSG=DEVICE_ID}) is the doorbell call that the push stand-in
     * makes for that device (its ring sound known to the host's player), for another device its motion alarm; other
     * extras are strings.
     */
    private static void putExtra(Intent intent, String key, String value) {
        if (key.equals("com.velravik.video.sdk.extra.EXTRA_PUSH_MSG")) {
            AppDriver.playable(R.raw.doorbell);
            intent.putExtra(key, DoorbellPush.message(value));
        } else {
            intent.putExtra(key, value);
        }
    }
}

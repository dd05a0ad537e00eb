package com.velravik.life;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the host's part for the app under Robolectric, as Android would: opens the launcher activity, starts the
 * activities and services that the app asks for, hands results back, and lets a user (the launcher) or a test tap,
 * type, go back and look at the screen.
 */
public class AppDriver {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<ActivityController<? extends Activity>, Integer> requestCodes = new HashMap<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int screenCount;
    private Toast shownToast;
    /** The application of the JVM's previous test: its countdown timers would tick into this test's screens. */
    private static Application previousApp;

    public AppDriver() {
        if (previousApp instanceof VelravikLife && previousApp != app) {
            ((VelravikLife) previousApp).cancelCountDownTimerOfFind();
            ((VelravikLife) previousApp).cancelCountDownTimerOfRegist();
        }
        previousApp = app;
    }

    /** Opens the activity that the manifest names as launcher. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        }
        open(intent, -1);
        settle(300);
        return current();
    }

    /**
     * Starts an activity by (simple or full) class name, as another app or the system would. An extra named
     * {@code key:full.ClassName} is that class's object read from its JSON value (as the caller's object would come).
     */
    public Activity start(String className, Map<String, String> extras) {
        Intent intent = new Intent().setClassName(app, fullName(className)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (Map.Entry<String, String> e : extras.entrySet()) {
            int colon = e.getKey().indexOf(':');
            if (colon < 0) {
                intent.putExtra(e.getKey(), e.getValue());
                continue;
            }
            try {
                Class<?> type = Class.forName(e.getKey().substring(colon + 1));
                intent.putExtra(e.getKey().substring(0, colon), (java.io.Serializable) new com.google.gson.Gson().fromJson(e.getValue(), type));
            } catch (ClassNotFoundException ex) {
                throw new IllegalArgumentException(ex);
            }
        }
        open(intent, -1);
        settle(300);
        return current();
    }

    /** Sends a broadcast the way the system (or the push service) would. */
    public void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        settle(300);
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Turns the phone: the top activity is made again from its saved state, as Android does. */
    public void recreate() {
        stack.get(stack.size() - 1).recreate();
        settle(300);
    }

    /** Taps the view whose id name or text is the given word in the topmost window. */
    public boolean tap(String idOrText) {
        View view = find(idOrText);
        if (view == null) {
            return false;
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View
                && !(view.getParent() instanceof AdapterView) && !(view instanceof android.widget.CompoundButton)) {
            view = (View) view.getParent();
        }
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (!view.hasOnClickListeners() && !(row.getParent() instanceof AdapterView)) {
            // Nothing around it listens for clicks (a label over a button, a view that reads touches): a finger
            // on its middle.
            return tapSide(idOrText, "middle");
        }
        if (row.getParent() instanceof AdapterView && !view.hasOnClickListeners()
                && !(view instanceof android.widget.CompoundButton)) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        settle(300);
        return true;
    }

    /**
     * Touches the view with this id name or text where a finger would: at its middle, or in the middle of its
     * left or right half (for views that draw their parts themselves, such as the Phone/E-mail switch).
     */
    public boolean tapSide(String idOrText, String side) {
        View view = find(idOrText);
        if (view == null) {
            return false;
        }
        touch(view.getRootView(), at(view, "left".equals(side) ? 0.25f : "right".equals(side) ? 0.75f : 0.5f));
        return true;
    }

    /** The point in the window at this fraction of the view's width, halfway down it. */
    private static float[] at(View view, float across) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() * across, at[1] + view.getHeight() / 2f};
    }

    /** Touches the topmost window at (x, y), in pixels from its top left corner, as a finger does. */
    public void touch(float x, float y) {
        List<View> windows = windows();
        if (!windows.isEmpty()) {
            touch(windows.get(windows.size() - 1), x, y);
        }
    }

    /** Draws a finger over the topmost window through the points x1 y1 x2 y2 ..., as on a pattern lock. */
    public void drag(float... points) {
        List<View> windows = windows();
        if (!windows.isEmpty()) {
            touch(windows.get(windows.size() - 1), points);
        }
    }

    private void touch(View root, float... points) {
        long start = SystemClock.uptimeMillis();
        send(root, start, 0, MotionEvent.ACTION_DOWN, points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            for (int step = 1; step <= 10; step++) {
                send(root, start, i * 50 + step, MotionEvent.ACTION_MOVE, points[i - 2] + (points[i] - points[i - 2]) * step / 10,
                        points[i - 1] + (points[i + 1] - points[i - 1]) * step / 10);
            }
        }
        settle(50);
        send(root, start, points.length * 50 + 60, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
        settle(300);
    }

    private static void send(View root, long start, long after, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(start, start + after, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Types text into the view with this id name (or the first text field inside it: android:id/custom of a dialog). */
    public boolean type(String idName, String text) {
        View view = firstEditText(find(idName));
        if (!(view instanceof EditText)) {
            return false;
        }
        view.requestFocus(); // as the user's touch on the field before typing
        ((EditText) view).setText(text);
        settle(100);
        return true;
    }

    public void back() {
        Activity top = current();
        List<View> windows = windows();
        View last = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        if (top != null && last != null && last != top.getWindow().getDecorView()) {
            // A dialog or pop-up on top takes the key first, as on Android.
            last.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            last.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        } else if (top != null) {
            top.onBackPressed();
        }
        settle(300);
    }

    /**
     * Lets time pass: runs the main looper while background threads (HTTP to the stand-ins) do their work, and
     * starts, finishes and resumes activities and services as they ask.
     */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** Also moves the main looper's clock, for timers (countdowns, delayed jumps), with a frame each 16 ms. */
    public void advance(long millis) {
        for (long moved = 0; moved < millis; moved += 16) {
            ShadowLooper.idleMainLooper(Math.min(16, millis - moved), java.util.concurrent.TimeUnit.MILLISECONDS);
            for (View window : windows()) {
                animate(window);
            }
        }
        settle(100);
    }

    /**
     * A device's frame for the view animations on screen: each takes its state at the looper's clock, and one whose
     * time is over ends (onAnimationEnd). Robolectric draws no frames; its own runner of view animations gives up on
     * one whose start is set after setAnimation (Animation.startNow).
     */
    private static void animate(View view) {
        android.view.animation.Animation animation = view.getAnimation();
        if (animation != null && animation.getStartTime() != android.view.animation.Animation.START_ON_FIRST_FRAME
                && view.getParent() instanceof View) {
            if (!animation.isInitialized()) {
                View parent = (View) view.getParent();
                animation.initialize(view.getWidth(), view.getHeight(), parent.getWidth(), parent.getHeight());
            }
            boolean more = animation.getTransformation(android.view.animation.AnimationUtils.currentAnimationTimeMillis(),
                    new android.view.animation.Transformation());
            if (!more && !animation.getFillAfter() && view.getAnimation() == animation) {
                view.clearAnimation();
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            animate(((ViewGroup) view).getChildAt(i));
        }
    }

    private void follow() {
        for (View window : windows()) {
            endScrolls(window);
            surfaces(window);
            animate(window);
        }
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
                changed = true;
            }
            Intent stopped;
            while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> controller = services.remove(stopped.getComponent().getClassName());
                if (controller != null) {
                    controller.destroy();
                }
            }
            Activity top = current();
            if (top != null) {
                ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
                if (next != null) {
                    // Robolectric records each start twice (with and without its request code): once is enough.
                    shadowOf(app).getNextStartedActivity();
                    open(next.intent, next.requestCode);
                    changed = true;
                    continue;
                }
            }
            Intent fromApp = shadowOf(app).getNextStartedActivity();
            if (fromApp != null) {
                open(fromApp, -1);
                changed = true;
                continue;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    finish(i);
                    changed = true;
                    break;
                }
            }
        }
        ShadowLooper.idleMainLooper();
        if (current() != null) { // the focused view, which Robolectric's activity does not follow
            shadowOf(current()).setCurrentFocus(current().getWindow().getDecorView().findFocus());
        }
    }

    /**
     * Lets a pager's page change run to its end, as its animation does on a device (here nothing draws frames and
     * the looper's clock stands still while the user acts).
     */
    private static void endScrolls(View view) {
        if (view instanceof ViewPager) {
            try {
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                Scroller scroller = (Scroller) field.get(view);
                if (scroller != null && !scroller.isFinished()) {
                    scroller.abortAnimation();
                    view.scrollTo(scroller.getCurrX(), scroller.getCurrY());
                    view.computeScroll();
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endScrolls(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("[launcher] no activity for " + intent);
                if (requestCode >= 0) {
                    unanswered = intent;
                    unansweredCode = requestCode;
                }
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setComponent(component);
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("[launcher] no class " + component.getClassName());
            return;
        }
        if (bringToFront(component, cls, intent)) {
            return;
        }
        // As Android: CLEAR_TASK acts only together with NEW_TASK.
        boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
        if (clearTask) {
            while (!stack.isEmpty()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
            }
        } else if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        requestCodes.put(controller, requestCode);
        controller.setup();
        if (stack.size() > 1 && !clearTask) {
            stack.get(stack.size() - 2).stop();
        }
    }

    /** As Android: a singleTask activity already in the task takes the intent, and those above it finish. */
    private boolean bringToFront(ComponentName component, Class<?> cls, Intent intent) {
        try {
            if (app.getPackageManager().getActivityInfo(component, 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        int existing = stack.size() - 1;
        while (existing >= 0 && stack.get(existing).get().getClass() != cls) {
            existing--;
        }
        if (existing < 0) {
            return false;
        }
        for (boolean top = true; stack.size() > existing + 1; top = false) {
            ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
            requestCodes.remove(above);
            (top ? above.pause().stop() : above).destroy();
        }
        stack.get(existing).newIntent(intent).restart().start().resume();
        return true;
    }

    private void finish(int index) {
        if (index + 1 < stack.size()) { // as Android: a result for an activity that has finished is dropped
            requestCodes.put(stack.get(index + 1), -1);
        }
        ActivityController<? extends Activity> controller = stack.remove(index);
        Activity finished = controller.get();
        boolean wasTop = index == stack.size();
        if (wasTop) { // one below the top was paused and stopped when covered
            controller.pause();
        }
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            int requestCode = requestCodes.remove(controller);
            if (requestCode >= 0) {
                shadowOf(below.get()).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(),
                        shadowOf(finished).getResultIntent());
            }
            below.restart().start().resume();
        }
        (wasTop ? controller.stop() : controller).destroy();
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            return;
        }
        try {
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            System.out.println("[launcher] no service " + name);
        }
    }

    /** The windows on screen, topmost last: activities, dialogs, pop-ups. */
    @SuppressWarnings("unchecked")
    public List<View> windows() {
        try {
            Field field = WindowManagerGlobal.class.getDeclaredField("mViews");
            field.setAccessible(true);
            List<View> views = new ArrayList<>((List<View>) field.get(WindowManagerGlobal.getInstance()));
            views.removeIf(v -> !v.isShown() || !ours(v));
            return views;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The view with this id name or text in the topmost window (a user touches no window under it), or null. */
    public View find(String idOrText) {
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        List<View> windows = windows();
        return windows.isEmpty() ? null : find(windows.get(windows.size() - 1), id, idOrText);
    }

    /** Shown, and not a page that a pager keeps beside the one on screen. */
    private static boolean onScreen(View view) {
        if (!view.isShown()) {
            return false;
        }
        if (view.getParent() instanceof ViewPager) {
            View pager = (View) view.getParent();
            int left = view.getLeft() - pager.getScrollX();
            return left > -pager.getWidth() / 2 && left < pager.getWidth() / 2;
        }
        return true;
    }

    private View find(View view, int id, String text) {
        if (!onScreen(view)) {
            return null;
        }
        if ((id != 0 && view.getId() == id)
                || (view instanceof TextView && text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts of the topmost window, with the id name of each view where it has one. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        List<View> windows = windows();
        if (!windows.isEmpty()) {
            collect(windows.get(windows.size() - 1), texts);
        }
        return texts;
    }

    private void collect(View view, List<String> texts) {
        if (!onScreen(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = view.getId() > 0 ? idName(view.getId()) : null;
            CharSequence text = ((TextView) view).getText();
            if (((TextView) view).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod) {
                text = text.toString().replaceAll(".", "\u2022");
            }
            texts.add((name != null ? name + ": " : "") + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private String idName(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Prints the current activity and its visible texts, and saves the topmost window as a PNG. */
    public String screen(File dir) throws IOException {
        StringBuilder out = new StringBuilder();
        Activity top = current();
        out.append("activity: ").append(top == null ? "none" : top.getClass().getName());
        if (stack.size() > 1) {
            out.append("  (over");
            for (int i = stack.size() - 2; i >= 0; i--) {
                out.append(' ').append(stack.get(i).get().getClass().getSimpleName());
            }
            out.append(')');
        }
        out.append('\n');
        for (String text : texts()) {
            out.append("  ").append(text).append('\n');
        }
        // A toast shows for a few seconds: one already printed is gone by now.
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != shownToast) {
            out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            shownToast = toast;
        }
        List<View> windows = windows();
        if (!windows.isEmpty()) {
            View root = windows.get(windows.size() - 1);
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                // A device measures and lays out again before its first draw (the first traversal only sizes the
                // new surface): views that read their size in onMeasure see it then.
                forceLayout(root);
                root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
                root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                dir.mkdirs();
                File file = new File(dir, String.format("%03d-%s.png", ++screenCount,
                        top == null ? "none" : top.getClass().getSimpleName()));
                try (FileOutputStream stream = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                }
                out.append("  saved ").append(file.getPath()).append('\n');
            }
        }
        return out.toString();
    }

    private static void forceLayout(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                forceLayout(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private String fullName(String className) {
        if (className.contains(".")) {
            return className.startsWith(".") ? app.getPackageName() + className : className;
        }
        for (String pkg : new String[]{".activity.", ".zbar.", ".gesturelock."}) {
            try {
                Class.forName(app.getPackageName() + pkg + className);
                return app.getPackageName() + pkg + className;
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        return app.getPackageName() + ".activity." + className;
    }
    /**
     * Hands the preview callback of the camera picture on screen a frame as the camera would: a greyscale (Y800)
     * frame of the preview size with the QR code of this text in its middle.
     */
    public boolean cameraFrame(String text) throws Exception {
        for (View window : windows()) {
            View preview = findPreview(window);
            if (preview == null) {
                continue;
            }
            android.hardware.Camera camera = null;
            android.hardware.Camera.PreviewCallback callback = null;
            for (Field field : preview.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                if (field.getType() == android.hardware.Camera.class) {
                    camera = (android.hardware.Camera) field.get(preview);
                } else if (field.getType() == android.hardware.Camera.PreviewCallback.class) {
                    callback = (android.hardware.Camera.PreviewCallback) field.get(preview);
                }
            }
            android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
            int side = Math.min(size.width, size.height) / 3;
            com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, side, side);
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            java.util.Arrays.fill(frame, (byte) 0xff);
            int left = (size.width - side) / 2;
            int top = (size.height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (code.get(x, y)) {
                        frame[(top + y) * size.width + left + x] = 0;
                    }
                }
            }
            callback.onPreviewFrame(frame, camera);
            settle(300);
            return true;
        }
        return false;
    }

    private static View findPreview(View view) {
        if (view instanceof android.view.SurfaceView && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findPreview(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
    /**
     * Puts the phone on a Wi-Fi network as the system would ("-": Wi-Fi off; the mobile network stays as it is) and
     * gives its scans the networks in sight, this one first; a device's own access point is named "VL-" and its id.
     */
    public void wifi(String joined, String... others) {
        java.util.List<android.net.wifi.ScanResult> scans = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (!"-".equals(joined)) {
            names.add(joined);
        }
        names.addAll(java.util.Arrays.asList(others));
        for (String name : names) {
            android.net.wifi.ScanResult scan = new android.net.wifi.ScanResult();
            scan.SSID = name;
            scan.capabilities = "[WPA2-PSK-CCMP][ESS]";
            scan.level = -50 - 10 * scans.size();
            scans.add(scan);
        }
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(scans);
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        boolean on = !"-".equals(joined);
        if (on) {
            shadowOf(info).setSSID(joined); // getSSID() puts the quotes around it as Android does
            shadowOf(info).setNetworkId(Math.abs(joined.hashCode() % 100) + 1);
        }
        shadowOf(wifi).setConnectionInfo(info);
        android.net.DhcpInfo dhcp = new android.net.DhcpInfo(); // 192.168.1.100 on the network, as the system hands out
        dhcp.ipAddress = on ? 0x6401a8c0 : 0;
        shadowOf(wifi).setDhcpInfo(dhcp);
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo was = connectivity.getNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI);
        boolean changed = (was != null && was.isConnected()) != on || (on && !joined.equals(wifiNetwork));
        android.net.NetworkInfo now = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                on ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, on);
        shadowOf(connectivity).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, now);
        com.velravik.stubs.StubDevices.phoneNetwork = on ? joined : null;
        wifiNetwork = on ? joined : null;
        if (changed) {
            connectivityChanged(now);
        }
        settle(100);
    }

    /** The Wi-Fi network that the phone joined, as this run set it. */
    private String wifiNetwork;

    /** The system's sticky broadcast when a network connects or disconnects (receivers ask the manager the rest). */
    private void connectivityChanged(android.net.NetworkInfo info) {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Intent intent = new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(android.net.ConnectivityManager.EXTRA_NETWORK_INFO, info)
                .putExtra(android.net.ConnectivityManager.EXTRA_NETWORK_TYPE, info.getType());
        if (connectivity.getActiveNetworkInfo() == null || !connectivity.getActiveNetworkInfo().isConnected()) {
            intent.putExtra(android.net.ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        }
        app.sendStickyBroadcast(intent);
    }
    /** Taps a button of the title bar on screen, which has no id: left, right, second-right or right-text. */
    public boolean tapTitle(String which) throws ReflectiveOperationException {
        String field = "right-text".equals(which) ? "mRightTextView" : "second-right".equals(which) ? "mSecondRightImageView"
                : "left".equals(which) ? "mLeftImageView" : "mRightImageView";
        List<View> windows = windows();
        View bar = windows.isEmpty() ? null : findTitleBar(windows.get(windows.size() - 1));
        if (bar == null) {
            return false;
        }
        Field f = bar.getClass().getDeclaredField(field);
        f.setAccessible(true);
        View button = (View) f.get(bar);
        if (button == null || !button.isShown()) {
            return false;
        }
        button.performClick();
        settle(300);
        return true;
    }

    private static View findTitleBar(View view) {
        if (view instanceof com.velravik.life.view.TitleBar && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTitleBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Intent unanswered;
    private int unansweredCode = -1;

    /** Draws a pattern on the view with this id name: dots 0-8 row by row, e.g. "0124". */
    public void gesture(String idName, String dots) {
        View view = find(idName);
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length(); i++) {
            int dot = dots.charAt(i) - '0';
            float x = (view.getWidth() - cell * 3) / 2 + cell * (dot % 3 + 0.5f);
            float y = (view.getHeight() - cell * 3) / 2 + cell * (dot / 3 + 0.5f);
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, i == 0
                    ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length() - 1) {
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        settle(300);
    }

    /**
     * Plays the system's picture picker, camera or cropper for the last request that no activity here answers:
     * hands this image back to onActivityResult as they would.
     */
    public void pick(File image) throws IOException {
        Intent asked = unanswered;
        Intent data = new Intent();
        if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            android.net.Uri out = asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            java.nio.file.Files.copy(image.toPath(), new File(out.getPath()).toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } else if ("com.android.camera.action.CROP".equals(asked.getAction())) {
            byte[] bytes = java.nio.file.Files.readAllBytes(new File(asked.getData().getPath()).toPath());
            Bitmap picture = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            data.putExtra("data", Bitmap.createScaledBitmap(picture, asked.getIntExtra("outputX", 200),
                    asked.getIntExtra("outputY", 200), true));
        } else {
            data.setData(android.net.Uri.fromFile(image));
        }
        unanswered = null;
        shadowOf(current()).callOnActivityResult(unansweredCode, Activity.RESULT_OK, data);
        settle(300);
    }

    {
        // The host's media system: every sound source plays, one second long.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Starts the stand-ins and gives a new account of the platform's, logged in and stored as LoginActivity leaves it. */
    public static String loggedInAccount() {
        com.velravik.stubs.StubServers.start();
        String account = com.velravik.video.sdk.platform.entity.SessionCalls.newAccount();
        com.velravik.life.db.util.UserInfoDBUtil.saveLoginUser(account, "secret1", "86",
                com.velravik.life.db.entity.UserInfoEntity.AccountType.EMAIL, true, true, System.currentTimeMillis());
        return account;
    }

    /** Lets the host's media player play this raw resource of the app (a ring tone), as a phone would. */
    public static void playable(int rawId) {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                "android.resource://" + app.getPackageName() + "/" + rawId),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
    }

    private static View firstEditText(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = firstEditText(((ViewGroup) view).getChildAt(i));
            if (found instanceof EditText) {
                return found;
            }
        }
        return view;
    }

    /** Holds a finger on the middle of the view with this id name or text (a long press). */
    public boolean hold(String idOrText) {
        View view = find(idOrText);
        if (view == null) {
            return false;
        }
        float[] middle = at(view, 0.5f);
        long start = SystemClock.uptimeMillis();
        long held = android.view.ViewConfiguration.getTapTimeout()
                + android.view.ViewConfiguration.getLongPressTimeout() + 100;
        send(view.getRootView(), start, 0, MotionEvent.ACTION_DOWN, middle[0], middle[1]);
        advance(held);
        send(view.getRootView(), start, held, MotionEvent.ACTION_UP, middle[0], middle[1]);
        settle(300);
        return true;
    }

    /**
     * Taps the middle of the view with this id name or text twice, 150 ms apart by the events' times, with no turn
     * of the looper between the taps: a frame drawn between two taps would move the clock by 15 ms and could let
     * the first tap count as a single one.
     */
    public boolean doubleTap(String idOrText) {
        View view = find(idOrText);
        if (view == null) {
            return false;
        }
        float[] middle = at(view, 0.5f);
        long start = SystemClock.uptimeMillis();
        for (long down : new long[] {start, start + 150}) {
            send(view.getRootView(), down, 0, MotionEvent.ACTION_DOWN, middle[0], middle[1]);
            send(view.getRootView(), down, 60, MotionEvent.ACTION_UP, middle[0], middle[1]);
        }
        settle(300);
        return true;
    }

    /** Turns the phone's screen lock on or off (a ring then shows the lock-screen dialog or the call screen). */
    public void screenLock(boolean on) {
        shadowOf((android.app.KeyguardManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(on);
    }

    /** The status bar's notifications, each as "title: text". */
    public List<String> notifications() {
        List<String> shown = new ArrayList<>();
        for (android.app.Notification n : shadowOf((android.app.NotificationManager) app.getSystemService(
                android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            shown.add(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + ": "
                    + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        }
        return shown;
    }

    /** Taps the notification whose title or text holds this text: the system starts its intent in a new task. */
    public boolean openNotification(String text) {
        for (android.app.Notification n : shadowOf((android.app.NotificationManager) app.getSystemService(
                android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if ((n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + ": "
                    + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)).contains(text)) {
                app.startActivity(shadowOf(n.contentIntent).getSavedIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                settle(300);
                return true;
            }
        }
        return false;
    }

    private final Map<View, String> surfaceSizes = new java.util.WeakHashMap<>();
    private static boolean nioLookedUp;

    /**
     * The window system's part for surface views (a video player's): a shown one with a size gets its surface's
     * size (surfaceChanged; Robolectric's holder has no surface to create), a hidden one loses it (surfaceDestroyed).
     */
    private void surfaces(View view) {
        if (view instanceof android.view.SurfaceView) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = ((org.robolectric.shadows.ShadowSurfaceView)
                    org.robolectric.shadow.api.Shadow.extract(view)).getFakeSurfaceHolder();
            if (!nioLookedUp) {
                // The host's native graphics look up the NIO buffer classes once, at their first use: here, on the
                // main thread, before a player's thread copies frames (that lookup has aborted the JVM there).
                nioLookedUp = true;
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsFromBuffer(java.nio.ByteBuffer.allocate(4));
            }
            String size = view.getWidth() + "x" + view.getHeight();
            if (view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
                if (!size.equals(surfaceSizes.put(view, size))) {
                    holder.emitSurfaceChanged(android.graphics.PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                }
            } else if (surfaceSizes.remove(view) != null) {
                for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceDestroyed(holder);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Draws a finger over the window that shows this view (points in that window's pixels). */
    public void dragOn(String idOrText, float... points) {
        touch(find(idOrText).getRootView(), points);
    }

    /**
     * Whether a window is on screen: the top activity's or no activity's (those of the activities under it, and of an
     * earlier test's, never closed, are not).
     */
    private boolean ours(View root) {
        android.content.Context context = root.getContext();
        try {
            Field field = root.getClass().getDeclaredField("mWindow");
            field.setAccessible(true);
            Object window = field.get(root);
            if (window instanceof android.view.Window) {
                context = ((android.view.Window) window).getContext();
            }
        } catch (ReflectiveOperationException e) {
            // not a window's decor view: its own context tells
        }
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return true;
        }
        return context == current();
    }
    /**
     * The phone's network as a whole (airplane mode): off leaves it with no connection, on gives the mobile one; the
     * system tells the change.
     */
    public void network(boolean on) {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        boolean was = connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isConnected();
        android.net.NetworkInfo mobile = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                on ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
                android.net.ConnectivityManager.TYPE_MOBILE, 0, true, on);
        shadowOf(connectivity).setActiveNetworkInfo(on ? mobile : null);
        shadowOf(connectivity).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, mobile);
        if (was != on) {
            connectivityChanged(mobile);
            settle(100);
        }
    }
}

package com.velravik.life;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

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

    /** Starts an activity by (simple or full) class name, as another app or the system would. */
    public Activity start(String className, Map<String, String> extras) {
        Intent intent = new Intent().setClassName(app, fullName(className)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (Map.Entry<String, String> e : extras.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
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

    /** Taps the topmost visible view whose id name or text is the given word. */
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

    /** Types text into the view with this id name. */
    public boolean type(String idName, String text) {
        View view = find(idName);
        if (!(view instanceof EditText)) {
            return false;
        }
        ((EditText) view).setText(text);
        settle(100);
        return true;
    }

    public void back() {
        Activity top = current();
        if (top != null) {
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

    /** Also moves the main looper's clock, for timers (countdowns, delayed jumps). */
    public void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        settle(100);
    }

    private void follow() {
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

    private void finish(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        Activity finished = controller.get();
        boolean wasTop = index == stack.size();
        controller.pause();
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            int requestCode = requestCodes.remove(controller);
            if (requestCode >= 0) {
                shadowOf(below.get()).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(),
                        shadowOf(finished).getResultIntent());
            }
            below.restart().start().resume();
        }
        controller.stop().destroy();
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
            views.removeIf(v -> !v.isShown());
            return views;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public View find(String idOrText) {
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), id, idOrText);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Shown, and not a page that a pager keeps beside the one on screen. */
    private static boolean onScreen(View view) {
        if (!view.isShown()) {
            return false;
        }
        if (view.getParent() instanceof android.support.v4.view.ViewPager) {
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
            texts.add((name != null ? name + ": " : "") + ((TextView) view).getText());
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
        out.append("activity: ").append(top == null ? "none" : top.getClass().getName()).append('\n');
        for (String text : texts()) {
            out.append("  ").append(text).append('\n');
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            out.append("  toast: ").append(toast).append('\n');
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
}

package com.selnotor.assetsmonitor_family;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnotor.assetsmonitor_family.data.DataManager;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Does the host's part, as Android does it for the app: starts activities from intents in one
 * task, shows only those that do not finish in onCreate, destroys finished ones and resumes the
 * one below.
 */
public abstract class AppDriver {
    private static final Deque<ActivityController<? extends Activity>> task = new ArrayDeque<>();

    @After
    public void closeApp() {
        while (!task.isEmpty()) {
            task.pop().pause().stop().destroy();
        }
        DataManager.stop();
    }

    /** Starts the package's launcher activity and returns the screen that the user lands on. */
    public static Activity launch() {
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Starts an activity as the host does, then returns the screen on top. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        if (!task.isEmpty()) {
            task.peek().pause().stop();
        }
        // stopped activities that have finished are destroyed before the new one starts
        while (!task.isEmpty() && task.peek().get().isFinishing()) {
            task.pop().destroy();
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        task.push(controller);
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return top();
    }

    /** Follows what the screen on top did (started or finished) and returns the screen shown now. */
    public static Activity top() {
        idle();
        while (!task.isEmpty()) {
            Activity activity = task.peek().get();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return start(next);
            }
            if (!activity.isFinishing()) {
                return activity;
            }
            ActivityController<? extends Activity> finished = task.pop();
            if (finished.get().getWindow().getDecorView().isAttachedToWindow()) {
                finished.pause().stop();
            }
            finished.destroy();
            if (!task.isEmpty()) {
                task.peek().restart().resume();
            }
            idle();
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view of the screen on top and returns the screen shown then. */
    public static Activity click(int id) {
        task.peek().get().findViewById(id).performClick();
        return top();
    }

    /** The visible texts of a view tree, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}

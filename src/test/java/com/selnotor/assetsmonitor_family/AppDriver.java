package com.selnotor.assetsmonitor_family;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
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
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                shadowOf(activity).getNextStartedActivity();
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

    /**
     * Taps the visible view of the screen on top that shows the text (a row, where it stands in a
     * list) and returns the screen shown then.
     */
    public static Activity clickText(String text) {
        View view = find(task.peek().get().getWindow().getDecorView(), text);
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        }
        return top();
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the edit text of an EditableInfoItem. */
    public static void type(Activity activity, int itemId, String text) {
        ((EditText) activity.findViewById(itemId).findViewById(R.id.etInput)).setText(text);
    }

    /** Picks a value in the spinner of an EditableInfoItem. */
    public static void choose(Activity activity, int itemId, String value) {
        Spinner spinner = (Spinner) activity.findViewById(itemId).findViewById(R.id.spnInput);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(value)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new IllegalArgumentException(value);
    }

    /** Adds an asset from the home page through the new asset screen; a new organisation is typed after 其它. */
    public static Activity addAsset(String organization, String type, String amount, String start, String end, String rate) {
        Activity screen = clickText("添加");
        Spinner organizations = (Spinner) screen.findViewById(R.id.eiiInvestOrganization).findViewById(R.id.spnInput);
        boolean known = false;
        for (int i = 0; i < organizations.getCount(); i++) {
            known |= organizations.getItemAtPosition(i).equals(organization);
        }
        if (known) {
            choose(screen, R.id.eiiInvestOrganization, organization);
        } else {
            choose(screen, R.id.eiiInvestOrganization, "其它");
            type(screen, R.id.eiiInvestOrganization, organization);
        }
        type(screen, R.id.eiiInvestProject, "项目");
        choose(screen, R.id.eiiInvestType, type);
        type(screen, R.id.eiiInvestAmount, amount);
        type(screen, R.id.eiiInvestStartDate, start);
        type(screen, R.id.eiiInvestEndDate, end);
        type(screen, R.id.eiiInvestReturnRateExpected, rate);
        // histories are ordered by time: keep two changes apart
        SystemClock.sleep(2);
        return clickText("确定");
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

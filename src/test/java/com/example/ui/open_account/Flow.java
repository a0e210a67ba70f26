package com.example.ui.open_account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ui.open_account.models.OpenAccountModel;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/** What a user does on the screens of the wizard, for the tests. */
final class Flow {

    private Flow() {
    }

    /** A new user: no model, nothing stored. */
    static void reset() {
        OpenAccountModel.getModel().clearModel();
        RuntimeEnvironment.getApplication().getSharedPreferences("OpenAccount", Context.MODE_PRIVATE).edit().clear().commit();
        ShadowDialog.reset();
    }

    /** Stores the model as a step's onPause does; the next step's onCreate reads it back. */
    static void keep() {
        RuntimeEnvironment.getApplication().getSharedPreferences("OpenAccount", Context.MODE_PRIVATE).edit()
                .putString("Open Account", new Gson().toJson(OpenAccountModel.getModel().getData())).commit();
    }

    /** Opens a step the way its predecessor does, with no extras. */
    static <T extends Activity> T open(Class<T> step) {
        return Robolectric.buildActivity(step, new Intent(RuntimeEnvironment.getApplication(), step)).setup().get();
    }

    /** Opens a step and keeps its controller, to pause or recreate it. */
    static <T extends Activity> ActivityController<T> controller(Class<T> step) {
        return Robolectric.buildActivity(step, new Intent(RuntimeEnvironment.getApplication(), step)).setup();
    }

    static void type(Activity activity, int id, String text) {
        TextView field = activity.findViewById(id);
        field.setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A map of the given keys and values, in pairs. */
    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Taps a list field (textViewSpinner) and the entry showing the given text in the list it opens. */
    static void pick(Activity activity, int id, String entry) {
        pick(activity.findViewById(id), entry);
    }

    /** The same for a list field of a dialog. */
    static void pick(View field, String entry) {
        field.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = list.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (entry.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                shadowOf(list).clickOnItem(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(entry + " is not in the list");
    }

    /** The activity that the step started last, or null. */
    static Class<?> started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The message of the alert that show.showAlert put up last. */
    static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no alert shown", dialog);
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }
}

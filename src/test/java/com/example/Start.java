package com.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Html;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does what Android does when the user opens the app. It launches the manifest's launcher activity with the
 * "apply_URL" extra (system property apply.url, default the server stand-in on this machine) and writes what the screen
 * shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launch.putExtra("apply_URL", System.getProperty("apply.url", "http://127.0.0.1:8080/"));
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        drawWebViews(screen, canvas);
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Robolectric's WebView renders nothing: draw the HTML each one was given as the text it shows. */
    private static void drawWebViews(View view, Canvas canvas) {
        if (view instanceof WebView) {
            String html = Shadows.shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(14 * view.getResources().getDisplayMetrics().density);
            // nor does it take part in layout: it fills its parent's width below the view before it
            ViewGroup parent = (ViewGroup) view.getParent();
            View above = parent.getChildAt(parent.indexOfChild(view) - 1);
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            CharSequence shown = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
            StaticLayout text = StaticLayout.Builder.obtain(shown, 0, shown.length(), paint, width).build();
            int[] at = new int[2];
            above.getLocationInWindow(at);
            canvas.save();
            canvas.translate(at[0], at[1] + above.getHeight());
            text.draw(canvas);
            canvas.restore();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                drawWebViews(((ViewGroup) view).getChildAt(i), canvas);
            }
        }
    }
}

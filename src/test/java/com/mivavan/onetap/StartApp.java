/*
 * launch is shared with AppStartTest. start calls it, then walks the first screen's view tree to
 * print its visible texts. Finally it renders the decor view off screen into a bitmap of a fixed
 * 480 by 800 size.
 */
package com.mivavan.onetap;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, the Android host here: the Application named in the
 * manifest, then the activity the manifest marks MAIN/LAUNCHER. It prints the texts the first
 * screen shows and saves its picture to target/start.png. It is no test and asserts nothing:
 * run it with  mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Starts the launcher activity that the manifest names, as the launcher would. */
    public static Activity launch() throws Exception {
        // Restricting the query to this package keeps launcher activities of other installed
        // packages out of the result.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(ApplicationProvider.getApplicationContext().getPackageName());
        // Only the first match is used; with no MAIN/LAUNCHER activity in the manifest, get(0)
        // throws.
        ResolveInfo info = ApplicationProvider.getApplicationContext().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        // asSubclass throws ClassCastException when the manifest's launcher class is not an
        // Activity.
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // The intent is made explicit, so the activity receives it with its component set.
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return Robolectric.buildActivity(cls, main).setup().get();
    }

    static void printTexts(View view) {
        // An INVISIBLE or GONE view skips its whole subtree, so only text that could be on screen
        // is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // TextView also matches buttons and other subclasses; empty texts print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        printTexts(decor);
        // Measured and laid out by hand with exact specs, so the drawing has the same 480 by 800
        // size as the bitmap it goes into.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // mkdirs returns false when the folder already exists, which does no harm; the stream
        // below creates or overwrites the file.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: target/start.png");
    }
}

/*
 * Walks the app the way a user does from cold start. Each screen is launched from the intent the
 * previous one recorded, and the main looper runs on fake time between steps. save renders every
 * page reached to a PNG and prints the visible texts that collectTexts gathers depth first. Timing
 * and launching go through AppTest's waitUntil, advance and launch, and the stub server runs for
 * the class.
 */
package com.almevel.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.almevel.activity.StartActivity;
import com.almevel.login.LoginActivity;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.template.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run: its name does not end in Test). It
 * launches StartActivity the way the launcher does, lets it go on by itself, and saves each screen
 * it reaches as a PNG under target/screenshots with the texts it shows. With -Dlogin=ACCOUNT and
 * -Dpassword=PASSWORD it then logs in through the login screen and saves the home screen too.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        // Clears the first-run flag so the start screen does not route to the guide, which it does
        // when the flag is true.
        SaveDate.getInstence(app()).setIsOnce(false);
        grantAllPermissions();
        StartActivity start = launch(StartActivity.class, null);
        save(start);
        // Each poll moves the fake clock 250 ms and waitUntil idles the looper, until
        // StartActivity has recorded an intent to start.
        waitUntil("the next page", () -> {
            advance(250);
            return nextStarted(start) != null;
        });
        // Unlike nextStarted, which only peeks, this takes the intent off the queue.
        Intent next = shadowOf(start).getNextStartedActivity();
        // The target class is loaded by the name in the intent's component, so whichever screen
        // StartActivity chose is launched, with that intent.
        Activity page = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        shadowOf(Looper.getMainLooper()).idle();
        save(page);
        String account = System.getProperty("login");
        // Logs in only when the page reached is the login screen and -Dlogin was given; a missing
        // -Dpassword becomes an empty password.
        if (page instanceof LoginActivity && account != null) {
            ((EditText) page.findViewById(R.id.login_account)).setText(account);
            ((EditText) page.findViewById(R.id.login_password)).setText(System.getProperty("password", ""));
            page.findViewById(R.id.login_button).performClick();
            final Activity login = page;
            // Also stops when the login screen finishes without starting anything.
            waitUntil("the login", () -> nextStarted(login) != null || login.isFinishing());
            next = shadowOf(login).getNextStartedActivity();
            if (next != null) {
                Activity home = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                // The condition advances 500 ms and returns true on its first call, so this just
                // runs the looper once for half a second of fake time.
                waitUntil("the home screen's data", () -> {
                    advance(500);
                    return true;
                });
                save(home);
            }
        }
    }

    private static void save(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // A decor view that was never laid out has zero size, which createBitmap rejects, so each
        // side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Named by the activity's simple class name, so a second visit to the same screen
        // overwrites its file.
        File out = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("== " + activity.getClass().getName() + " -> " + out.getPath());
        System.out.print(texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead, so empty inputs still show their prompt.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.append("   ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}

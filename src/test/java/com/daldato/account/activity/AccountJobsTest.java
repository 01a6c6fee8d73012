package com.daldato.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.daldato.account.AccountManager;
import com.daldato.account.api.AccountApi;
import com.daldato.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private int names;

    @Before
    public void setUp() {
        StandIns.install();
    }

    /** Runs the main looper (tasks, animations) until the condition holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Opens account MainActivity as the app does and follows it to the screen it routes to. */
    static <T extends Activity> T open(Intent extras, Class<T> screen) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(extras);
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return follow(main, screen);
    }

    /** Builds the screen the activity started last, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String shown(Activity a, int id) {
        TextView v = a.findViewById(id);
        return v.getVisibility() == TextView.VISIBLE ? v.getText().toString() : null;
    }

    @Test
    public void signIn() throws Exception {
        String name = "user" + System.nanoTime() % 1000000;
        AccountApi.getInstance(RuntimeEnvironment.getApplication()).register(name, "secret1");
        LoginActivity login = open(new Intent(), LoginActivity.class);
        type(login, R.id.login_name, name);
        type(login, R.id.login_password, "secret1");
        login.findViewById(R.id.button_login).performClick();
        await(login::isFinishing);
        assertEquals(name, AccountManager.getInstance(login).getAccountName());
    }
}

package support;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import app.api.EventApi;

import backend.Backend;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/** The backend stand-in, started for each test on the port of the app's server setting, and what tests wait with. */
public class TestBackend extends ExternalResource {

    public Backend backend;

    @Override
    protected void before() throws Throwable {
        start();
    }

    /** Starts the backend, or again after a test stopped it. */
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        backend = Backend.start(URI.create(context.getString(com.velvira.velvira.R.string.server_url)).getPort());
    }

    @Override
    protected void after() {
        backend.stop();
    }

    /** Logs the staff member in, as the login screen does. */
    public void logIn(String staff, String password) throws Exception {
        EventApi.loginRep(RuntimeEnvironment.getApplication(), "club", staff, password);
    }

    /** Admits the event's ticket as the ticket dialog does; the answer is "admitted", "used" or "error", then its text. */
    public static String admitTicket(String ticketId, String eventId) throws Exception {
        List<String> answers = new ArrayList<>();
        EventApi.admitTicket(RuntimeEnvironment.getApplication(), ticketId, null, null, eventId, new EventApi.TicketCallback() {
            public void onError(String message) { answers.add("error " + message); }
            public void onSuccess(String message, String ticketId) { answers.add("admitted " + message); }
            public void onAlreadyUsed(String message, String by, String at) { answers.add("used " + message); }
        });
        waitFor(() -> answers.size() == 1);
        return answers.get(0);
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            Thread.sleep(20);
        }
    }

    /** Waits until the background tasks started so far, the screens' syncs among them, have ended and their results are shown. */
    public static void waitForTasks() throws Exception {
        AtomicBoolean ended = new AtomicBoolean();
        AsyncTask.execute(() -> ended.set(true));
        waitFor(ended::get);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

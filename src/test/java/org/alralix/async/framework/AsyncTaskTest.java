/*
 * Runs AsyncNetWorkTask and AsyncCacheWork against a BaseHandler subclass that records each
 * message code, and checks the handler's loading dialog. Tasks post their messages to the main
 * looper, so each test idles it before reading messages. setOffline clears the active network so
 * the connectivity check finds none.
 */
package org.alralix.async.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.zalrelio.watercardhelper.R;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskTest {

    /**
     * Keeps every msg.what in arrival order; isConnecting returns false on every call.
     */
    static class Handler extends BaseHandler {
        final List<Integer> messages = new ArrayList<>();

        Handler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }

        @Override
        public boolean isConnecting() {
            return false;
        }
    }

    private final List<String> calls = new ArrayList<>();

    /**
     * dispose records its call so a test can see whether the task body ran.
     */
    private AsyncNetWorkTask netTask(BaseHandler handler) {
        return new AsyncNetWorkTask(handler) {
            @Override
            public void dispose() {
                calls.add("dispose");
            }
        };
    }

    private AsyncCacheWork cacheWork(BaseHandler handler) {
        return new AsyncCacheWork(handler) {
            @Override
            public void onQueryCache() {
                calls.add("cache");
            }

            @Override
            public void onQueryWebApi() {
                calls.add("web");
            }
        };
    }

    private static void setOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void netWorkTaskDisposesOnAWorkerAndEnds() throws Exception {
        Handler handler = new Handler(RuntimeEnvironment.getApplication());
        AsyncNetWorkTask task = netTask(handler);
        // Building the Worker registers it with the handler, which getWorker then returns.
        Worker worker = new Worker(task);
        assertSame(worker, handler.getWorker());
        worker.start();
        // join waits for dispose on the worker thread; idle then delivers START_TASK and END_TASK.
        worker.join();
        idle();
        assertEquals(Arrays.asList("dispose"), calls);
        assertEquals(Arrays.asList(BaseHandler.START_TASK, BaseHandler.END_TASK), handler.messages);

        // a task runs once only
        task.run();
        idle();
        assertEquals(1, calls.size());
        assertEquals(2, handler.messages.size());
    }

    @Test
    public void cacheWorkQueriesTheWebOnlineAndTheCacheOfflineAndANetworkTaskFails() {
        Handler handler = new Handler(RuntimeEnvironment.getApplication());
        AsyncCacheWork work = cacheWork(handler);
        work.run();
        // The second run of the same work adds nothing, since a task runs only once.
        work.run();
        setOffline();
        // Offline, a fresh cache work reads the cache instead of the web but still sends
        // START_TASK and END_TASK.
        cacheWork(handler).run();
        // offline a network task sends only ERROR_NETWORK
        netTask(handler).run();
        idle();
        assertEquals(Arrays.asList("web", "cache"), calls);
        assertEquals(Arrays.asList(BaseHandler.START_TASK, BaseHandler.END_TASK,
                BaseHandler.START_TASK, BaseHandler.END_TASK, BaseHandler.ERROR_NETWORK), handler.messages);
    }

    @Test
    public void handlerShowsAndDismissesItsLoadingDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Handler handler = new Handler(activity);
        LoadingDialog dialog = new LoadingDialog(activity);
        assertEquals("正在加载…", ((TextView) dialog.findViewById(R.id.alralix_loading_text)).getText().toString());
        handler.setConnectDialog(dialog);
        handler.showConnectDialog();
        assertTrue(dialog.isShowing());
        // Shutting down clears the handler's current dialog but keeps a reference for the next
        // show.
        handler.shutDownConnectDialog();
        assertFalse(dialog.isShowing());
        assertNull(handler.getConnectDialog());
        // the next show falls back to the kept dialog
        handler.showConnectDialog();
        assertTrue(dialog.isShowing());
        handler.shutDownConnectDialog();
        // After showDialog(false), showConnectDialog leaves the dialog hidden.
        handler.showDialog(false);
        handler.showConnectDialog();
        assertFalse(dialog.isShowing());
    }
}

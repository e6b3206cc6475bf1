package com.pollfish.io;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An async task.
 *
 * Work runs on a shared thread pool of 10 threads; results are delivered
 * through a shared handler.
 */
public abstract class BackgroundTask {

    public enum Status { PENDING, RUNNING, FINISHED }

    private static final LinkedBlockingQueue poolWorkQueue = new LinkedBlockingQueue();
    /**
     * Volatile so the status set by execute is seen on the handler thread. A task moves from
     * PENDING to RUNNING to FINISHED, and only once.
     */
    private volatile Status status = Status.PENDING;

    /**
     * The callback runs before FINISHED is set, so status still reads RUNNING inside
     * onPostExecute.
     */
    private void finish(Object result) {
        onPostExecute(result);
        status = Status.FINISHED;
    }

    public void onPostExecute(Object result) {

    }

    protected void onCancelled() {

    }


    public void onPreExecute() {

    }

    public abstract Object doInBackground(Object... params);

    protected void onProgressUpdate(Object... values) {

    }







    /**
     * Thread numbers start at 1 and are shared across every task in the process.
     */
    private final static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTaskEx #" + threadNumber.getAndIncrement());
        }

    };

    /**
     * Core and max sizes are equal and the queue is unbounded, so at most ten tasks run at once
     * and the rest wait in order. The one-second keep-alive does not apply to core threads by
     * default.
     */
    private final static ThreadPoolExecutor executor = new ThreadPoolExecutor(
            10, // Core pool size
            10, // Max pool size
            1, TimeUnit.SECONDS, // timeouts for killing inactive threads
            poolWorkQueue,
            threadFactory);

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * first loads this class; that thread needs a looper.
     */
    private final static InternalHandler handler = new InternalHandler();


    /**
     * Runs on a pool thread at background priority. execute sets params before the task is queued.
     */
    private final WorkerCallable worker = new WorkerCallable() {
        @Override
        public Object call() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            return doInBackground(params);
        }
    };

    abstract static class WorkerCallable implements Callable {
        Object[] params;

        private WorkerCallable() {
        }
    }


    private final FutureTask future = new FutureTask(worker) {

        /**
         * Called when the {@link BackgroundTask#worker} callable has finished,
         * whether or not an exception was thrown.
         *
         * If there was an error it is rethrown as a RuntimeException.
         * If {@link BackgroundTask#doInBackground} exits cleanly its result is passed on to onPostExecute.
         * If the task has been cancelled the {@link BackgroundTask#onCancelled()} method is called.
         */
        @Override
        protected void done() {
            Object result = null;
            try {
                // done runs only after completion, so get() returns at once.
                result = get();
            } catch (InterruptedException e) {
                // Ignored
            }
            catch (ExecutionException e) {
                // A failure in doInBackground is rethrown on the pool thread, and no finish or
                // cancel message is sent.
                throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
            } catch (CancellationException e) {
                //BackgroundTask has been cancelled
                handler.obtainMessage(
                        AsyncUpdateResult.WORKER_CANCELLED,
                        new AsyncUpdateResult(BackgroundTask.this, (Object[]) null)).sendToTarget();
                return;
            } catch (Throwable t) {
                throw new RuntimeException("An error occured while executing doInBackground()", t);
            }
            //Send the result of the backgroundtask to the handler's thread
            //obtainMessage reuses Message objects to minimize memory allocation.
            handler.obtainMessage(
                    AsyncUpdateResult.FINISH_BACK,
                    new AsyncUpdateResult(BackgroundTask.this, result)
            ).sendToTarget();
        }

    };


    /**
     * Only one call per instance is allowed; a second call throws, whatever state the task is in.
     * onPreExecute runs on the caller's thread before the work is queued.
     */
    public final BackgroundTask execute(Object... params) {
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        status = Status.RUNNING;

        onPreExecute();

        // Set before submitting, because submission to the executor makes it visible to the pool
        // thread.
        worker.params = params;

        executor.execute(future);

        return this;
    }


    static class AsyncUpdateResult {

        /* Carries a task and its data to the handler. */

        static final int FINISH_BACK = 1;
        static final int UPDATE_BACK = 2;
        static final int WORKER_CANCELLED = 3;

        final BackgroundTask task;
        final Object[] data;

        /**
         * Varargs: a single result becomes data[0], which the finish case reads. A cancel passes a
         * null array, and onCancelled does not read it.
         */
        AsyncUpdateResult(BackgroundTask task, Object... data) {
            this.task = task;
            this.data = data;
        }
    }


    static class InternalHandler extends Handler {

        private InternalHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.what selects the callback, which runs on the handler's thread. Unknown codes are
            // ignored.
            AsyncUpdateResult result = (AsyncUpdateResult) msg.obj;
            switch (msg.what) {
                case AsyncUpdateResult.FINISH_BACK:
                    result.task.finish(result.data[0]);
                    break;
                case AsyncUpdateResult.UPDATE_BACK:
                    result.task.onProgressUpdate(result.data);
                    break;
                case AsyncUpdateResult.WORKER_CANCELLED:
                    result.task.onCancelled();
                    break;
            }
        }

    }

}

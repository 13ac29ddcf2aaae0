/*
 * Gives every download task subclass one shared two-thread pool, created when the class loads;
 * further tasks wait in its unbounded queue until a thread frees.
 */
package org.zw.android.framework.cache;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * AsyncTask for image downloads, run on DUAL_THREAD_EXECUTOR: at most two downloads at a time.
 */
public abstract class DownloadAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
    public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2);
}

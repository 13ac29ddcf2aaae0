/*
 * Loads images into ImageViews from http or https URLs or from local file paths, using a memory
 * cache and a disk cache that are both reached through one RecyclingMemoryCache. fetchImage shows
 * a placeholder and answers from memory when it can. Otherwise it starts a BitmapWorkerTask, and
 * the AsyncDrawable placeholder ties the view to that task. The worker downloads into the disk
 * cache, decodes the file at the option's size, stores the result in memory and hands it to the UI
 * thread for display. Started tasks sit in a bounded queue so that tasks waiting on the same disk
 * key can be re-fetched when one finishes.
 */
package org.zw.android.framework.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import org.zw.android.framework.log.Debug;
import org.zw.android.framework.util.BitmapUtils;
import org.zw.android.framework.util.FileUtil;
import org.zw.android.framework.util.StringUtils;

public final class ImageDownloader
{
    /**
     * Download switch read by the workers. With STATE_OFF a URL missing from the disk cache is not
     * fetched, but files already on disk are still decoded.
     */
    public enum State
    {
        STATE_ON,
        STATE_OFF
    }

    /**
     * Carries a worker's decoded drawable back to onPostExecute, together with the option used to
     * display it.
     */
    private static final class ResultDrawable implements Cloneable
    {
        public BitmapDrawable drawable;
        public ImageOption op;

        public ResultDrawable(final ImageOption aop)
        {
            op = aop;
        }

        /**
         * The class implements Cloneable, so super.clone makes a shallow copy that shares drawable
         * and op. The catch branch yields a fresh result with a new default option.
         */
        @Override
        public ResultDrawable clone()
        {
            ResultDrawable drawable = null;
            try
            {
                drawable = (ResultDrawable)super.clone();
            }
            catch (CloneNotSupportedException ex)
            {
                drawable = new ResultDrawable(new ImageOption());
            }

            return drawable;
        }
    }

    /**
     * Background load for one view and one URL. The view is held weakly so a discarded view can be
     * collected while the task runs, and key is the disk-cache hash of the URL.
     */
    private final class BitmapWorkerTask extends DownloadAsyncTask<Object, Object, ResultDrawable>
    {
        private final WeakReference<ImageView> imageViewReference;
        private String                         key;
        private ImageOption                    op;
        private String                         url;
        
        public BitmapWorkerTask(final ImageView imageView, final String aurl, final ImageOption aop){
            imageViewReference = new WeakReference<ImageView>(imageView);
            url = aurl;
            op = aop;
            key = CacheKeyUtil.hashKeyForDisk(aurl);
        }
        
        /**
         * Returns the view only while its current drawable is still the AsyncDrawable that points
         * at this task. Once the view is rebound to another URL, or the final image has replaced
         * the placeholder, this yields null.
         */
        private ImageView getAttachedImageView()
        {
            ImageView imageView = imageViewReference.get();
            if (this != ImageDownloader.getBitmapWorkerTask(imageView))
            {
                return null;
            }
            return imageView;
        }

        @Override
        protected ResultDrawable doInBackground(final Object... params)
        {
            final ResultDrawable result = new ResultDrawable(op);
            Bitmap bitmap = null;
            boolean isfind = true;
            boolean isDone = true;
            final boolean isURL = url.indexOf(ImageDownloader.HTTP_HEADER) == 0 || url.indexOf(ImageDownloader.HTTPS_HEADER) == 0;
            // Blocks while paused. setPause(false) and onCancelled both notify this lock, and the
            // loop re-checks the flag and cancellation after each wake-up.
            synchronized (mPauseWorkLock)
            {
                while (mPauseWork && !isCancelled())
                {
                    try
                    {
                        mPauseWorkLock.wait();
                    }
                    catch (final InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // Skips all loading when the downloader is exiting, the task was cancelled, or the
            // view has moved on. The result then has a null drawable and nothing is shown.
            if (!mExitTasksEarly && !isCancelled() && getAttachedImageView() != null)
            {
                if (isURL)
                {
                    DiskLruCache.Snapshot lrudata = null;
                    try
                    {
                        if (mCache != null)
                        {
                            lrudata = mCache.getSnapshot(key);
                            // A download happens only on a disk miss while the status is STATE_ON.
                            // With STATE_OFF a miss leaves lrudata null and isfind true, so
                            // nothing is shown, not even the error image.
                            if (lrudata == null && mStatus == State.STATE_ON)                            {
                                final DiskLruCache.Editor editor = mCache.editor(key);
                                if (editor != null)
                                {
                                    // Commit only when at least one byte was read, so a failed
                                    // download never becomes a visible cache entry and shows the
                                    // error resource instead. The snapshot is then read again to
                                    // pick up the committed file.
                                    if (downloadResourecAndDecode(BitmapWorkerTask.this, url, key, op, editor.newOutputStream(0)))
                                    {
                                        editor.commit();
                                    }
                                    else
                                    {
                                        editor.abort();
                                        isfind = false;
                                    }
                                    lrudata = mCache.getSnapshot(key);
                                }
                                else
                                {
                                    // the task stays queued when no editor is available
                                    isDone = false;
                                }
                            }
                            // Decodes from the committed cache file, scaled by the option's width
                            // and height, so the network stream is never decoded directly.
                            if (lrudata != null)
                            {
                                final File ifile = lrudata.getCleanFile(0);
                                bitmap = BitmapUtils.createBitmap(ifile.getAbsolutePath(), op.getWidth(), op.getHeight());
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        // Any exception from the disk cache or from decoding marks the load as
                        // failed, so the error resource is used.
                        ex.printStackTrace();
                        isfind = false;
                    }
                }
                else
                {
                    // Local paths skip the disk cache and are decoded straight from the file.
                    bitmap = BitmapUtils.createBitmap(url, op.getWidth(), op.getHeight());
                }
            }
            
            // These callbacks run on the worker thread. On success, downloadCompleted is reported
            // here with -1. For a fresh download, readInputStream has already reported it with the
            // content length.
            if(op.getCallback() != null){
                if (bitmap != null)
                {
                    // A different non-null bitmap from handleBitmap replaces the decoded one,
                    // which is recycled at once. Returning null or the same bitmap keeps the
                    // decoded one.
                    final Bitmap tbitmap = op.getCallback().handleBitmap(url, bitmap);
                    if(tbitmap != null && tbitmap != bitmap){
                        bitmap.recycle();
                        bitmap = tbitmap;
                    }
                    op.getCallback().downloadCompleted(url, -1);
                }
                else
                {
                    op.getCallback().downloadFailed(url);
                }
            }
            BitmapDrawable drawable = null;
            if (bitmap != null)
            {
                // The drawable is stored in memory under the URL and option, so later fetchImage
                // calls for that pair are answered without a task.
                drawable = new RecyclingBitmapDrawable(mResources, bitmap);
                mCache.putBitmapToMemoryCache(url, drawable, op);
            }
            // isfind is false only after a failed download or an exception. In that case the error
            // resource is shown, or nothing when its id is 0.
            result.drawable = isfind ? drawable : decodeBitmapByResource(op.getErrorResid());

            // A task left queued because no editor was free stays in mQueue until a task with the
            // same key finishes and re-fetches it in onPostExecute.
            if (isDone)
            {
                removeTaskFromQueue(BitmapWorkerTask.this);
            }
            return result;
        }
        
        /**
         * Relays progress from readInputStream to onProgressUpdate on the UI thread. The four
         * values must keep this order, because onProgressUpdate reads them by position.
         */
        public void downProgress(ImageCallback calllback, String url, int cmd, int value){
            publishProgress(calllback, url, cmd, value);
        }

        /**
         * Takes the task out of the queue, since a task cancelled before it started never reaches
         * doInBackground, and wakes threads waiting on the pause lock so they can re-check
         * isCancelled.
         */
        @Override
        protected void onCancelled(final ResultDrawable result)
        {
            super.onCancelled(result);
            removeTaskFromQueue(BitmapWorkerTask.this);
            synchronized (mPauseWorkLock)
            {
                mPauseWorkLock.notifyAll();
            }
        }

        @Override
        protected void onPostExecute(ResultDrawable result)
        {
            // A task that was cancelled or stopped by onDestory displays nothing, even if it
            // already holds a bitmap.
            if (isCancelled() || mExitTasksEarly)
            {
                result = null;
            }
            // The view is read before display, because displayImageDrawable replaces the
            // AsyncDrawable and later lookups would then return null.
            final ImageView imageView = getAttachedImageView();
            if (result == null || result.drawable == null)
            {
                return;
            }
            if (imageView != null)
            {
                displayImageDrawable(url, imageView, result.drawable, result.op);
            }
            // Other queued tasks with the same disk key are taken out and restarted through
            // fetchImage for their still-attached views. When this load succeeded, the image is
            // now in the memory cache, so those calls usually display it without a new download.
            // This task already removed itself in doInBackground, so it is not in the list.
            final ArrayBlockingQueue<BitmapWorkerTask> list = mQueue;
            final List<BitmapWorkerTask> rList = new ArrayList<BitmapWorkerTask>();
            for(BitmapWorkerTask task : list){
                if(task.key.equals(key)){
                    rList.add(task);
                }
            }
            list.removeAll(rList);
            for(BitmapWorkerTask task : rList){
                ImageView cachedImageView = task.getAttachedImageView();
                if(cachedImageView != null){
                    fetchImage(task.url, cachedImageView, task.op);
                }
            }
            rList.clear();
        }
       
        @Override
        protected void onProgressUpdate(Object... values)
        {
            if(values != null){
                // The values come from downProgress in this order: callback, URL, content length,
                // percentage.
                ImageCallback callback = (ImageCallback)values[0];
                callback.downloadProgress((String)values[1], (Integer)values[2], (Integer)values[3]);
            }
        }
    }

    /**
     * Placeholder set on a view while its task runs. It shows the default bitmap and lets
     * getBitmapWorkerTask find the task from the view alone; the task is held weakly, so the
     * drawable by itself does not keep it alive.
     */
    private static class AsyncDrawable extends BitmapDrawable
    {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(final Resources res, final Bitmap bitmap, final BitmapWorkerTask bitmapWorkerTask)
        {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask()
        {
            return bitmapWorkerTaskReference.get();
        }
    }

    private static final String HTTP_HEADER = "http://";
    private static final String HTTPS_HEADER = "https://";
    /**
     * Capacity of mQueue. offer drops tasks beyond 120; those tasks still run, but they cannot be
     * matched or cancelled through the queue.
     */
    private static final int MAX_QUEUE = 120;
    /**
     * Connect and read timeouts for HttpURLConnection, in milliseconds.
     */
    private static final int TIME_OUT = 6000;
    private static ImageDownloader _instance;
    private RecyclingMemoryCache mCache;
    /**
     * Set by onDestory and cleared by onStart. Workers and onPostExecute check it, so pending
     * loads produce and show nothing.
     */
    private boolean mExitTasksEarly = false;
    /**
     * Written under mPauseWorkLock; workers wait on that lock while it is true.
     */
    protected boolean mPauseWork = false;
    private final Object mPauseWorkLock = new Object();

    private State mStatus = State.STATE_ON;
    private Handler mHandler = new Handler();
    /**
     * Tasks started by fetchImage that have not yet finished. A task leaves on completion, on
     * cancellation, or through onCancelTask.
     */
    private final ArrayBlockingQueue<BitmapWorkerTask> mQueue;
    private Resources mResources;
    /**
     * Decoded placeholder and error bitmaps by resource id, shared across calls. It is
     * synchronized because workers decode error resources off the UI thread while fetchImage
     * decodes defaults on it.
     */
    private final Map<Integer, Bitmap> defMap = Collections.synchronizedMap(new HashMap<Integer, Bitmap>());
    
    
    /**
     * maxSize at or below 0 falls back to 2 * 1024 * 1024 = 2,097,152. It is passed to the cache
     * as the last argument, after appVersion.
     */
    private ImageDownloader(final Context context, final String path, int maxSize,int appVersion)
    {
        mQueue = new ArrayBlockingQueue<ImageDownloader.BitmapWorkerTask>(ImageDownloader.MAX_QUEUE);
        if(maxSize <= 0){
            maxSize = 2 * 1024 * 1024;
        }
        
        mResources = context.getResources();
        
        mCache = RecyclingMemoryCache.createImageData(context, path, appVersion, maxSize);
    }

    /**
     * When the view width is between 1 and 480, sets the layout height to keep the bitmap's aspect
     * ratio. For an 800x600 bitmap and w 400 the height becomes 600 * 400 / 800 = 300, with
     * integer truncation. Other widths leave the layout unchanged.
     */
    private void autoAdjustment(final ImageView imageView, final BitmapDrawable drawable, final int w, final int h)
    {
        if (drawable != null)
        {
            final Bitmap bitmap = drawable.getBitmap();
            final int bw = bitmap.getWidth();
            final int bh = bitmap.getHeight();
            if (w > 0 && w <= 480)
            {
                final ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                lp.height = bh * w / bw;
                imageView.setLayoutParams(lp);
            }
        }
    }

    /**
     * Returns true when a new task is needed. If the view's running task loads another URL, say
     * "a" while "b" is requested, that task is cancelled and true is returned. If it already loads
     * the same URL it keeps running and false is returned; a view without an AsyncDrawable also
     * gives true.
     */
    private static boolean cancelPotentialWork(final String url, final ImageView imageView)
    {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null)
        {
            final String turl = bitmapWorkerTask.url;
            if (turl == null || !turl.equals(url))
            {
                bitmapWorkerTask.cancel(true);
            }
            else
            {
                return false;
            }
        }
        return true;
    }

    /**
     * An id of 0 gives null. Otherwise the decoded bitmap is kept in defMap and each call wraps it
     * in a new drawable that shares it. A failed decode still returns a drawable, with no bitmap,
     * and the decode is tried again on the next call.
     */
    private BitmapDrawable decodeBitmapByResource(int resId)
    {
        Bitmap bitmap = null;
        if (resId != 0)
        {
            bitmap = defMap.get(resId);
            
            if(bitmap == null){
                try
                {
                    bitmap = BitmapFactory.decodeResource(mResources, resId);
                    defMap.put(resId, bitmap);
                }
                catch (final Exception e)
                {
                    e.printStackTrace();
                }
            }
            return new BitmapDrawable(mResources, bitmap);
            
        }
        return null;
    }

    /**
     * Resizes the layout, clears the background and notifies the callback before display. With
     * fadeIn, the image fades in from transparent over fadeDuration milliseconds.
     */
    private void displayImageDrawable(String url, final ImageView imageView, final BitmapDrawable drawable,final ImageOption op)
    {
        autoAdjustment(imageView, drawable, op.getViewWidth(), op.getViewHeight());
        imageView.setBackgroundDrawable(null);
        
        if(op.getCallback() != null){
            op.getCallback().prepareDisplay(url, drawable.getBitmap());
        }      
        if (op.isFadeIn())
        {
            final TransitionDrawable td = new TransitionDrawable(
                    new Drawable[] { new ColorDrawable(mResources.getColor(android.R.color.transparent)), drawable });
            td.startTransition(op.getFadeDuration());
            imageView.setImageDrawable(td);
        }
        else
        {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Streams the response body into os, the disk-cache editor's stream. Returns true only when at
     * least one byte was read; any exception, such as a failed connection or an HTTP error status
     * that makes getInputStream throw, yields false.
     */
    private final boolean downloadResourecAndDecode(final BitmapWorkerTask workerTask, String url,String key, final ImageOption option, final OutputStream os)
    {
        if (url == null)
        {
            return false;
        }
        Debug.d("ImageDownloader", "downloadResourecAndDecode : url = "+url+"  key="+key);
        try
        {

            // The URL is trimmed before it is opened, but the disk key was computed from the
            // untrimmed string.
            final HttpURLConnection conn = (HttpURLConnection) (new URL(url.trim())).openConnection();
            conn.setConnectTimeout(ImageDownloader.TIME_OUT);
            conn.setReadTimeout(ImageDownloader.TIME_OUT);
            conn.setRequestMethod("GET");
            conn.connect();
            final int len = conn.getContentLength();
            final InputStream is = conn.getInputStream();
            return readInputStream(workerTask,url,len, is, option,os);
        }
        catch (final Exception ex)
        {
            ex.printStackTrace();
            // A failure before readInputStream leaves os open; a second close is harmless.
            FileUtil.closeOut(os);
        }
        
        return false;
    }

    /**
     * Returns null for a null view, for any drawable other than AsyncDrawable, and for a task that
     * has already been collected.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(final ImageView imageView)
    {
        if (imageView != null)
        {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable)
            {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * Null until open has run.
     */
    public static ImageDownloader getDownloader()
    {
        return _instance;
    }

    /**
     * offer returns false without blocking when the queue already holds MAX_QUEUE tasks.
     */
    private void insertTaskIntoQueue(final BitmapWorkerTask task)
    {
        mQueue.offer(task);
    }

    /**
     * Creates the single instance on the first call only; the arguments of later calls are
     * ignored.
     */
    public static ImageDownloader open(final Context context, final String path, final int maxCacheSize,final int appVersion)
    {
        if (_instance == null)
        {
            _instance = new ImageDownloader(context, path, maxCacheSize,appVersion);
        }
        return _instance;
    }

    /**
     * Copies the stream to os in 8192-byte chunks, flushing each one, and reports progress as a
     * whole percentage of maxsize only when that percentage changes. For maxsize 20000, the first
     * chunk gives 8192 / 20000 * 100 = 40.96, reported as 40. With an unknown or zero length the
     * percentage stays 0, so no progress is sent. Both streams are closed in every case, and
     * exceptions reach the caller.
     */
    private final boolean readInputStream(final BitmapWorkerTask workerTask, String url,int maxsize, final InputStream is,
            final ImageOption option, final OutputStream os) throws IOException
    {
        boolean result = false;
        int progress = 0;
        try
        {
            final byte[] buffer = new byte[8192];
            int len = 0;
            int currentSize = 0;
            if(option.getCallback() != null){
                option.getCallback().downloadStart(url, maxsize);
            }
            while ((len = is.read(buffer)) != -1)
            {
                currentSize += len;
                int p = maxsize > 0 ? (int)(((float)currentSize / maxsize) * 100f) : 0;    
                if(os != null){
                    os.write(buffer, 0, len);
                    os.flush();
                }
                if(p != progress && option.getCallback() != null){
                    progress = p;
                    workerTask.downProgress(option.getCallback(),url, maxsize, progress);
                }
                // Set after any chunk, so an empty body returns false while downloadCompleted is
                // still reported.
                result = true;
            }
            if(option.getCallback() != null){
                option.getCallback().downloadCompleted(url, maxsize);
            }
        }
        catch (final Exception ex)
        {
            throw ex;
        }
        finally
        {
            if(os != null){
                os.close();
            }
            if(is != null){
                is.close();
            }
        }
        return result;
    }

    private void removeTaskFromQueue(final BitmapWorkerTask task)
    {
        mQueue.remove(task);
    }

    /**
     * Only a change of value takes the lock, and unpausing wakes every waiting worker.
     */
    private void setPause(final boolean pause)
    {
        if (mPauseWork != pause)
        {
            synchronized (mPauseWorkLock)
            {
                mPauseWork = pause;
                if (!mPauseWork)
                {
                    mPauseWorkLock.notifyAll();
                }
            }
        }
    }

    public long cacheFileSize(){
        if(mCache != null){
            return mCache.diskFileSize();
        }
        return 0;
    }
    public long cacheMemorySize(){
        if(mCache != null){
            return mCache.memorySize();
        }
        return 0;
    }
    
    public void clearData(){
        if(mCache != null){
            mCache.deleteCacheFiles();
        }
    }
    
    public void deleteBitmap(String url){
        if(mCache != null){
            mCache.deleteFile(url, ImageOption.defOption);
        }
    }
    
    /**
     * Touches the view directly, so it belongs on the UI thread.
     */
    public void fetchImage(String url, final ImageView imageView, ImageOption op)
    {
        // Fall back to the default option when none is given.
        if(op == null){
            op = ImageOption.defOption;
        }
        // A nonzero default resource id takes precedence; defaultBitmap is used only when that id
        // is 0.
        BitmapDrawable defDrawable = decodeBitmapByResource(op.getDefaultResid());
        
        if(defDrawable == null && op.getDefaultBitmap() != null){
            defDrawable = new BitmapDrawable(op.getDefaultBitmap());
        }

        if(defDrawable != null){
            imageView.setImageDrawable(defDrawable);
        }
        // An empty URL leaves only the placeholder, if any, and starts nothing.
        if(StringUtils.isEmpty(url)){
            return;
        }

        BitmapDrawable drawable = null;
        if(mCache != null){
            drawable = mCache.findBitmapFromMemoryCache(url, op);   
        }
        if(drawable != null){
            // A recycled bitmap cannot be drawn, so its entry is dropped and the image is loaded
            // again.
            if (!drawable.getBitmap().isRecycled())
            {
                displayImageDrawable(url, imageView, drawable,op);
                return;
            }
            else
            {
                mCache.removeFromMemoryCache(url, op);
            }
        }
        
        // The placeholder must be on the view before execution, because the worker only loads
        // while getAttachedImageView still finds it there.
        if(cancelPotentialWork(url, imageView)){
            final BitmapWorkerTask workerTask = new BitmapWorkerTask(imageView, url, op);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(mResources, defDrawable != null ? defDrawable.getBitmap() : null, workerTask);
            imageView.setImageDrawable(asyncDrawable);
            insertTaskIntoQueue(workerTask);
            workerTask.executeOnExecutor(DownloadAsyncTask.DUAL_THREAD_EXECUTOR);
        }
    }
    
    public void flushCache(){
        mCache.flushCache();
    }
    
    public String getBitmapCachePath(String url)
    {
        if (mCache != null)
        {
            return mCache.getBitmapCachePath(url);
        }
        return null;
    }  
    
    /**
     * Memory lookup only, with the default option; it starts no disk read and no download.
     */
    public Bitmap getBitmapFromCache(String url){
        if(!StringUtils.isEmpty(url)){
            BitmapDrawable drawable = null;
            if(mCache != null){
                drawable = mCache.findBitmapFromMemoryCache(url, ImageOption.defOption);
            }
            if(drawable != null){
                return  drawable.getBitmap();
            }
        }
        return null;
    }
    
    public Bitmap getBitmapFromCache(String url,ImageOption op){
        if(!StringUtils.isEmpty(url)){
            BitmapDrawable drawable = null;
            if(mCache != null){
                drawable = mCache.findBitmapFromMemoryCache(url, op);
            }
            if(drawable != null){
                return  drawable.getBitmap();
            }
        }
        return null;
    }
    
    /**
     * Uses the same hashed key as the workers, so entries written here are found by later fetches
     * of that URL. Returns null for an empty URL or when there is no cache.
     */
    public DiskLruCache.Editor getCacheEditor(String  url) throws IOException{
        DiskLruCache.Editor editor = null;
        if(!StringUtils.isEmpty(url)){
            String key = CacheKeyUtil.hashKeyForDisk(url);
            if(mCache != null){
                editor = mCache.editor(key);
            }
        }
        return editor;
    }
    
    /**
     * Same key scheme as the workers; returns null for an empty URL, for no cache, or when there
     * is no entry.
     */
    public DiskLruCache.Snapshot getCacheSnapshot(String url) throws IOException{
        DiskLruCache.Snapshot data = null;
        if(!StringUtils.isEmpty(url)){
            String key = CacheKeyUtil.hashKeyForDisk(url);
            if(mCache != null){
                data = mCache.getSnapshot(key);
            }
        }
        return data;
    }
    
    public State getDownloadStatus(){
        return mStatus;
    }
    
    /**
     * Cancels every task in mQueue, then empties it. Each cancelled task's onCancelled also wakes
     * paused workers.
     */
    public void onCancelTask(){
        final ArrayBlockingQueue<BitmapWorkerTask> list = mQueue;
        for(BitmapWorkerTask task : list){
            task.cancel(true);
        }
        list.clear();
    }
    
    /**
     * Only sets the exit flag. Running and paused tasks then finish without showing images until
     * onStart or onResume clears it.
     */
    public void onDestory(){
        mExitTasksEarly = true;
    }
    
    /**
     * Workers that have not started loading wait, and the cache is flushed.
     */
    public void onPause(){
        setPause(true);
        if(mCache != null){
            mCache.flushCache();
        }
    }
    
    /**
     * Clears the exit flag before unpausing, so woken workers do not skip their work.
     */
    public void onResume(){
        onStart();
        setPause(false);
    }
    
    public void onStart(){
        mExitTasksEarly = false;
    }
    
    public void recycleBitmap(String url, ImageOption op){
        if(mCache != null){
            mCache.recycleBitmap(url, op);
        }
        
    }
    
    /**
     * Each URL is passed on with a null option.
     */
    public void recycleBitmap(List<String> list){
        if(list != null && !list.isEmpty()){
            for(String url : list){
                recycleBitmap(url, null);
            }
        }
    }
    
    public void releaseMemory(){
        if(mCache != null){
            mCache.release();
        }
    }

    /**
     * A null status is ignored.
     */
    public void setDownloadStatus(State mstatus)
    {
        if(mstatus != null){
            this.mStatus = mstatus;
        }
    }
}

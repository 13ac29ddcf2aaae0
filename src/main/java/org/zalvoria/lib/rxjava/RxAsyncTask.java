/*
 * Mutable holder for one background job's cache processor, data processor, callback and listener,
 * filled by chained setters and run by execute through ObservableFactory.executeAsyncTask.
 */
package org.zalvoria.lib.rxjava;

public class RxAsyncTask {

    /**
     * Optional; its result is emitted before dataProcessor's and reaches the callback first.
     */
    private DataProcessor cacheProcessor;

    private DataCallback dataCallback;

    private DataProcessor dataProcessor;

    private AsyncTaskListener taskListener;

    /**
     * Instances come only from builder().
     */
    private RxAsyncTask(){}

    public static RxAsyncTask builder(){
        return new RxAsyncTask();
    }

    /**
     * Each call starts a separate run that reads callback and listener at delivery time; nothing
     * stops repeated calls.
     */
    public void execute(){
        ObservableFactory.executeAsyncTask(this);
    }

    public DataProcessor getCacheProcessor() {
        return cacheProcessor;
    }

    public DataCallback getDataCallback() {
        return dataCallback;
    }

    public DataProcessor getDataProcessor() {
        return dataProcessor;
    }

    public AsyncTaskListener getTaskListener() {
        return taskListener;
    }

    public RxAsyncTask setCacheProcessor(DataProcessor cacheProcessor) {
        this.cacheProcessor = cacheProcessor;
        return this;
    }

    public RxAsyncTask setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
        return this;
    }

    public RxAsyncTask setDataProcessor(DataProcessor dataProcessor) {
        this.dataProcessor = dataProcessor;
        return this;
    }

    public RxAsyncTask setTaskListener(AsyncTaskListener taskListener) {
        this.taskListener = taskListener;
        return this;
    }
}

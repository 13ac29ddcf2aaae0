/*
 * Creates RxJava observables with fixed scheduler pairs and runs RxAsyncTask jobs.
 * executeAsyncTask runs a task's cache processor, then its data processor, on the io scheduler,
 * emits each result and delivers them on the Android main thread to the task's DataCallback and
 * AsyncTaskListener. A TransferObject reaches the callback only with code 251658245; any other
 * code goes to the listener's onError(TransferObject).
 */
package org.zalvoria.lib.rxjava;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ObservableFactory {

    /**
     * 异步线程任务
     */
    public static <T> Observable<T> createAsyncObservable(Observable.OnSubscribe<T> subscribe) {
        return Observable.create(subscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 同步Android线程任务
     */
    public static <T> Observable<T> createSyncAndroidObservable(Observable.OnSubscribe<T> subscribe) {
        // Work and delivery both run on the main thread, so the work itself occupies that thread.
        return Observable.create(subscribe)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 同步IO线程任务
     */
    public static <T> Observable<T> createSyncIoObservable(Observable.OnSubscribe<T> subscribe) {
        return Observable.create(subscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }


    /**
     * 异步任务实现
     */
    public static void executeAsyncTask(final RxAsyncTask objTask) {

        if(objTask!=null) {
            //首先执行用户设置的cacheProcessor
            //下面是具体实现
            Observable<Object> ob = createAsyncObservable(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    subscriber.onStart(); //开始执行
                    try {
                        //执行用户设置的cacheProcessor
                        if (objTask.getCacheProcessor() != null)
                            subscriber.onNext(objTask.getCacheProcessor().onProcessor());
                    } catch (Throwable throwable) {
                        subscriber.onError(throwable); //错误
                    }

                    //执行用户设置的dataProcessor
                    try {
                        // Each processor has its own try block, so a cache failure does not skip
                        // the data processor, and the cache result is emitted first.
                        DataProcessor dataProcessor = objTask.getDataProcessor();
                        if (dataProcessor != null)
                            subscriber.onNext(dataProcessor.onProcessor()); //执行用户业务
                    } catch (Throwable throwable) {
                        subscriber.onError(throwable); //错误
                    }

                    subscriber.onCompleted(); //执行完毕
                }
            });


            //下面是数据回调过程
            ob.subscribe(new Subscriber<Object>() {
                @Override
                public void onCompleted() {
                    // Listener and callback are read from the task at delivery time, so changing
                    // them after execute affects later events.
                    if (objTask.getTaskListener() != null)
                        objTask.getTaskListener().onCompleted();
                }

                @Override
                public void onError(Throwable e) {
                    if (objTask.getTaskListener() != null)
                        objTask.getTaskListener().onError(e);
                }

                @Override
                public void onNext(Object result) {
                    DataCallback callback = objTask.getDataCallback();
                    // With no callback every result is dropped, failed TransferObjects included,
                    // so a listener alone never receives onError(TransferObject).
                    if (callback != null) { //判断是否有回调
                        //如果当前为TransferObject对象
                        if (result instanceof TransferObject) {
                            TransferObject tor = (TransferObject) result;
                            // For HttpBuilder tasks a 251658245 result already holds the wrapper's
                            // converted object; a 251658242 result goes to the listener instead.
                            if (tor.what == 251658245) {
                                callback.callback(tor.obj);
                            } else if (objTask.getTaskListener() != null) {
                                //这里不要忘记执行回调TaskListener的错误回调
                                objTask.getTaskListener().onError(tor);
                            }
                        } else {
                            callback.callback(result);
                        }
                    }
                }

                @Override
                public void onStart() {
                    // RxJava calls onStart from subscribe on the thread that calls execute, before
                    // the work begins, not through the main thread scheduler.
                    if (objTask.getTaskListener() != null)
                        objTask.getTaskListener().onStart();
                }
            });
        }

    }

    public static Observable<Long> createTimer(long delay,TimeUnit unit) {
        // Observable.timer uses the computation scheduler by default; only its single emission is
        // moved to the main thread.
        return Observable.timer(delay, unit).observeOn(AndroidSchedulers.mainThread());
    }

}

/*
 * Task listener that ignores start, completion and Throwable errors, and forwards only
 * TransferObject errors with code 251658242 to responseError, passing the object's payload.
 */
package org.zalvoria.lib.net.impl;

import org.zalvoria.lib.rxjava.AsyncTaskListener;
import org.zalvoria.lib.rxjava.TransferObject;

public abstract class DataErrorResponse implements AsyncTaskListener {

    public abstract void responseError(Object arg);

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onError(TransferObject result) {
        if(result!=null){
            // Null results and other codes, such as okHttpDoing's timeout code 251658244, are
            // dropped.
            switch (result.what){
                case 251658242 :
                    responseError(result.obj);
                    break;
            }
        }
    }

    @Override
    public void onStart() {

    }

}

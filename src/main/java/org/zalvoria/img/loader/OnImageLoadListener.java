/*
 * Callbacks a strategy fires for a single load; onError receives the failure's exception.
 */
package org.zalvoria.img.loader;

/**
 * Hears how one image load goes: started, finished, stopped or failed.
 */
public interface OnImageLoadListener {
    
    void onStart();
    
    void onFinish();
    
    void onStop();
    
    void onError(Exception e);
}

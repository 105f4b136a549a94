/*
 * A single shared subject holds a static list of ZenvidexObserverImpl listeners. register and
 * remove change the list under a lock on the list itself, and quietly ignore observers of any
 * other type. notify walks the list in registration order and calls each listener's
 * zenvidexListerner.
 */
package com.ixlavik.zenvidex.utilities.component.share.obs;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZenvidexObserverableImpl implements ZenvidexObserverable {

    private final static String TAG = "ZenvidexObserverableImpl";
    /**
     * The holder class creates the instance on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class ZenvidexObserverableImplHolder{
        private static ZenvidexObserverableImpl zenvidexObserverable = new ZenvidexObserverableImpl();
    }

    public static ZenvidexObserverableImpl getInstance(){
        return ZenvidexObserverableImplHolder.zenvidexObserverable;
    }
    private ZenvidexObserverableImpl() {

    }

    private static final List<ZenvidexObserverImpl> basicObserverImpls = new ArrayList<>();

    @Override
    public void notify(Context context, int state, HashMap<String, Object> data) {
        try {
            // The loop is not locked. An exception from one listener ends the loop, so the
            // listeners after it are skipped.
            for (ZenvidexObserverImpl listener:basicObserverImpls){
                listener.zenvidexListerner(context, state, data);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void register(ZenvidexObserver zenvidexObserver) {
        synchronized (basicObserverImpls){
            if (zenvidexObserver instanceof ZenvidexObserverImpl){
                // Adding the same observer twice means it is notified twice.
                basicObserverImpls.add((ZenvidexObserverImpl)zenvidexObserver);
            }
        }

    }


    @Override
    public void remove(ZenvidexObserver zenvidexObserver) {
        synchronized (basicObserverImpls){
            if (zenvidexObserver instanceof ZenvidexObserverImpl){
                // ArrayList.remove takes out only the first matching entry.
                basicObserverImpls.remove(zenvidexObserver);
            }
        }
    }
}

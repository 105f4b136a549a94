/*
 * Resolves resource ids from names at runtime through Resources.getIdentifier in the app's own
 * package. It covers the string, id, drawable, layout and style types. A lazily created singleton
 * holds the first context it was given.
 */
package com.ixlavik.zenvidex.unifylogin.tools;

import android.content.Context;
import android.content.res.Resources;

public class ResourceTools {

    private ResourceTools() {
    }
    private ResourceTools(Context ctx) {
        res = ctx.getResources();
        context = ctx;
    }
    Resources res = null;
    public static ResourceTools instances = null;
    Context context = null;
    /**
     * Only the first context is kept; ctx is ignored on later calls.
     */
    public static ResourceTools getInstances(Context ctx) {
        if (instances == null) {
            instances = new ResourceTools(ctx);
        }
        return instances;
    }


    /**
     * Returns an id, not text. As with every lookup here, 0 means no resource of that name and
     * type exists.
     */
    public int getString(String name) {
        String packageName = context.getPackageName();
        return res.getIdentifier(name, "string", packageName);
    }

    public int getid(String name) {
        String packageName = context.getPackageName();
        return res.getIdentifier(name, "id", packageName);
    }

    public int getDrawable(String name){
        String packageName = context.getPackageName();
        return res.getIdentifier(name, "drawable", packageName);
    }

    public int getLayout(String name){
        String packageName = context.getPackageName();
        return res.getIdentifier(name, "layout", packageName);
    }

    public int getstyle(String name){
        String packageName = context.getPackageName();
        return res.getIdentifier(name, "style", packageName);
    }

}

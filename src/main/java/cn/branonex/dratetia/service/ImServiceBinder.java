/*
 * Binder that hands a bound client the ImService passed in at construction.
 */
package cn.branonex.dratetia.service;

import android.os.Binder;

public class ImServiceBinder extends Binder{

    private final ImService service;

    public ImServiceBinder(ImService service) {
        this.service = service;
    }
    
    public ImService getService(){
        return service;
    }

}

// Stand-in for the com.ihs device SDK's SecurityService (outside code that can't be had): the
// service, run in the ":clean" process, whose binder is the app's scan and engine manager.
package com.ihs.device.clean.security;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.drabevik.max.security.pro.SecurityManager;

public class SecurityService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return SecurityManager.getInstance();
    }
}

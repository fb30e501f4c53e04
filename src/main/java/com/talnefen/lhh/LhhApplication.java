/*
 * Builds the app-wide state once per process: Fresco first, then the book database, whose session
 * getAppSession hands out for as long as the process lives.
 */
package com.talnefen.lhh;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.talnefen.lhh.db.AppSession;
import com.talnefen.lhh.db.DaoMaster;

/**
 * Starts Fresco and opens the book database, whose session every BookRepository uses.
 */
public class LhhApplication extends Application {
    private AppSession appSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco must be initialized before any SimpleDraweeView is inflated, so this runs before
        // any activity sets its content.
        Fresco.initialize(this);
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(this, "lhh.db");
        // On first launch getWritableDb creates the file, which runs OpenHelper.onCreate and
        // imports the catalogue before the session exists.
        appSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public AppSession getAppSession() {
        return appSession;
    }
}

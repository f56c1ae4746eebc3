/*
 * Room database holding only the installed-app table, at schema version 1; Room generates the DAO
 * accessor.
 */
package com.drabevik.max.security.pro;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

@Database(entities = {InstalledApkInfo.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract ApkInfoDao getApkInfoDao();
}

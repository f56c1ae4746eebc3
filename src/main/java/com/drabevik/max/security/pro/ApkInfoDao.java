/*
 * Room data access for the installed-app table.
 */
package com.drabevik.max.security.pro;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface ApkInfoDao {

    @Query("SELECT * FROM installed_apk_info")
    List<InstalledApkInfo> getAll();

    /**
     * A row with the same package name, which is the primary key, is replaced whole, including its
     * cached verdict fields.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(InstalledApkInfo... apkInfos);

    /**
     * Rows are matched by package name; entities without a matching row are not inserted.
     */
    @Update
    void updateAll(List<InstalledApkInfo> apkInfos);
}

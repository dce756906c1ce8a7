package com.galvenex.happylife.db;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * The xUtils database of YuDingDandb. x.getDb keeps one open manager per config and opens it
 * again after YuDingDandb.closeDb().
 */
public class DatabaseOpenHelper {
    private static DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("happylife.db")
            .setDbVersion(1);

    public static DbManager getInstance() {
        return x.getDb(daoConfig);
    }
}

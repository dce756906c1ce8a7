/*
 * Wraps the DbManager from DatabaseOpenHelper.getInstance() for insert, query, update and delete
 * of YuDingDanBean rows. Every method catches DbException itself and reports the outcome as a
 * boolean, a null list or an empty list, so callers never see the exception.
 */
package com.galvenex.happylife.db;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class YuDingDandb {
   private  DbManager db;
    public YuDingDandb() {

        db = DatabaseOpenHelper.getInstance();
    }

    /**
     * Returns true only when save completes; a DbException is swallowed without logging and yields
     * false.
     */
    public boolean savePerson(YuDingDanBean state) {
        boolean saveFlag=false;
        try {
            db.save(state);
            saveFlag=true;
        } catch (DbException e) {
        }
        return saveFlag;
    }

    public void closeDb(){
        try {
            db.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null rather than an empty list if the query fails, so callers must check for null.
     */
    public List<YuDingDanBean> loadPerson() {
        List<YuDingDanBean> loadlist = null;
        try {
            loadlist = db.selector(YuDingDanBean.class).findAll();// 查询所有记录
        } catch (DbException e) {
            e.printStackTrace();
        }
        return loadlist;
    }

    public List<YuDingDanBean> getcontanslist(String itemid) {
        List<YuDingDanBean> findlist;

        try {
            // Matches rows whose id column equals the passed string; on failure the method returns
            // a new empty list instead of null.
            findlist = db.selector(YuDingDanBean.class).where("id", "=", itemid).findAll();

        } catch (DbException e) {
            findlist = new ArrayList<YuDingDanBean>();
            e.printStackTrace();
        }

        return findlist;
    }
    public boolean deleteBean(YuDingDanBean state) {
        boolean deleteflag;
        try {
            db.delete(state);
            deleteflag=true;
        } catch (DbException e) {
            deleteflag=false;
            e.printStackTrace();
        }
        return deleteflag;
    }
    /**
     * Deletes all the given beans in one call and returns one flag for the whole list.
     */
    public boolean deleteBean(List<YuDingDanBean> list) {
        boolean deleteflag;
        try {
            db.delete(list);
            deleteflag=true;
        } catch (DbException e) {
            deleteflag=false;
            e.printStackTrace();
        }
        return deleteflag;
    }

    /**
     * Updates only the count column of the row identified by the bean's id, leaving other changed
     * fields unwritten.
     */
    public  boolean updataBean(YuDingDanBean yuDingDanBean){
        boolean updateflag;
        try {
            db.update(yuDingDanBean,"count");
            updateflag=true;
        } catch (DbException e) {
            e.printStackTrace();
            updateflag=false;
        }
        return updateflag;
    }
}

/*
 * Performs greenDAO create, read, update and delete calls by picking the DAO from the session
 * according to each object's runtime class. Write methods accept either one entity or a List, and
 * a list goes in a single transaction (the InTx variants) to the DAO of its first element. Key,
 * delete-all and query methods take the entity class directly.
 */
package com.prideren.mobile.android.DB;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;

public class DBOperation implements IDBOperation {

    private AbstractDaoSession mDaoSession;

    public DBOperation(AbstractDaoSession daoSession) {
        this.mDaoSession = daoSession;
    }

    /**
     * Unchecked cast to whatever type the caller assigns the result to; a mismatch shows up as a
     * ClassCastException where the result is used.
     */
    public <T> T getDao(Class<?> clz) {
        return (T) mDaoSession.getDao(clz);
    }

    @Override
    public void insert(Object object) {
        // A List is dispatched by the class of element 0, so a list such as [User, Order] sends
        // both entities to the User DAO. An empty list throws because there is no element to take
        // a class from, and a null object fails at getClass().
        if (object instanceof List) {
            List array = (List) object;
            if (array.isEmpty()) {
                throw new IllegalArgumentException("List Object Not Allow Empty!");
            }
            ((AbstractDao) getDao(array.get(0).getClass())).insertInTx(array);
        } else {
            ((AbstractDao) getDao(object.getClass())).insert(object);
        }
    }

    @Override
    public void insertOrUpdate(Object object) {
        // insertOrReplace overwrites a row that has the same key instead of failing on the
        // duplicate.
        if (object instanceof List) {
            List array = (List) object;
            if (array.isEmpty()) {
                throw new IllegalArgumentException("List Object Not Allow Empty!");
            }
            ((AbstractDao) getDao(array.get(0).getClass())).insertOrReplaceInTx(array);
        } else {
            ((AbstractDao) getDao(object.getClass())).insertOrReplace(object);
        }
    }

    @Override
    public void update(Object object) {
        if (object instanceof List) {
            List array = (List) object;
            if (array.isEmpty()) {
                throw new IllegalArgumentException("List Object Not Allow Empty!");
            }
            ((AbstractDao) getDao(array.get(0).getClass())).updateInTx(array);
        } else {
            ((AbstractDao) getDao(object.getClass())).update(object);
        }
    }

    @Override
    public void delete(Object object) {
        if (object instanceof List) {
            List array = (List) object;

            if (array.isEmpty()) {
                throw new IllegalArgumentException("List Object Not Allow Empty!");
            }

            ((AbstractDao) getDao(array.get(0).getClass())).deleteInTx(array);
        } else {
            ((AbstractDao) getDao(object.getClass())).delete(object);
        }
    }

    @Override
    public void deleteByKey(Class<?> clz, Long key) {
        ((AbstractDao) getDao(clz)).deleteByKey(key);
    }

    @Override
    public void deleteAll(Class<?> clz) {
        ((AbstractDao) getDao(clz)).deleteAll();
    }

    @Override
    public <T> T queryByKey(Class<T> clz, Long key) {
        return (T) ((AbstractDao) getDao(clz)).load(key);
    }

    @Override
    public <T> List<T> query(Class<T> clz, String sql, String... params) {
        return ((AbstractDao) getDao(clz)).queryRaw(sql, params);
    }

    @Override
    public <T> List<T> queryAll(Class<T> clz) {
        return ((AbstractDao) getDao(clz)).loadAll();
    }

}

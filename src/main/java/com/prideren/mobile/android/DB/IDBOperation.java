/*
 * Storage operations implemented by DBOperation: write methods take one entity or a List, while
 * lookups and deletes go by entity class and Long key.
 */
package com.prideren.mobile.android.DB;

import java.util.List;

public interface IDBOperation {

    void insert(Object object);

    void insertOrUpdate(Object object);

    void update(Object object);

    void delete(Object object);

    void deleteByKey(Class<?> clz, Long key);

    void deleteAll(Class<?> clz);

    <T> T queryByKey(Class<T> clz, Long key);

    <T> List<T> query(Class<T> clz, String sql, String... params);

    <T> List<T> queryAll(Class<T> clz);

}

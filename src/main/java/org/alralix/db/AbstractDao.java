/*
 * Database access for entity type T: save, update, remove by key, and queries by key, by page or
 * by count.
 */
package org.alralix.db;

import java.util.List;

/**
 * 数据访问接口
 */
public interface AbstractDao<T> {

    void save(T entity);

    void remove(Object... primaryKeys);

    void upDate(T entity);

    T queryByPrimaryKey(Object primaryKeyValue);

    List<T> queryPageData(int pageNumber, int pageSize);

    long getCount(String sql, String[] value);
}

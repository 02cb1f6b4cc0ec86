/*
 * Process-wide wrapper around one LiteOrm instance for the database test.db, passing saves,
 * queries and deletes straight through to it.
 */
package com.jaltero.farmapp.utils;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.List;

public class DatabaseManager {
    private static DatabaseManager instance = null;
    private LiteOrm liteOrm;

    private DatabaseManager(Context context) {
        // Uses the application context, so the singleton keeps no reference to an activity.
        DataBaseConfig config = new DataBaseConfig(context.getApplicationContext());
        config.dbName = "test.db";
        //关闭调试模式
        config.debugged = false;
        config.dbVersion = 1;
        config.onUpdateListener = null;
        liteOrm = LiteOrm.newSingleInstance(config);
    }

    /**
     * Lazily builds the single instance with a re-check under a class lock. Only the first
     * caller's context is used; later ones are ignored.
     */
    public static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(context);
                }
            }
        }
        return instance;
    }

    public <T> long save(T t) {
        return liteOrm.save(t);
    }

    public <T> void saveAll(List<T> t) {
        liteOrm.save(t);
    }

    public <T> List<T> getQueryAll(Class<T> cla) {
        return liteOrm.query(cla);
    }

    /**
     * 根据条件查询
     *
     * @param cla
     * @param field   字段
     * @param equalsT 值
     * @return
     */
    public <T> List<T> getQueryByWhere(Class<T> cla, String field, Object[] equalsT) {
        // Builds the clause "field=?" with equalsT bound to the placeholder. For field "name" and
        // {"a"}, it matches rows whose name column equals "a". The field name itself is
        // concatenated into the clause, not bound.
        return liteOrm.query(new QueryBuilder(cla).where(field + "=?", equalsT));
    }

    /**
     * 根据条件查询 并分页 offset 开始坐标 length拿多少个
     *
     * @param cla
     * @param field
     * @param equalsT
     * @param offset
     * @param length
     * @param <T>
     * @return
     */
    public <T> List<T> getQueryByWhereLength(Class<T> cla, String field, Object[] equalsT,
                                             int offset, int length) {
        // limit takes a start offset and a count: offset 20 and length 10 return the 21st to 30th
        // matching rows.
        return liteOrm.query(new QueryBuilder(cla).where(field + "=?", equalsT)
                .limit(offset, length));
    }


    public <T> void delete(T d) {
        liteOrm.delete(d);
    }

    /**
     * Takes the mapped class rather than an object, so it acts on that class's table as a whole.
     */
    public <T> void delete(Class<T> cla) {
        liteOrm.delete(cla);
    }

    public <T> void deleteList(List<T> d) {
        liteOrm.delete(d);
    }

    public void deleteDatabase() {
        liteOrm.deleteDatabase();
    }
}

// Stand-in for LiteOrm (com.litesuits.orm.LiteOrm): stores objects in SQLite, one table per class,
// one column per non-static, non-transient field (a field named "id" is the primary key).
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {
    private final DataBaseConfig config;
    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> tables = new HashSet<>();
    private final Gson gson = new Gson();

    private LiteOrm(final DataBaseConfig config) {
        this.config = config;
        helper = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (config.onUpdateListener != null) {
                    config.onUpdateListener.onUpdate(db, oldVersion, newVersion);
                }
            }
        };
    }

    public static LiteOrm newSingleInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    /** Inserts the object, replacing the row with the same id; returns the row id. */
    public long save(Object entity) {
        SQLiteDatabase db = table(entity.getClass());
        ContentValues values = new ContentValues();
        for (Field f : fields(entity.getClass())) {
            Object v = get(f, entity);
            values.put(f.getName(), column(v));
        }
        // The id field of the saved object is never set from the new row id in this stub, unlike
        // LiteOrm, which writes an auto-increment key back into the object.
        return db.insertWithOnConflict(tableName(entity.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public <T> int save(Collection<T> collection) {
        int n = 0;
        for (T t : collection) {
            if (save((Object) t) != -1) {
                n++;
            }
        }
        return n;
    }

    public <T> ArrayList<T> query(Class<T> claxx) {
        return query(new QueryBuilder<>(claxx));
    }

    public <T> ArrayList<T> query(QueryBuilder<T> qb) {
        Class<T> claxx = qb.getQueryClass();
        SQLiteDatabase db = table(claxx);
        ArrayList<T> list = new ArrayList<>();
        try (Cursor c = db.query(tableName(claxx), null, qb.getWhere(), strings(qb.getWhereArgs()),
                null, null, null, qb.getLimit())) {
            List<Field> fields = fields(claxx);
            while (c.moveToNext()) {
                T t = newInstance(claxx);
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) {
                        set(f, t, value(f.getType(), c.getString(i)));
                    }
                }
                list.add(t);
            }
        }
        return list;
    }

    /** Deletes the object's row: by id when the class has one, else the rows equal in every column. */
    public int delete(Object entity) {
        Class<?> claxx = entity.getClass();
        SQLiteDatabase db = table(claxx);
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        Field id = idField(claxx);
        for (Field f : fields(claxx)) {
            if (id != null && !f.equals(id)) {
                continue;
            }
            Object v = get(f, entity);
            where.append(where.length() > 0 ? " AND " : "").append(f.getName());
            if (v == null) {
                where.append(" IS NULL");
            } else {
                where.append("=?");
                args.add(column(v));
            }
        }
        return db.delete(tableName(claxx), where.toString(), args.toArray(new String[0]));
    }

    public <T> int delete(Class<T> claxx) {
        return table(claxx).delete(tableName(claxx), null, null);
    }

    public <T> int delete(Collection<T> collection) {
        int n = 0;
        for (T t : collection) {
            n += delete((Object) t);
        }
        return n;
    }

    /** Closes and removes the whole database file. */
    public boolean deleteDatabase() {
        helper.close();
        tables.clear();
        return config.context.deleteDatabase(config.dbName);
    }

    private SQLiteDatabase table(Class<?> claxx) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Each class's table is created on first use and never altered afterwards, so a field
        // added to a class gets no column here, unlike LiteOrm, which adds missing columns to an
        // existing table.
        if (tables.add(claxx)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(claxx) + " (");
            // The primary key is simply the field named id, and no annotations are read here,
            // unlike LiteOrm, which takes the key, table and column names and the fields to skip
            // from its annotations such as @PrimaryKey, @Table, @Column and @Ignore.
            Field id = idField(claxx);
            List<Field> fields = fields(claxx);
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                sql.append(i > 0 ? ", " : "").append(f.getName()).append(' ').append(columnType(f.getType()));
                if (f.equals(id)) {
                    sql.append(" PRIMARY KEY");
                }
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    private static String tableName(Class<?> claxx) {
        return claxx.getName().replace('.', '_').replace('$', '_');
    }

    private static List<Field> fields(Class<?> claxx) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static Field idField(Class<?> claxx) {
        for (Field f : fields(claxx)) {
            if (f.getName().equals("id")) {
                return f;
            }
        }
        return null;
    }

    private static String columnType(Class<?> type) {
        if (type == int.class || type == long.class || type == short.class || type == byte.class
                || type == boolean.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Byte.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    private Object value(Class<?> type, String s) {
        if (type == String.class) return s;
        if (type == int.class || type == Integer.class) return Integer.valueOf(s);
        if (type == long.class || type == Long.class) return Long.valueOf(s);
        if (type == short.class || type == Short.class) return Short.valueOf(s);
        if (type == byte.class || type == Byte.class) return Byte.valueOf(s);
        if (type == boolean.class || type == Boolean.class) return !"0".equals(s);
        if (type == float.class || type == Float.class) return Float.valueOf(s);
        if (type == double.class || type == Double.class) return Double.valueOf(s);
        return gson.fromJson(s, type);
    }

    /** The text a value is stored and compared as: numbers and strings as they are, booleans 1/0, others as JSON. */
    private String column(Object v) {
        if (v == null) return null;
        if (v instanceof Boolean) return (Boolean) v ? "1" : "0";
        if (v instanceof Number || v instanceof String) return v.toString();
        return gson.toJson(v);
    }

    private String[] strings(Object[] args) {
        if (args == null) {
            return null;
        }
        String[] out = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            out[i] = column(args[i]);
        }
        return out;
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object o, Object v) {
        try {
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> claxx) {
        try {
            java.lang.reflect.Constructor<T> c = claxx.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no no-arg constructor: " + claxx, e);
        }
    }
}

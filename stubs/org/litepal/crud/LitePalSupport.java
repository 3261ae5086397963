// Stand-in for LitePal (org.litepal.crud): a model stored in a table named after its class, one
// column per declared String / int / long / boolean / double field, created on first use.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores each model in a table named by its class's simple name, created with CREATE TABLE IF NOT
 * EXISTS whenever the table is touched. save inserts or updates by baseObjId, and query rebuilds
 * objects through reflection.
 */
public class LitePalSupport {
    private static final Map<Class<?>, String> TYPES = new HashMap<>();

    static {
        TYPES.put(String.class, "TEXT");
        for (Class<?> type : new Class<?>[]{int.class, Integer.class, long.class, Long.class, boolean.class, Boolean.class}) {
            TYPES.put(type, "INTEGER");
        }
        TYPES.put(double.class, "REAL");
        TYPES.put(Double.class, "REAL");
    }

    private long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    /** Inserts the row, or updates it once it has an id. */
    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                values.put(field.getName(), value == null ? null
                        : value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = table(getClass());
        if (baseObjId > 0) {
            return LitePal.getDatabase().update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = LitePal.getDatabase().insert(table, null, values);
        if (id == -1) return false;
        baseObjId = id;
        return true;
    }

    /** Deletes the saved row; returns the number of rows deleted. */
    public int delete() {
        if (baseObjId <= 0) return 0;
        int count = LitePal.getDatabase().delete(table(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return count;
    }

    /** Rows of the class's table in id order (used by LitePal and FluentQuery). */
    public static <T> List<T> query(Class<T> type, String selection, String[] args, String limit) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = LitePal.getDatabase().query(table(type), null, selection, args, null, null, "id", limit)) {
            while (cursor.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                ((LitePalSupport) row).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                for (Field field : columns(type)) {
                    int i = cursor.getColumnIndexOrThrow(field.getName());
                    Class<?> t = field.getType();
                    if (cursor.isNull(i)) continue;
                    field.set(row, t == String.class ? cursor.getString(i)
                            : t == int.class || t == Integer.class ? (Object) cursor.getInt(i)
                            : t == long.class || t == Long.class ? (Object) cursor.getLong(i)
                            : t == boolean.class || t == Boolean.class ? (Object) (cursor.getInt(i) != 0)
                            : (Object) cursor.getDouble(i));
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private static String table(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(type.getSimpleName())
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            sql.append(", ").append(field.getName()).append(' ').append(TYPES.get(field.getType()));
        }
        LitePal.getDatabase().execSQL(sql.append(')').toString());
        return type.getSimpleName();
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            // Only String, int, long, boolean and double fields, plain or boxed, become columns
            // here, and fields of any other type are silently skipped, whereas LitePal also maps
            // types such as float and Date.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || !TYPES.containsKey(field.getType())) continue;
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }
}

/*
 * Stand-in for LitePal (org.litepal.guolindev:core, not served): maps model classes to tables by
 * reflection on their fields (one column per stored field, named after it; a field named "id"
 * holds the row id) and runs the inserts, updates, queries and deletes with parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DataHandler {

    /** Tables already made, by database path and model class. */
    private static final Map<String, Table> TABLES = new HashMap<>();

    private DataHandler() {
    }

    public static void save(LitePalSupport model) {
        SQLiteDatabase db = LitePal.getDatabase();
        Table table = table(db, model.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : table.columns) {
                put(values, field.getName(), field.get(model));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (model.isSaved()) {
            db.update(table.name, values, "id = ?", new String[]{String.valueOf(model.baseObjId)});
        } else {
            long id = db.insertOrThrow(table.name, null, values);
            setId(model, id);
        }
    }

    public static <T> List<T> query(Class<T> modelClass, String where, String[] args, String orderBy, String limit) {
        SQLiteDatabase db = LitePal.getDatabase();
        Table table = table(db, modelClass);
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = db.query(table.name, null, where, args, null, null, orderBy, limit)) {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            int idIndex = cursor.getColumnIndexOrThrow("id");
            while (cursor.moveToNext()) {
                T row = constructor.newInstance();
                for (Field field : table.columns) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(row, read(cursor, index, field.getType()));
                    }
                }
                if (row instanceof LitePalSupport) {
                    setId((LitePalSupport) row, cursor.getLong(idIndex));
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + modelClass.getName(), e);
        }
        return rows;
    }

    public static int delete(Class<?> modelClass, String where, String[] args) {
        SQLiteDatabase db = LitePal.getDatabase();
        return db.delete(table(db, modelClass).name, where, args);
    }

    public static int count(Class<?> modelClass, String where, String[] args) {
        SQLiteDatabase db = LitePal.getDatabase();
        try (Cursor cursor = db.query(table(db, modelClass).name, new String[]{"count(*)"}, where, args, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** Sets the row id on the model and on its own "id" field if it has one. */
    static void setId(LitePalSupport model, long id) {
        model.baseObjId = id;
        Field idField = findIdField(model.getClass());
        if (idField == null) {
            return;
        }
        try {
            Class<?> type = idField.getType();
            if (type == long.class || type == Long.class) {
                idField.set(model, id);
            } else if (type == int.class || type == Integer.class) {
                idField.set(model, (int) id);
            }
        } catch (IllegalAccessException ignored) {
            // The id field keeps its value; baseObjId still holds the row id.
        }
    }

    /**
     * Each model's table is made here on first use, and columns missing from it are added with
     * ALTER TABLE, whereas LitePal itself builds tables only for the classes listed in litepal.xml
     * and changes them only when that file's version number rises.
     */
    private static synchronized Table table(SQLiteDatabase db, Class<?> modelClass) {
        String key = db.getPath() + "#" + modelClass.getName();
        Table table = TABLES.get(key);
        if (table != null) {
            return table;
        }
        table = new Table(modelClass.getSimpleName().toLowerCase(), storedFields(modelClass));
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name)
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : table.columns) {
            create.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
        }
        db.execSQL(create.append(')').toString());
        // A table made by an older model gains the columns added since.
        Set<String> existing = new HashSet<>();
        try (Cursor info = db.rawQuery("PRAGMA table_info(" + table.name + ")", null)) {
            while (info.moveToNext()) {
                existing.add(info.getString(info.getColumnIndexOrThrow("name")).toLowerCase());
            }
        }
        for (Field field : table.columns) {
            if (!existing.contains(field.getName().toLowerCase())) {
                db.execSQL("ALTER TABLE " + table.name + " ADD COLUMN " + field.getName() + " " + sqlType(field.getType()));
            }
        }
        TABLES.put(key, table);
        return table;
    }

    private static List<Field> storedFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || "id".equalsIgnoreCase(field.getName()) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field findIdField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if ("id".equalsIgnoreCase(field.getName()) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Character) {
            values.put(column, value.toString());
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == char.class || type == Character.class) {
            String text = cursor.getString(index);
            return text.isEmpty() ? '\0' : text.charAt(0);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type == Date.class) {
            return new Date(cursor.getLong(index));
        }
        return cursor.getBlob(index);
    }

    private static final class Table {
        final String name;
        final List<Field> columns;

        Table(String name, List<Field> columns) {
            this.name = name;
            this.columns = columns;
        }
    }
}

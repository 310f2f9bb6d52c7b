/*
 * Stand-in for LitePal (org.litepal.guolindev:core, not served): the static entry point for
 * initialisation, queries and deletes, over SQLite. Each model class (a LitePalSupport subclass)
 * gets its own table, made from its fields on first use; values always go in as SQL parameters.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.DataHandler;

import java.util.ArrayList;
import java.util.List;

public final class LitePal {

    /**
     * The name and version are fixed here, unlike LitePal, which reads both from the app's
     * litepal.xml.
     */
    private static final String DATABASE_NAME = "litepal.db";
    private static volatile SQLiteOpenHelper helper;
    private static Context appContext;

    private LitePal() {
    }

    /** Must run once before any other call, as the app's Application does. */
    public static void initialize(Context context) {
        synchronized (LitePal.class) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (helper == null || appContext != app) {
                appContext = app;
                helper = new SQLiteOpenHelper(app, DATABASE_NAME, null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        // Tables are made per model class when first used.
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
            }
        }
    }

    public static SQLiteDatabase getDatabase() {
        SQLiteOpenHelper openHelper = helper;
        if (openHelper == null) {
            throw new IllegalStateException("LitePal.initialize(context) has not been called");
        }
        return openHelper.getWritableDatabase();
    }

    /** conditions[0] is the where clause with ? placeholders, the rest are its values. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    /** All rows of the model class, or only those with the given ids. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return DataHandler.query(modelClass, null, null, null, null);
        }
        StringBuilder clause = new StringBuilder("id in (");
        List<String> args = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            clause.append(i == 0 ? "?" : ",?");
            args.add(String.valueOf(ids[i]));
        }
        clause.append(')');
        return DataHandler.query(modelClass, clause.toString(), args.toArray(new String[0]), null, null);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> rows = DataHandler.query(modelClass, "id = ?", new String[]{String.valueOf(id)}, null, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Deletes the row with this id; returns the number of rows deleted. */
    public static int delete(Class<?> modelClass, long id) {
        // Only this table's row is deleted, unlike LitePal, which also removes the rows of
        // associated models.
        return DataHandler.delete(modelClass, "id = ?", new String[]{String.valueOf(id)});
    }

    /** Deletes the rows matching conditions (clause, then values); all rows with none. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return DataHandler.delete(modelClass, null, null);
        }
        return DataHandler.delete(modelClass, conditions[0], FluentQuery.argsOf(conditions));
    }

    public static int count(Class<?> modelClass) {
        return DataHandler.count(modelClass, null, null);
    }
}

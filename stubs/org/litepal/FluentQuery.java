/*
 * Stand-in for LitePal (org.litepal.guolindev:core, not served): the chained query built by
 * LitePal.where(...) / LitePal.order(...).
 */
package org.litepal;

import org.litepal.crud.DataHandler;

import java.util.Arrays;
import java.util.List;

public class FluentQuery {

    private String whereClause;
    private String[] whereArgs;
    private String orderBy;
    private String limit;

    FluentQuery() {
    }

    /** conditions[0] is the where clause with ? placeholders, the rest are its values. */
    public FluentQuery where(String... conditions) {
        if (conditions != null && conditions.length > 0) {
            whereClause = conditions[0];
            whereArgs = argsOf(conditions);
        }
        return this;
    }

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataHandler.query(modelClass, whereClause, whereArgs, orderBy, limit);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = DataHandler.query(modelClass, whereClause, whereArgs, orderBy, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count(Class<?> modelClass) {
        return DataHandler.count(modelClass, whereClause, whereArgs);
    }

    static String[] argsOf(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }
}

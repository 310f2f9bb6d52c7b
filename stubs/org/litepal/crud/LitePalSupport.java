/*
 * Stand-in for LitePal (org.litepal.guolindev:core, not served): the base class of stored models.
 * save() inserts the model (or updates its row once saved), delete() removes its row.
 */
package org.litepal.crud;

public class LitePalSupport {

    /** Row id once saved, 0 before. */
    long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts or updates this model's row; false if the database refused it. */
    public boolean save() {
        try {
            DataHandler.save(this);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Deletes this model's row; returns the number of rows deleted. */
    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = DataHandler.delete(getClass(), "id = ?", new String[]{String.valueOf(baseObjId)});
        DataHandler.setId(this, 0);
        return rows;
    }
}

// Stand-in for LitePal's LitePalSupport (org.litepal, not served by any registry here): a subclass is
// a row of its table (see DataHandler); baseObjId is the row's id, 0 until the object is saved or
// when it was not loaded from the database.
package org.litepal.crud;

import org.litepal.crud.async.AsyncExecutor;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class LitePalSupport {
    transient long baseObjId;

    /** Inserts this object, or updates its row once it has one; false on a database error. */
    public synchronized boolean save() {
        try {
            Map<String, Object> v = DataHandler.values(this);
            String table = DataHandler.table(getClass());
            if (baseObjId > 0) {
                if (v.isEmpty()) return true;
                StringJoiner set = new StringJoiner(" = ?, ", "", " = ?");
                for (String k : v.keySet()) set.add(k);
                List<Object> args = new ArrayList<>(v.values());
                args.add(baseObjId);
                DataHandler.exec("update " + table + " set " + set + " where id = ?", args.toArray(), false);
            } else {
                StringJoiner cols = new StringJoiner(", ", " (", ")"), marks = new StringJoiner(", ", " values (", ")");
                for (String k : v.keySet()) {
                    cols.add(k);
                    marks.add("?");
                }
                baseObjId = DataHandler.exec("insert into " + table + (v.isEmpty() ? " (id) values (null)" : cols + "" + marks),
                        v.values().toArray(), true);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Updates every row matching conditions with this object's values, or saves it when none matches. */
    public synchronized boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) return save();
        try {
            List<? extends LitePalSupport> rows = DataHandler.find(getClass(), conditions, null, null);
            if (rows.isEmpty()) return save();
            for (LitePalSupport row : rows) {
                baseObjId = row.baseObjId;
                if (!save()) return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Deletes this object's row; returns the number of rows deleted. */
    public synchronized int delete() {
        if (baseObjId <= 0) return 0;
        int n = (int) DataHandler.exec("delete from " + DataHandler.table(getClass()) + " where id = ?", new Object[]{baseObjId}, false);
        baseObjId = 0;
        return n;
    }

    public AsyncExecutor<SaveCallback, Boolean> saveAsync() {
        return new AsyncExecutor<>(this::save, false, SaveCallback::onFinish);
    }

    public AsyncExecutor<SaveCallback, Boolean> saveOrUpdateAsync(String... conditions) {
        return new AsyncExecutor<>(() -> saveOrUpdate(conditions), false, SaveCallback::onFinish);
    }

    public AsyncExecutor<UpdateOrDeleteCallback, Integer> deleteAsync() {
        return new AsyncExecutor<>(this::delete, 0, UpdateOrDeleteCallback::onFinish);
    }
}

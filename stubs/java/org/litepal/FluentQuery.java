// Stand-in for LitePal's FluentQuery (org.litepal, not served by any registry here): a query built
// from LitePal.where, run by findAsync.
package org.litepal;

import org.litepal.crud.DataHandler;
import org.litepal.crud.async.AsyncExecutor;
import org.litepal.crud.callback.FindMultiCallback;

import java.util.ArrayList;
import java.util.List;

public class FluentQuery {
    private final String[] conditions;
    private String order;
    private String limit;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** column, or "column desc" */
    public FluentQuery order(String column) {
        order = column;
        return this;
    }

    public FluentQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    public <T> AsyncExecutor<FindMultiCallback<T>, List<T>> findAsync(Class<T> modelClass) {
        return new AsyncExecutor<>(() -> DataHandler.find(modelClass, conditions, order, limit), new ArrayList<T>(), FindMultiCallback::onFinish);
    }
}

// Stand-in for LitePal's UpdateOrDeleteCallback (org.litepal, not served by any registry here).
package org.litepal.crud.callback;

public interface UpdateOrDeleteCallback {
    void onFinish(int rowsAffected);
}

// Stand-in for LitePal's SaveCallback (org.litepal, not served by any registry here).
package org.litepal.crud.callback;

public interface SaveCallback {
    void onFinish(boolean success);
}

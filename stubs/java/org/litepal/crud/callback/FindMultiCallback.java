// Stand-in for LitePal's FindMultiCallback (org.litepal, not served by any registry here).
package org.litepal.crud.callback;

import java.util.List;

public interface FindMultiCallback<T> {
    void onFinish(List<T> list);
}

/* Stand-in for BaseRecyclerViewAdapterHelper's IExpandable (not served here): a row with sub rows. */
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}

/*
 * Caches the server's space list and answers lookups by space id, including the member's current
 * space through UserInfoManager.
 */
package com.galnovex.chaoke.base.esn.manager;

import com.galnovex.chaoke.base.esn.vo.Quanzi;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's spaces as the server last listed them, kept in memory.
 */
public class QzCacheManager {
    private static final QzCacheManager INSTANCE = new QzCacheManager();
    /**
     * volatile, so a list set on one thread is seen by readers on other threads; a list is never
     * changed after it is set.
     */
    private volatile List<Quanzi> mQzs = new ArrayList<>();

    public static QzCacheManager getInstance() {
        return INSTANCE;
    }

    public void setQzList(List<Quanzi> qzs) {
        // Copies the argument, so later changes to the caller's list don't reach the cache; null
        // becomes an empty list.
        mQzs = qzs != null ? new ArrayList<>(qzs) : new ArrayList<Quanzi>();
    }

    private Quanzi find(int qzId) {
        for (Quanzi qz : mQzs) {
            // Linear scan; when ids repeat, the first match in the list wins.
            if (qz.getQzId() == qzId) {
                return qz;
            }
        }
        return null;
    }

    /** The space the member is in now, or null when it is not in the list. */
    public Quanzi getCurrentQz() {
        return find(UserInfoManager.getInstance().getQzId());
    }

    public boolean isQzAdmin(int qzId) {
        Quanzi qz = find(qzId);
        return qz != null && qz.isAdmin();
    }
}

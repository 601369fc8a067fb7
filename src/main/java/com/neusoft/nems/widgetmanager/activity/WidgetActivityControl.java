/*
 * Keeps a fixed table of slots, one for each class in m_oClasss, that map a widget uuid to the
 * class hosting it, with a tick stamp for each slot in units of the current time divided by 1000.
 * add places a uuid in a free slot and returns that slot's class. The refresh methods renew stamps
 * or replace occupants, while size and refresh(String, int) clear slots whose stamp is more than
 * 12000 units old. Every change of occupant is reported through GridItemLayoutUtil.setRunStatus.
 * All table access locks m_sUuids, and most methods do nothing unless the three arrays have the
 * same length.
 */
package com.neusoft.nems.widgetmanager.activity;

import com.neusoft.nems.widgetmanager.common.util.Constants;
import com.neusoft.nems.widgetmanager.common.util.DateUtil;
import com.neusoft.nems.widgetmanager.common.util.GridItemLayoutUtil;

public class WidgetActivityControl {
    private static final boolean LOG = false;

    private static final String TAG = "WidgetActivityControl";

    /**
     * The length of this array sets the number of slots, which is one here; slot i hosts its uuid
     * in m_oClasss[i].
     */
    private static final Class<?>[] m_oClasss = { Constants.MESSAGENODE_WIDGETCLASS00 };

    /**
     * Parallel arrays indexed by slot: a null uuid means the slot is free, and its tick is then 0.
     */
    private static String[] m_sUuids = new String[1];
    private static long[] m_lTick = new long[1];

    public static void remove(String sUuid) {
        if (null != sUuid && (m_oClasss.length == m_sUuids.length && m_sUuids.length == m_lTick.length)) {
            boolean bRunning = false;
            synchronized (m_sUuids) {
                for (int i = 0; i < m_sUuids.length; i++) {
                    // Only a uuid that is found is marked not running; an unknown uuid changes
                    // nothing.
                    if (null != m_sUuids[i] && sUuid.equals(m_sUuids[i])) {
                        m_sUuids[i] = null;
                        m_lTick[i] = 0;
                        bRunning = true;
                        break;
                    }
                }
            }
            if (bRunning) {
                GridItemLayoutUtil.setRunStatus(sUuid, false);
            }
        }
    }

    public static void remove(int iIndex) {
        String sUuid = null;
        synchronized (m_sUuids) {
            // Out-of-range indexes are ignored, and run status is cleared only if the slot was
            // occupied.
            if (-1 < iIndex && iIndex < m_sUuids.length) {
                sUuid = m_sUuids[iIndex];
                m_sUuids[iIndex] = null;
            }
            if (-1 < iIndex && iIndex < m_lTick.length) {
                m_lTick[iIndex] = 0;
            }
        }
        if (null != sUuid) {
            GridItemLayoutUtil.setRunStatus(sUuid, false);
        }
    }

    public static Class<?> add(String sUuid) {
        Class<?> oRet = null;
        if (null != sUuid && (m_oClasss.length == m_sUuids.length && m_sUuids.length == m_lTick.length)) {
            boolean bNew = false;
            synchronized (m_sUuids) {
                int iIdel = -1;
                // The loop remembers the last free slot and also finds the slot already holding
                // this uuid. In that case its class is returned and its stamp and status are left
                // unchanged.
                for (int i = 0; i < m_sUuids.length; i++) {
                    if (null == m_sUuids[i]) {
                        iIdel = i;
                    } else {
                        if (sUuid.equals(m_sUuids[i])) {
                            oRet = m_oClasss[i];
                        }
                    }
                }
                // The result is null when every slot is taken, when the uuid is null or when the
                // array lengths differ.
                if (null == oRet && -1 < iIdel && iIdel < m_oClasss.length) {
                    m_sUuids[iIdel] = sUuid;
                    // The stamp is set 12000 ahead of now, so a new slot lasts twice as long
                    // before it expires. For example, added at 1000 the stamp is 13000; size still
                    // counts it at 25000 (age 12000) but clears it at 25001.
                    m_lTick[iIdel] = (30 * 20 * 20 + DateUtil.getCurrentTime() / 1000);
                    oRet = m_oClasss[iIdel];
                    bNew = true;
                }
            }
            if (bNew) {
                GridItemLayoutUtil.setRunStatus(sUuid, true);
            }
        }
        return oRet;
    }

    public static boolean exist(String sUuid) {
        boolean bRet = false;
        if (null != sUuid) {
            synchronized (m_sUuids) {
                for (int i = 0; i < m_sUuids.length; i++) {
                    if (null != m_sUuids[i] && sUuid.equals(m_sUuids[i])) {
                        bRet = true;
                        break;
                    }
                }
            }
        }
        return bRet;
    }

    public static int size() {
        int iRet = 0;
        long lTime = DateUtil.getCurrentTime() / 1000;
        if (m_oClasss.length == m_sUuids.length && m_sUuids.length == m_lTick.length) {
            synchronized (m_sUuids) {
                for (int i = 0; i < m_sUuids.length; i++) {
                    // size changes the table as well as counting it: slots whose age is over 12000
                    // are freed and marked not running.
                    if (null != m_sUuids[i] && (lTime - m_lTick[i]) <= (30 * 20 * 20)) {
                        iRet++;
                    } else {
                        GridItemLayoutUtil.setRunStatus(m_sUuids[i], false);
                        m_sUuids[i] = null;
                        m_lTick[i] = 0;
                    }
                }
            }
        }
        return iRet;
    }

    public static boolean isFull() {
        // Full means every slot is still live after the expiry pass that size makes.
        return (m_oClasss.length == size());
    }

    public static void refresh() {
        long lTime = DateUtil.getCurrentTime() / 1000;
        if (m_sUuids.length == m_lTick.length) {
            synchronized (m_sUuids) {
                for (int iIndex = 0; iIndex < m_sUuids.length; iIndex++) {
                    if (null != m_sUuids[iIndex]) {
                        // Renews the stamp of each occupied slot to now and does not expire
                        // anything.
                        m_lTick[iIndex] = lTime;
                    }
                }
            }
        }
    }

    /**
     * Brings the table in line with a snapshot of the same length, slot by slot. A new uuid is
     * marked running, a replaced uuid is marked not running, a null entry frees the slot, and a
     * matching uuid only gets its stamp renewed.
     */
    public static void refresh(String[] sUuids) {
        if (null != sUuids) {
            long lTime = DateUtil.getCurrentTime() / 1000;
            if (m_oClasss.length == m_sUuids.length && m_sUuids.length == m_lTick.length
                    && m_lTick.length == sUuids.length) {
                synchronized (m_sUuids) {
                    for (int iIndex = 0; iIndex < sUuids.length; iIndex++) {
                        if (null == m_sUuids[iIndex]) {
                            if (null != sUuids[iIndex]) {
                                GridItemLayoutUtil.setRunStatus(sUuids[iIndex], true);
                                m_sUuids[iIndex] = sUuids[iIndex];
                                m_lTick[iIndex] = lTime;
                            } else {
                                m_sUuids[iIndex] = null;
                                m_lTick[iIndex] = 0;
                            }
                        } else {
                            if (!m_sUuids[iIndex].equals(sUuids[iIndex])) {
                                GridItemLayoutUtil.setRunStatus(m_sUuids[iIndex], false);
                                if (null != sUuids[iIndex]) {
                                    GridItemLayoutUtil.setRunStatus(sUuids[iIndex], true);
                                    m_sUuids[iIndex] = sUuids[iIndex];
                                    m_lTick[iIndex] = lTime;
                                } else {
                                    m_sUuids[iIndex] = null;
                                    m_lTick[iIndex] = 0;
                                }
                            } else {
                                m_sUuids[iIndex] = sUuids[iIndex];
                                m_lTick[iIndex] = lTime;
                            }
                        }
                    }
                }
            }
        }
    }

    public static int refresh(String sUuid, int iIndex) {
        int iRet = 0;
        long lTime = DateUtil.getCurrentTime() / 1000;
        if (m_oClasss.length == m_sUuids.length && m_sUuids.length == m_lTick.length) {
            synchronized (m_sUuids) {
                // With a valid uuid and index, this installs or renews that slot, swaps the run
                // status if the occupant changed, and returns 0.
                if (null != sUuid && (-1 < iIndex && iIndex < m_sUuids.length)) {
                    if (!sUuid.equals(m_sUuids[iIndex])) {
                        if (null != m_sUuids[iIndex]) {
                            GridItemLayoutUtil.setRunStatus(m_sUuids[iIndex], false);
                        }
                        GridItemLayoutUtil.setRunStatus(sUuid, true);
                    }
                    m_sUuids[iIndex] = sUuid;
                    m_lTick[iIndex] = lTime;
                } else {
                    for (int i = 0; i < m_lTick.length; i++) {
                        // Otherwise it expires stale slots and returns how many are still
                        // occupied; free slots are skipped because their tick is 0.
                        if (0 < m_lTick[i]) {
                            if ((lTime - m_lTick[i]) > (30 * 20 * 20)) {
                                if (null != m_sUuids[i]) {
                                    GridItemLayoutUtil.setRunStatus(m_sUuids[i], false);
                                }
                                m_sUuids[i] = null;
                                m_lTick[i] = 0;
                            }
                        }
                        if (null != m_sUuids[i]) {
                            iRet++;
                        }

                    }
                }
            }
        }
        return iRet;
    }
}

/*
 * Counts per-widget install results reported by worker tasks. Once the count equals the expected
 * batch total, it resets the counter and notifies registered observers once for the whole batch.
 */
package com.neusoft.nems.widgetmanager.system.install;

import android.util.Log;

import com.neusoft.nems.widgetmanager.entity.NotifyEntity;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;

import java.util.Observable;

/**
 * InstallMonitor.java
 * 安装监控器实现类
 */
public class InstallMonitor extends Observable {

    // 唯一实例
    private static InstallMonitor installMonitor;
    // 安装构件总数
    private int intWidgetCount;
    // 已记录结果的构件数量
    private int intTempCount = 0;

    /**
     * 构造方法
     */
    private InstallMonitor() {
    }

    /**
     * 获取安装监控器的唯一实例
     * @return InstallMonitor 安装监控器唯一实例
     * 
     */
    public static InstallMonitor getInstance() {
        if (installMonitor == null) {
            installMonitor = new InstallMonitor();
        }
        return installMonitor;
    }

    /**
     * 记录构件安装结果（synchronized安全机制）
     * @param notifyEntity 通知对象
     * @return 无
     */
    public synchronized void recordResult(NotifyEntity notifyEntity) {

        // A null notification is only logged and does not count toward the batch.
        if (notifyEntity == null) {
            Log.e("InstallMonitor.recordResult: ", "business obj is null.");
        } else {
            WidgetEntity widgetConfigEntity = (WidgetEntity) notifyEntity.getObjBusinessObj();

            // Status "1" is logged as success and "2" as failure; any other status is still
            // counted below.
            if ("1".equals(notifyEntity.getStrStatus())) {
                Log.d("InstallMonitor.recordResult: ", "install widget [" + widgetConfigEntity.getStrName()
                        + "] successfuly.");
            } else if ("2".equals(notifyEntity.getStrStatus())) {
                Log.d("InstallMonitor.recordResult: ", "install widget [" + widgetConfigEntity.getStrName()
                        + "] failure.");
            }

            // Each non-null result counts once. With a total of 3, observers fire on the third
            // result and the counter returns to 0 for the next batch. Only an exact match
            // triggers, so setWidgetCount must be called before results arrive.
            intTempCount++;
            if (intWidgetCount == intTempCount) {
                intTempCount = 0;
                // setChanged is required first, otherwise Observable.notifyObservers does nothing.
                setChanged();
                notifyObservers();
            }

        }
    }

    /**
     * 设置安装构件的总数
     * @param intWidgetCount 安装构件总数
     * @return 无
     */
    public void setWidgetCount(int intWidgetCount) {
        this.intWidgetCount = intWidgetCount;
    }

}

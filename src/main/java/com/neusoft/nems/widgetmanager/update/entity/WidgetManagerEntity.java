/*
 * Plain holder for the engine's name, version and widget id; fields stay null or 0 until set, and
 * only the version has a getter.
 */
package com.neusoft.nems.widgetmanager.update.entity;

/**
 * 引擎自身的信息（名称、版本、ID）。version 用作数据库版本。
 */
public class WidgetManagerEntity {

    private String name = null;
    private int version = 0;
    private String widgetId = null;

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }
}

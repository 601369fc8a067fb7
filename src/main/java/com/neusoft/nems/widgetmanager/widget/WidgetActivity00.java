package com.neusoft.nems.widgetmanager.widget;

/**
 * Widget host for slot 00 (the last two characters of the class name). Declared in the manifest
 * as singleTask in the process ":widget00".
 */
public class WidgetActivity00 extends WidgetActivityBase {
}

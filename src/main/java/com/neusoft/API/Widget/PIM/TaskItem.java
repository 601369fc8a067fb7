package com.neusoft.API.Widget.PIM;

/**
 * A task of the PIM API. PimJS's task calls take it as a parameter and read nothing from it.
 */
public class TaskItem {
}

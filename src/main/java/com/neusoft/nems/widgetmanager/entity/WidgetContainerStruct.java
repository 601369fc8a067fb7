/*
 * Keeps WidgetEntity objects in insertion order in a LinkedList that callers append to, read by
 * index and remove from by index. The list is handed out directly and can be swapped, so outside
 * changes to it show up here.
 */
package com.neusoft.nems.widgetmanager.entity;

import java.util.LinkedList;

/**
 * 保存widget实体列表的容器
 */
public class WidgetContainerStruct {
    private LinkedList<WidgetEntity> m_oWidgetEntitys = new LinkedList<WidgetEntity>();
    
    public void putPageWidget(WidgetEntity oWidgetEntity){
    	m_oWidgetEntitys.add(oWidgetEntity);
    }
    
    /**
     * Removes by position; an index outside 0 to size minus 1 throws IndexOutOfBoundsException.
     */
    public void deleteWidgetEntity(int index){
    	m_oWidgetEntitys.remove(index);
    }
    
    /**
     * The Integer index is unboxed, so a null index throws NullPointerException.
     */
    public WidgetEntity getWidgetEntity(Integer index){
    	return m_oWidgetEntitys.get(index);
    }
    
    public LinkedList<WidgetEntity> getWidgetEntitys(){
    	return m_oWidgetEntitys;
    }
    
    /**
     * Passing null makes every later call on this container throw NullPointerException.
     */
    public void setWidgetEntitys(LinkedList<WidgetEntity> oWidgetEntitys){
    	this.m_oWidgetEntitys = oWidgetEntitys;
    }
}

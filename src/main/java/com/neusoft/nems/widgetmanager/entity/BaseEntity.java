/*
 * Abstract serializable base for entities that carries one root name string, null until something
 * sets it.
 */
package com.neusoft.nems.widgetmanager.entity;

import java.io.Serializable;

/**
 * entity的基类
 * 
 */
public  abstract class BaseEntity implements Serializable{
    private static final long serialVersionUID = 1L;
    private String m_sRootName = null;
    
    public String getRootName(){
    	return m_sRootName;
    }
    
    public void setRootName(String sName){
    	m_sRootName = sName;
    }
}

package com.neusoft.nems.widgetmanager.common.xml;

/**
 * The Interface IParser.<br/>
 * 
 * 
 */
public interface IParser {

    /**
     * 解析XML文件.<br/>
     * 
     * @return 解析对象
     * @throws Exception
     *             the exception
     */
    public Object parse() throws Exception;
}

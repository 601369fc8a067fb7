/*
 * Serializable holder that pairs a status string with any business object; both start null and are
 * stored without checks.
 */
package com.neusoft.nems.widgetmanager.entity;

public class NotifyEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;
    private String  strStatus = null;
    /**
     * Typed as Object, so readers must cast, and serializing this entity succeeds only if the
     * stored object is itself Serializable.
     */
    private Object  objBusinessObj = null;
    
    public String getStrStatus() {
        return strStatus;
    }

    public void setStrStatus(String strStatus) {
        this.strStatus = strStatus;
    }

    public Object getObjBusinessObj() {
        return objBusinessObj;
    }

    public void setObjBusinessObj(Object objBusinessObj) {
        this.objBusinessObj = objBusinessObj;
    }
   
}

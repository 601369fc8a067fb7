/*
 * Exposes four call-type string constants both as static fields and through instance getters. It
 * also keeps its own lazily created CallRecord, separate from the one inside CallRecord.
 */
package com.neusoft.API.Widget.Telephony;

import android.content.Context;

public class CallRecordTypes {
   private Context _context = null;
   public final static String MISSED = "Widget.Telephony.CallRecordTypes.MISSED";
   public final static String OUTGOING = "Widget.Telephony.CallRecordTypes.OUTGOING";
   public final static String INCOMING = "Widget.Telephony.CallRecordTypes.INCOMING";
   public final static String RECEIVED = "Widget.Telephony.CallRecordTypes.RECEIVED";
   
   public String getMISSED(){
      return MISSED;
   }
   
   public String getOUTGOING(){
      return OUTGOING;
   }
   
   public String getINCOMING(){
      return INCOMING;
   }
   
   public String getRECEIVED(){
      return RECEIVED;
   }
   
   /**
    * Separate from CallRecord's own instance, so this generateInstance and
    * CallRecord.generateInstance can return different objects.
    */
   private static CallRecord instance = null;
 
   /**
    * Only the first call's context is used.
    */
   public static CallRecord generateInstance(Context _c) {
      if (instance == null){
         instance = new CallRecord(_c);
      }
      return instance;
   }
   
   public CallRecordTypes() {
      super();
   }
   
   public CallRecordTypes(Context _c){
      this._context = _c;
   }
}

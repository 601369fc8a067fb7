/*
 * Serializable holder for one call's address, duration, id, name, start time and type, each
 * starting as null and filled through setters that convert strings or longs. A single shared
 * instance is created lazily by generateInstance or getDefault, and whichever runs first fixes the
 * context it keeps. The context is transient, so a deserialized copy has a null context while the
 * other fields survive.
 */
package com.neusoft.API.Widget.Telephony;

import android.content.Context;

import com.neusoft.API.common.Dummy;

import java.io.Serializable;
import java.util.Date;

public class CallRecord implements Serializable  { 
   private static final long serialVersionUID = 1L;
   
   /**
    * Marked transient, so it is skipped on serialization and comes back null.
    */
   private transient Context _context = null;
   private String callRecordAddress = null;
   private Long durationSeconds = null;
   private String callRecordId = null;
   private String callRecordName = null;
   private Date startTime = null;
   private String callRecordType = null;
   
   /**
    * Shared object handed out by both factory methods; the first call creates it and later calls
    * reuse it.
    */
   private static CallRecord instance = null;
   
   public static String RECEIVED = "received";
   public static String OUTGOING = "outgoing";
   public static String INCOMING = "incoming";
   
   /**
    * The context argument only matters when no instance exists yet; later calls return the
    * existing object and ignore the context passed in.
    */
   public static CallRecord generateInstance(Context _c) {
      if (instance == null){
         instance = new CallRecord(_c);
      }
      return instance;
   }
   
   /**
    * Creates the shared instance with Dummy.context if neither factory has run yet.
    */
   public static CallRecord getDefault(){
      if (instance == null){
         instance = new CallRecord(Dummy.context);
      }
      return instance;
   }
   
   public CallRecord() {
      super();
   }
   
   public CallRecord(Context _c){
      this._context = _c;
   }

   public String getCallRecordAddress() {
      return callRecordAddress;
   }
   
   public Long getCallRecordDuration() {  
      return durationSeconds;
   }
   
   /**
    * String concatenation turns an unset duration into the text "null" rather than returning null.
    */
   public String getCallRecordDurationS() {  
      return durationSeconds + "";
   }
   
   public String getCallRecordId() {
      return callRecordId;
   }
   
   public String getCallRecordName() {
      return callRecordName;
   }
   
   public Date getCallRecordStartTime() { 
      return startTime;
   }
   
   public String getCallRecordType() {
      return callRecordType;
   }
   
   public void setCallRecordAddress(String address) {
      this.callRecordAddress = address;
   }

   /**
    * Parses a decimal string, so "45" stores 45; a non-numeric string makes the Long constructor
    * throw NumberFormatException.
    */
   public void setCallRecordDuration(String seconds) { 
      if (seconds == null){
         this.durationSeconds = null;
      }else{
         Long d = new Long(seconds);
         this.durationSeconds = d;
      }
   }
   
   /**
    * The value -1 clears the duration to null instead of storing it.
    */
   public void setCallRecordDuration(long seconds) {  
	   if (seconds == -1){
		   durationSeconds = null;
	   }else{
         Long d = new Long(seconds);
         durationSeconds = d;
	   }
   }
   
   public void setCallRecordId(String id) {
      this.callRecordId = id;
   }
   
   public void setCallRecordName(String name) {
      this.callRecordName = name;
   }
   
   /**
    * The Date(String) constructor parses free-form text and throws IllegalArgumentException when
    * it cannot.
    */
   public void setCallRecordStartTime(String start) {
      if (start == null){
         this.startTime = null;
      }else{
         Date d = new Date(start);
         this.startTime = d;
      }
   }
   
   /**
    * Takes epoch milliseconds; -1 clears the start time to null.
    */
   public void setCallRecordStartTime(long start) {
      if (start == -1){
         this.startTime = null;
      }else{
         Date d = new Date(start);
         this.startTime = d;
      }
   }
   
   public void setCallRecordType(String type) {
      this.callRecordType = type;
   }
}

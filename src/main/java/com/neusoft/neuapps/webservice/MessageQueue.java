package com.neusoft.neuapps.webservice;

import java.util.LinkedList;
import java.util.Queue;

/**
 * MessageQueue class is using queue to save web request,send to UI.
 */
public class MessageQueue {

    /** MsgQueue singleton implementation using queue. */
    private static Queue<String> MsgQueue;
    /** self_ save current object. */
    private static MessageQueue self_;

    /**
     * Constructor that is using get object.
     */
    private MessageQueue() {
    	MsgQueue = new LinkedList<String>();
    }

    /**
     * Instance get object.
     * @return self_
     */
    public synchronized static MessageQueue Instance()
    {
        if (self_ == null) 
        {
            self_ = new MessageQueue();
        }
        return self_;
    }
    
    /**
     * isEmpty judge message queue is empty.
     * @return true or false
     */
    public synchronized static boolean isEmpty(){
    	if(null == MsgQueue)
    	{
    		MsgQueue = new LinkedList<String>();
    	}
    	return MsgQueue.isEmpty();
    }
    
    /**
     * appendMessage append message to queue.
     * @param msg message by string 
     */
    public synchronized static boolean appendMessage(String msg){

    	Instance();
    	return MsgQueue.add(msg);
    }
    
    /**
     * getMessage get message from queue.
     * @return message by string
     */
    public synchronized static String getMessage(){

        String msg = "";
        if(null != MsgQueue){
        	msg = MsgQueue.poll();
        }

        return msg;
    }
    
    /** getMessageQueue from queue.
     * @return message queue by Queue<String>
     */
    public static Queue<String> getMessageQueue(){
    	
        return MsgQueue;
    }
}

package com.neusoft.nems.widgetmanager.common.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.neusoft.nems.widgetmanager.R;

import java.util.HashMap;

/**
 * Keeps one reference-counted progress dialog per Context. Each show must be paired with a close
 * for the dialog to go away.
 */
public class ProcessbarUtil
{
    private static final boolean LOG = false;
    private static final String TAG = "ProcessbarUtil";
    private static Context m_oContext = null;

	public static boolean initalize(Context oContext)
	{
		if ((m_oContext == null) && (oContext != null)) {
			m_oContext = oContext;
		}
		
		return true;
	}
	
	public static boolean uninitalize()
	{
		return true;
	}
	
	public static void setContext(Context oContext)
	{
		m_oContext = oContext;
	}

	public static void show(Context oContext)
	{
		// Reusing the dialog for this context means nested calls only raise its show count.
		ProcessBar oProcessBar = ProcessBar.get(oContext);
		if (oProcessBar == null) {
			oProcessBar = new ProcessBar(oContext);
		}
		oProcessBar.show();
	}
	
	public static void close(Context oContext)
	{
		// With no dialog for this context, close does nothing.
		ProcessBar oProcessBar = ProcessBar.get(oContext);
		if (oProcessBar != null) {
			oProcessBar.dismiss();
		}
	}
	
	public static void setTitle(Context oContext, int iResid)
	{
		ProcessBar oProcessBar = ProcessBar.get(oContext);
		if (oProcessBar != null) {
			oProcessBar.setTitle(iResid);
		}
	}
	
	private static class ProcessBar extends Dialog
	{
	    private static final boolean ILOG = LOG;
	    private static final String ITAG = TAG + "." + "ProcessBar";
	    
	    private boolean m_bCancel = false;
	    private int     m_iShowTimes = 0;
	    private AnimationDrawable m_oAnimation = null;
	    /**
	     * Static, so it holds the context of the most recently built dialog. remove() deletes the
	     * map entry under that key.
	     */
	    private static Context m_oContext = null;
	    private static HashMap<Context, ProcessBar> m_oDialogs = new HashMap<Context, ProcessBar>();
		
		public ProcessBar(Context context)
		{
			super(context);
			m_oContext = context;
			// Registered at construction so get() finds the dialog even before it is shown.
			m_oDialogs.put(m_oContext, ProcessBar.this);
		}

	    public static ProcessBar get(Context oContext)
	    {
	    	ProcessBar oRet = m_oDialogs.get(oContext);
	    	
	    	return oRet;
	    }

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        setContentView(R.layout.progressbar); 
	        setTitle(R.string.processTitle);
	        
	        ImageView rocketImage = (ImageView) findViewById(R.id.rocket_image);
	        rocketImage.setBackgroundResource(R.anim.progressbar);
	        
	        // Get the background, which has been compiled to an AnimationDrawable object.
	        m_oAnimation = (AnimationDrawable) rocketImage.getBackground();
	    }
	    
	    @Override
	    public void onWindowFocusChanged(boolean hasFocus) {

	      super.onWindowFocusChanged(hasFocus);

	      // Start the animation.
	      m_oAnimation.start();

	    }
	    
		@Override
		public void show()
		{
			// Counts outstanding show requests.
			m_iShowTimes ++;
			
			// Only the first request actually shows the dialog
			if (1 == m_iShowTimes) {
				super.show();
			}
		}
		
		@Override
		public void cancel()
		{
			// The flag makes the final remove call super.cancel instead of super.dismiss.
			m_bCancel = true;
			remove();
		}
		
		@Override
		public void dismiss()
		{
			remove();
		}
		
		private void remove()
		{
			m_iShowTimes --;
			
			// Close the dialog once every show request has been matched
			if ( 1 > m_iShowTimes) {
 	       	    // Removing the entry means the next show builds a new dialog.
 	       	    m_oDialogs.remove(m_oContext);
				m_oAnimation.stop();
				if (m_bCancel) {
					super.cancel();
				} else {
					super.dismiss();
				}
			}
		}

		@Override
		protected void onStart() {
			super.onStart();
		}

		@Override
		protected void onStop() {
			super.onStop();
		}
		
        @Override
        public void onBackPressed()
        {
        	// Back key is ignored
        }
        
        /**
         * Returning true swallows every key, including back, so the user cannot close the dialog.
         */
        @Override
        public boolean dispatchKeyEvent(KeyEvent event)
        {
        	// Consume all key events
			return true;
		}
	}
}

package com.neusoft.nems.widgetmanager.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.neusoft.nems.widgetmanager.R;

import java.util.HashMap;

/**
 * Modal busy dialog (layout progressbar with its frame animation). Reference-counted: each show
 * must be paired with a dismiss. One per Context, found by get(); used by ProcessbarUtil.
 */
public class WidgetManagerProcessDialog extends Dialog
{
    private static final boolean LOG = false;
    private static final String TAG = "WidgetManagerProcessDialog";
    
    private boolean m_bCancel = false;
    private int     m_iShowTimes = 0;
    private AnimationDrawable m_oAnimation = null;
    private int     m_iMessage = R.string.processTitle;
    /**
     * Static, so it holds the context of the most recently built dialog. remove() deletes the
     * map entry that holds this dialog.
     */
    private static Context m_oContext = null;
    private static HashMap<Context, WidgetManagerProcessDialog> m_oDialogs = new HashMap<Context, WidgetManagerProcessDialog>();
	
	public WidgetManagerProcessDialog(Context context)
	{
		super(context);
		m_oContext = context;
		// Registered at construction so get() finds the dialog even before it is shown.
		m_oDialogs.put(m_oContext, WidgetManagerProcessDialog.this);
	}

    public static WidgetManagerProcessDialog get(Context oContext)
    {
    	WidgetManagerProcessDialog oRet = m_oDialogs.get(oContext);
    	
    	return oRet;
    }

    /**
     * The message is shown as the title, as ProcessbarUtil.setTitle does.
     */
    public void setMessage(int iResid)
    {
        m_iMessage = iResid;
        setTitle(iResid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.progressbar); 
        setTitle(m_iMessage);
        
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
 	       	    m_oDialogs.values().remove(WidgetManagerProcessDialog.this);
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

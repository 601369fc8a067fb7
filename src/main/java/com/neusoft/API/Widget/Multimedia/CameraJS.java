/*
 * Shows a device camera inside a widget page, takes JPEG pictures and records video, and tells the
 * page the path of each finished file by calling the JavaScript function cameracallback through
 * ApiJsBridge. setWindow places the SurfaceView and registers this object as its surface callback,
 * and initCamera opens the camera and starts preview. captureImage triggers takePicture, whose
 * jpegCallback writes the bytes through storeImage and restarts preview. startVideoCapture
 * releases the camera and hands it to a MediaRecorder, which stopVideoCapture ends before
 * reopening the camera. The flags bIfPreview, vIfPreview and destroyTag, with the shared mCamera01
 * and mMediaRecorder, record which stage is active, so setWindow must run before preview or
 * capture can start.
 */
package com.neusoft.API.Widget.Multimedia;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.neusoft.API.JSBridge.ApiJsBridge;
import com.neusoft.API.common.Dummy;
import com.neusoft.nems.widgetmanager.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * class CameraJS Function : provide api about CameraJS.
 * 
 */
public class CameraJS implements Callback {
    
    private static final boolean       LOG            = false;
    private static final int           mVideoEncoder  = 2;
    
    /** cameraWidth */
    public int                         cameraWidth    = 0;
    /** cameraHeight */
    public int                         cameraHeight   = 0;
    /** x */
    public int                         x              = 0;
    /** y */
    public int                         y              = 0;
    
    /** mSurfaceHolder01 */
    public SurfaceHolder               mSurfaceHolder01 = null;
    /**
     * Created with the no-argument constructor, so work posted here runs on the looper of the
     * thread that constructed CameraJS.
     */
    private Handler                    mHandler         = new Handler();
    private boolean                    isClose          = true;
    /** mMediaRecorder */
    private MediaRecorder              mMediaRecorder 	= null;
    
    private Camera                     mCamera01        = null;
    private String                     TAG              = "CameraJS";
    /** size */
    public Size                        size             = null;
    
    /** mSurfaceView01 */
    private SurfaceView                mSurfaceView01   = null;
    /**
     * Starts true so initCamera does nothing until setWindow clears it. initCamera sets it once
     * preview runs, captureImage clears it after takePicture, and startCameraAgain and
     * destroyCamera update it again.
     */
    private boolean                    bIfPreview       = true;
    /**
     * True only from a successful MediaRecorder.start until releaseMediaRecorder, so
     * stopVideoCapture can tell whether a recording file exists to report.
     */
    private boolean                    vIfPreview       = false;
    /** destroyTag */
    private boolean                    destroyTag       = false;
    private ApiJsBridge                m_oApiJsBridge   = null;
    
    /**
     * Path of the current capture, set by captureImage or initializeVideo and read later by
     * storeImage and both callbacks, so starting a new capture replaces the path of one still
     * pending.
     */
    private String                     mRawCaptureFileName;
    /**
     * The platform API level as a string; initCamera, startCameraAgain and surfaceChanged compare
     * it with the constants below to decide whether to set a preview size, leaving the camera
     * default on any other level.
     */
    private String                     SDKVersion       = Build.VERSION.SDK;
    private String                     Version2_3 = "9";
    private String                     Version2_2 = "8";
    private String                     Version2_1 = "7";
    
    private ShutterCallback shutterCallback       = new ShutterCallback() {
        
        public void onShutter() {
            Log.i(TAG, "shutterCallback");
        }
    };
    
    private PictureCallback rawCallback           = new PictureCallback() {
        
        public void onPictureTaken(byte[] _data, android.hardware.Camera _camera) {
            Log.i(TAG, "rawCallback");
        }
    };
    
    /**
     * Runs once takePicture delivers the JPEG bytes; the page is told only when bytes arrived,
     * storeImage wrote them and a bridge exists, while preview is restarted either way unless
     * something throws.
     */
    private PictureCallback jpegCallback          = new PictureCallback() {
        
        public void onPictureTaken(byte[] _data, android.hardware.Camera _camera) {
            Log.i(TAG, "jpegCallback");
            try {
                isClose = false;
                if (_data != null && storeImage(_data) && m_oApiJsBridge != null) {
                    // The path goes through toJsStringContent so no character in it can close the
                    // single-quoted JavaScript string.
                    m_oApiJsBridge.sendMsgToWebView("javascript:cameracallback('"
                                                    + toJsStringContent(mRawCaptureFileName) + "')");
                }
                // captureImage cleared bIfPreview after takePicture, so startCameraAgain sees
                // preview stopped and starts it again.
                startCameraAgain();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * CameraJS
     * @param oApiJsBridge
     */
    public CameraJS(ApiJsBridge oApiJsBridge) {
        Log.i(TAG, "CameraJS(oApiJsBridge)");
        m_oApiJsBridge = oApiJsBridge;
    }
    
    /**
     * getSurfaceView
     * @return SurfaceView
     */
    public SurfaceView getSurfaceView() {
        Log.i(TAG, "getSurfaceView");
        return mSurfaceView01;
    }
    
    /**
     * onWidgetPause
     */
    public void onWidgetPause() {
    }
    
    /**
     * onWidgetResume
     */
    public void onWidgetResume() {
    }
    
    /**
     * Opens the camera only when none is held and bIfPreview is false, then asks for JPEG
     * pictures, sets a preview size on the three matched API levels, binds the surface holder and
     * starts preview. size is computed once by getBestPreviewSize, which needs the camera already
     * open, and is reused on later calls. If setPreviewDisplay throws, bIfPreview stays false so a
     * later call tries again.
     */
    private void initCamera() {
        if (!bIfPreview && mCamera01 == null) {
            Log.i("CameraJS", "initCamera");
            mCamera01 = Camera.open();
        }
        Log.i("CameraJS", "initCamera_2");
        if (mCamera01!=null && !bIfPreview) {
            Parameters parameters = mCamera01.getParameters();
            Log.i("CameraJS", "initCamera_3");
            try {
                Log.i("CameraJS", "initCamera_4");
                parameters.setPictureFormat(PixelFormat.JPEG);
                Log.i("CameraJS", "initCamera_5");
                Log.i("CameraJS", "SDKVersion ：" + SDKVersion);
                if(SDKVersion.equals(Version2_2)){
	                if(size == null){
	                	size = getBestPreviewSize(cameraWidth,cameraHeight);
	                }
	                if(size != null){
	                	parameters.setPreviewSize(size.width, size.height);
	                }
                }else if(SDKVersion.equals(Version2_1)){
                	if(size == null){
                		size = getBestPreviewSize(cameraWidth,cameraHeight);
                	}
                	Log.i("CameraJS", "setPreviewSize_1");
                	if(size != null){
                	    parameters.setPreviewSize(size.width,size.height);
                	}
                	Log.i("CameraJS", "setPreviewSize_2");
                }else if(SDKVersion.equals(Version2_3)){
                	if(size == null){
                		size = getBestPreviewSize(cameraWidth,cameraHeight);
                	}
                	Log.i("CameraJS", "setPreviewSize_1");
                	if(size != null){
                	    parameters.setPreviewSize(size.width,size.height);
                	}
                	Log.i("CameraJS", "setPreviewSize_2");
                }
                Log.i("CameraJS", "initCamera_6");
                mCamera01.setParameters(parameters);
                Log.i("CameraJS", "initCamera_7");
                // Needs mSurfaceHolder01 from setWindow; the display has to be bound before
                // startPreview can show anything.
                mCamera01.setPreviewDisplay(mSurfaceHolder01);
                Log.i("CameraJS", "initCamera_8");
                mCamera01.startPreview();
                Log.i("CameraJS", "initCamera_9");
                bIfPreview = true;
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * captureImage
     * @param fileName
     * @param lowRes
     * @return String
     */
    public String captureImage(String fileName, boolean lowRes) {
        
        // A path containing a backslash is refused and the caller receives "Exception" instead of
        // the path.
        if ((fileName.indexOf('\\') != -1)) {
            fileName = "Exception";
        }
        else {
            
            // Forced true so the check below depends only on the SD card and on an open camera.
            bIfPreview = true;
            
            long imageCallbackStart = System.currentTimeMillis();
            
            mRawCaptureFileName = fileName;
            
            Log.i("CameraJS", "captureImage");
            // When the SD card check fails or no camera is open, the path is still returned but no
            // cameracallback will follow.
            if ( Dummy.checkSDCard() && (mCamera01 != null) && (bIfPreview)) {
                // The page hears of the file once jpegCallback has stored it.
                mCamera01.takePicture(shutterCallback, rawCallback, jpegCallback);
                // Taking a picture stops the camera's preview, so the flag is cleared for
                // startCameraAgain to restart it from jpegCallback.
                bIfPreview = false;
            }
        }
        return fileName;
    }
    
    /**
     * start Camera Again
     */
    public void startCameraAgain() {
        // Restarts preview only when bIfPreview is false, reapplying the cached size on API levels
        // 8 and 7. Any failure, such as no open camera or size still null on those levels, is
        // caught and the camera is released.
        boolean bPreviewing = bIfPreview;
        try {
            if (!bPreviewing) {
            	Parameters parameters = mCamera01.getParameters();
            	if(SDKVersion.equals(Version2_2)){
            		parameters.setPreviewSize(size.width, size.height);
            	}else if(SDKVersion.equals(Version2_1)){
            		parameters.setPreviewSize(size.width, size.height);
            	}
            	mCamera01.setParameters(parameters);               
                mCamera01.startPreview();
                bIfPreview = true;
            }
        }
        catch (Exception e) {
            destroyCamera();
            e.printStackTrace();
        }
    }
    
    /**
     * destroy Camera
     */
    public void destroyCamera() {
        // Releasing the camera lets MediaRecorder open it for video; bIfPreview becomes false so
        // the next initCamera opens and starts it again.
        try {
            if (mCamera01 != null) {
                mCamera01.stopPreview();
                mCamera01.release();
                mCamera01 = null;
            }
            bIfPreview = false;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * startVideoCapture
     * @param fileName
     * @param low
     * @param max
     * @param show
     */
    public void startVideoCapture(final String fileName, boolean low, final String max, boolean show) {
        // The camera is released first because the recorder opens the camera itself as its video
        // source.
        Log.i(TAG, "startVideoCapture");
        if (mCamera01 != null) {
            destroyCamera();
        }
        
        final MediaRecorder mediaRecorder = new MediaRecorder();
        
        try {
            // Exceptions thrown by initializeVideo outside its own IOException handler, such as a
            // path with no slash or a recorder state error, end up in the catch below.
            initializeVideo(fileName);
        }
        catch (Exception exp) {
            exp.printStackTrace();
        }
        Log.i(TAG, "startVideoCapture end");
    }
    
    /**
     * Records only when the parent directory of fileName exists and a surface holder is set,
     * reusing mMediaRecorder after reset or creating one. MediaRecorder needs its calls in this
     * order: sources, output format, encoders and size, preview surface and output file, then
     * prepare before start. With no directory the recorder is released and preview restored; with
     * no holder nothing happens and false is returned.
     */
    private boolean initializeVideo(String fileName) {
        
        boolean isVideoCaptured = false;
        
        mRawCaptureFileName = fileName;
        
        // For "/sdcard/v.3gp" the slash sits at 7 and the directory checked is "/sdcard"; with no
        // slash lastIndexOf gives -1 and substring throws.
        int pathNum = mRawCaptureFileName.lastIndexOf("/");
        String tmpfileName = fileName.substring(0, pathNum);
        File file = new File(tmpfileName);
        if (file.exists())
        {
            if (mSurfaceHolder01 != null)
            {
                if (mMediaRecorder == null)
                {
                    mMediaRecorder = new MediaRecorder();
                }
                else
                {
                    mMediaRecorder.reset();
                }
                
                try
                {
                    // Step 1: Set sources
                    mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                    mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    
                    // Step 2: Set the output format and encoders
                    mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    
                    // Fixed capture settings of 20 frames per second at 320 by 240 pixels,
                    // whatever the caller asked for.
                    mMediaRecorder.setVideoFrameRate(20);
                    mMediaRecorder.setVideoSize(320, 240);
                    mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
                    mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                    
                    // Step 3: Set the preview output
                    mMediaRecorder.setPreviewDisplay(mSurfaceHolder01.getSurface());
                    // Step 4: Set the video output file
                    mMediaRecorder.setMaxDuration(0);
                    mMediaRecorder.setOutputFile(fileName);
                    
                    // Step 5: Prepare configured MediaRecorder and start recording
                    mMediaRecorder.prepare();
                    mMediaRecorder.start();
                    vIfPreview = true;
                    isVideoCaptured = true;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    Log.i(TAG, "exception");
                    // After a failed prepare the recorder is freed and initCamera reopens the
                    // camera, since destroyCamera left bIfPreview false.
                    releaseMediaRecorder();
                    initCamera();
                }
            }
        }
        else
        {
            releaseMediaRecorder();
            initCamera();
        }
        
        return isVideoCaptured;
    }
    
    /**
     * stopVideoCapture
     */
    public void stopVideoCapture() {
        Log.i("CameraJS", "stopVideoCapture");
        
        // Only a recording that started has a file to report.
        boolean recorded = vIfPreview;
        // Stopping the recorder finishes the file before the page is told about it.
        releaseMediaRecorder();
        
        if (recorded && m_oApiJsBridge != null)
        {
            m_oApiJsBridge.sendMsgToWebView("javascript:cameracallback('" + toJsStringContent(mRawCaptureFileName) + "')");
        }
        
        // Preview is restored only while the surface exists; after surfaceDestroyed destroyTag is
        // true and there is no display to bind.
        if (!destroyTag)
        {
            initCamera();
        }
        Log.i(TAG, "stopVideoCapture end");
    }
    
    private static String toJsStringContent(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 128 && (Character.isLetterOrDigit(c) || "/._-".indexOf(c) >= 0)) {
                sb.append(c);
            }
            else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
    
    /**
     * releaseMediaRecorder
     */
    public void releaseMediaRecorder() {
        // stop throws a RuntimeException when recording never started or captured no data; it is
        // caught so reset and release still run and the field is cleared.
        Log.v(TAG, "Releasing media recorder.");
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop(); // stop the recording
            }
            catch (RuntimeException e) {
                Log.e(TAG, "stop fail: " + e.getMessage());
            }
            mMediaRecorder.reset(); // set state to idle
            mMediaRecorder.release(); // release resources
            mMediaRecorder = null;
            vIfPreview = false;
        }
    }
    
    /**
     * Deletes the file at the path when it exists; any exception is printed and not passed on.
     */
    private void delFile(String strFileName) {
        Log.i(TAG, "delFile");
        try {
            File myFile = new File(strFileName);
            if (myFile.exists()) {
                myFile.delete();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /* 当Surface的状态（大小和格式）发生变化的时候会调用该函数  */
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w, int h) {
    	// The camera is released while a video records, so only an open camera is set up again.
    	if(size != null && mCamera01 != null){
	        // The cached size is reapplied only on API level 7 before preview restarts; other
	        // levels keep the parameters already set.
	        Log.i(TAG, "surfaceChanged()");
	        Parameters parameters = mCamera01.getParameters();
	        if(SDKVersion.equals(Version2_2)){
	        }else if(SDKVersion.equals(Version2_1)){
	        	parameters.setPreviewSize(size.width, size.height);
	        }
	        mCamera01.setParameters(parameters);               
	        mCamera01.startPreview();
    	}
    }	
    
    /**
     * Needs an open camera. The smaller-width of the first and last supported sizes is taken as
     * the minimum; if it exceeds the box in either dimension it is stored in size and returned,
     * otherwise the fitting size with the largest area is returned. With sizes 640x480, 320x240,
     * 176x144 and a 400x300 box, 176x144 fits, so the loop picks 320x240 (76800 beats 25344,
     * 640x480 is too wide); with a 100x100 box, 176x144 is returned.
     */
    public Size getBestPreviewSize(int width, int height) {
        Size minSize = null;
        Log.i("CameraJS", "getBestPreviewSize_1");
        Log.i("CameraJS", "getBestPreviewSize_width： "+width);
        Log.i("CameraJS", "getBestPreviewSize_height： "+height);
        Size result = null;
        Parameters p = mCamera01.getParameters();
        List<Size> sizeList = p.getSupportedPreviewSizes();
        if (sizeList == null) {
            return minSize;
        }
        else {
            int iComputableLength = sizeList.size();
            minSize = sizeList.get(iComputableLength-1);
            Size minSize1 = sizeList.get(0);
            if(minSize.width > minSize1.width){
            	minSize = minSize1;
            }
            Log.i("CameraJS", "getBestPreviewSize_minSize.width： "+minSize.width);
            Log.i("CameraJS", "getBestPreviewSize_minSize.height： "+minSize.height);
            Log.i("CameraJS", "getBestPreviewSize_minSize.width： "+minSize.width);
            Log.i("CameraJS", "getBestPreviewSize_minSize.height： "+minSize.height);
            Log.i("CameraJS", "getBestPreviewSize_minSize.width： "+minSize.width);
            Log.i("CameraJS", "getBestPreviewSize_minSize.height： "+minSize.height);
            if(minSize.height > height || minSize.width> width){
            	this.size = minSize;
            	Log.i("CameraJS", "getBestPreviewSize_result.width： "+ minSize.width);
            	Log.i("CameraJS", "getBestPreviewSize_result.height： "+ minSize.height);
            	return minSize;
            }else{
	            for (Size size : p.getSupportedPreviewSizes()) { // 遍历所有Size
	            	Log.i("CameraJS", "getBestPreviewSize_size.width： "+ size.width);
	            	Log.i("CameraJS", "getBestPreviewSize_size.height： "+ size.height);
	                if (size.width <= width && size.height <= height) {
	                    if (result == null) {
	                        result = size;
	                    }
	                    else {
	                        int resultArea = result.width * result.height;
	                        int newArea = size.width * size.height;
	                        
	                        // Only a strictly larger area replaces the result, so among equal
	                        // areas the earlier size wins.
	                        if (newArea > resultArea) result = size;
	                    }
	                }
	            }
	            Log.i("CameraJS", "getBestPreviewSize_result.width： "+ result.width);
            	Log.i("CameraJS", "getBestPreviewSize_result.height： "+ result.height);
            	return result;
            }
        }
    }
    
    /* 当Surface第一次创建后会立即调用该函数 */
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        // Clearing destroyTag lets stopVideoCapture restore preview again; the setPreviewDisplay
        // below binds the new surface to a camera that was already held before it existed.
        destroyTag = false;
        Log.i(TAG, "surfaceCreated");
        initCamera();
        try {
            if( mCamera01 != null ){
            	mCamera01.setPreviewDisplay(mSurfaceHolder01);
            }
        }
        catch (IOException e) {
            Log.e(TAG, "IOException caused by setPreviewDisplay()", e);
        }
        
    }
    
    /* 销毁时立即停止回收资源 ,停止预览并释放摄像头资源*/
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        // Set before releasing anything so a later stopVideoCapture does not reopen the camera
        // with no surface.
        destroyTag = true;
        if (mCamera01 != null) destroyCamera();
        if (mMediaRecorder != null) releaseMediaRecorder();
        Log.i(TAG, "Surface Destroyed");
    }
    
    /**
     * Writes the whole JPEG to mRawCaptureFileName; on any exception the file is deleted and false
     * returned so jpegCallback does not report it.
     */
    private boolean storeImage(byte[] imageData) {
        
        long fStoreImageStartTime = System.currentTimeMillis();
        
        File fHandle = new File(mRawCaptureFileName);
        OutputStream outstream;
        
        try {
            outstream = new FileOutputStream(fHandle);
            outstream.write(imageData);
            outstream.close();
            
            fStoreImageStartTime = System.currentTimeMillis();
            return true;
        }
        catch (Exception e) {
            fHandle.delete();
        }
        return false;
    }
    
    /**
     * setWindow
     * @param left
     * @param top
     * @param width
     * @param height
     */
    public void setWindow(String left, String top, String width, String height) {
        
        // Cleared so the initCamera call queued below opens the camera.
        bIfPreview = false;
        Log.i(TAG, "setWindow");
        x = Dummy.lastIndexOf(left, "");
        y = Dummy.lastIndexOf(top, "");
        cameraWidth = Dummy.lastIndexOf(width, "");
        cameraHeight = Dummy.lastIndexOf(height, "");
        // View changes are posted to mHandler so they run on its thread, after the fields above
        // are set.
        mHandler.post(new Runnable() {
            
            public void run() {
                if (m_oApiJsBridge != null)
                {
                    // The view must sit in an AbsoluteLayout, since its layout params are cast to
                    // AbsoluteLayout.LayoutParams to place it at x, y.
                    mSurfaceView01 = (SurfaceView) m_oApiJsBridge.findViewById(R.id.SurfaceViewCamera);
                    
                    AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) mSurfaceView01.getLayoutParams();
                    mSurfaceHolder01 = mSurfaceView01.getHolder();
                    params.x = x;
                    params.y = y;
                    params.width = cameraWidth;
                    params.height = cameraHeight;
                    
                    mSurfaceView01.setLayoutParams(params);
                    // From here the surface callbacks drive the camera: creation opens it, change
                    // restarts preview and destruction releases camera and recorder.
                    mSurfaceHolder01.addCallback(CameraJS.this);
                    // Push-buffer surfaces are what camera preview needs on older Android
                    // versions.
                    mSurfaceHolder01.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    mSurfaceView01.setVisibility(View.VISIBLE);
                    
                    // surfaceCreated calls initCamera again, but once preview runs bIfPreview is
                    // true and the second call does nothing.
                    initCamera();
                }
            }
        });
    }
}

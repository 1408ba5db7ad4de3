/*
 * Shows a live camera preview inside a SurfaceView, driven by the SurfaceHolder callbacks it
 * registers on itself. surfaceCreated sets the display and picture rotation from the screen
 * orientation, then starts the preview on the holder. surfaceChanged stops the preview, applies a
 * preview size and restarts it. surfaceDestroyed stops and releases the camera and nulls the
 * field, so the null checks in the other callbacks skip later work.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

public  class CameraPreview extends SurfaceView implements
        SurfaceHolder.Callback {
    String TAG="KTH";
    private SurfaceHolder mHolder;
    private Camera mCamera;
    Activity mCtx;

    /**
     * The context must be an Activity, or the cast throws ClassCastException; the Activity is kept
     * for reading the display size in surfaceChanged.
     */
    public CameraPreview(Context ctx, Camera camera) {
        super(ctx);
        mCamera = camera;
        mCtx = (Activity) ctx;

        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        Logger.log("surfaceCreated done");

        try {


            if(mCamera!=null){
                Camera.Parameters cParams = mCamera.getParameters();

                // Landscape maps to rotation 0 and portrait to 90, so a phone held upright gets
                // its preview and captured pictures turned 90 degrees to appear upright.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Logger.log("camera has open landscape");
                    cParams.set("orientation", "landscape");
                    mCamera.setDisplayOrientation(0);
                    cParams.setRotation(0);
                } else {
                    Logger.log("camera has open portrait");
                    cParams.set("orientation", "portrait");
                    mCamera.setDisplayOrientation(90);
                    cParams.setRotation(90);
                }
                // Parameters are applied before the surface is attached and the preview starts, so
                // the first frames already use the new rotation.
                mCamera.setParameters(cParams);

                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();

            }



        } catch (IOException e) {
            // Only IOException from setPreviewDisplay is caught here; runtime exceptions from the
            // camera calls propagate to the caller.
            Log.d(TAG, "Error setting camera preview: " + e.getMessage());
        }
    }



    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            // This view owns the camera's release; nulling the field makes surfaceChanged return
            // early afterwards.
            mCamera.release();
            mCamera = null;
            Logger.log("카메라 기능 해제");
        }
    }

    // Always picks the first supported preview size; the requested dimensions are only logged.
    private  Camera.Size getBestPreviewSize(int width, int height) {
        Logger.log("getBestPreviewSize -> " + width + "," + height);
        // The camera must not be null here; the only caller, surfaceChanged, checks this first.
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size bestSize = null;
        List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
        bestSize = sizeList.get(0);

        return bestSize;

    }


    public  void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

        if (mHolder.getSurface() == null || mCamera == null) {
            // preview surface or camera does not exist
            return;
        }

        // stop preview before making changes
        try {
            // The preview is stopped before its size changes, and any failure is ignored because
            // no preview may be running yet.
            mCamera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }

        // set preview size and make any resize, rotate or
        // reformatting changes here


        // start preview with new settings
        Camera.Parameters parameters = mCamera.getParameters();
        int[] screen_size = CommonUtils.getDisplaySize(mCtx);
        Camera.Size optimalSize = getBestPreviewSize(screen_size[0], screen_size[1]);
        parameters.setPreviewSize(optimalSize.width, optimalSize.height);

        // Screen height is logged before width, then the chosen preview width and height.
        Logger.log("preview size->" + screen_size[1] + "," + screen_size[0] + "," + optimalSize.width + "," + optimalSize.height);
        mCamera.setParameters(parameters);


        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();

        } catch (Exception e) {
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }


}

package com.cydebex.lineman.views;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A basic Camera preview class
 */
public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {
	private static final String TAG = CameraPreview.class.getName();
    private final Logger log = Logger.getLogger(CameraPreview.class);

	private SurfaceHolder mHolder;
	private Camera mCamera;
	
	private SurfaceView mSurfaceView;
	
	private List<Size> mSupportedPreviewSizes;
    private Size mPreviewSize;

	private Camera.PreviewCallback mPreviewCallback;
	private Camera.AutoFocusCallback mAutoFocusCallback;
	
	/**
	 * Hosts a SurfaceView, centred at the preview's aspect, for the camera preview; both
	 * callbacks are passed to the camera once the surface is sized.
	 */
	public CameraPreview(Context context, Camera.PreviewCallback previewCallback,Camera.AutoFocusCallback autoFocusCallback) {
		super(context);
		log.debug(TAG + ", contructor,Start");
		mPreviewCallback = previewCallback;
		mAutoFocusCallback = autoFocusCallback;
		
		mSurfaceView = new SurfaceView(context);
		mSurfaceView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mSurfaceView);

		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		mHolder = mSurfaceView.getHolder();
		mHolder.addCallback(this);
		// Before API 11 a camera preview surface needs the push-buffer type; later versions set it
		// themselves.
		if(Build.VERSION.SDK_INT < 11)
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		log.debug(TAG + ", contructor,End");
	}

	/**
	 * Caches the supported sizes and requests layout so onMeasure picks mPreviewSize for the new
	 * camera. A null camera keeps the old sizes.
	 */
	public void setCamera(Camera camera) {
		log.debug(TAG + ", setCamera,Start");
		mCamera = camera;
		if (null != mCamera) {
			mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
            requestLayout();
		}
		log.debug(TAG + ", setCamera,End");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		log.debug(TAG + ", onMeasure,Start");
		// We purposely disregard child measurements because act as a
		// wrapper to a SurfaceView that centers the camera preview instead
		// of stretching it.

		int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        // surfaceChanged reads mPreviewSize, so it is chosen here whenever sizes are known.
        if (null != mSupportedPreviewSizes) {
            mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, width, height);
        }
        
		log.debug(TAG + ", onMeasure,End");
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		log.debug(TAG + ", onLayout,Start");
		if (changed && getChildCount() > 0 && r > l) {
			final View child = getChildAt(0);

			final int width = r - l;
			final int height = b - t;

			int previewWidth = width;
			int previewHeight = height;
			if (null != mPreviewSize) {
				// The display is rotated 90 degrees, so the preview's sides are swapped.
				previewWidth = mPreviewSize.height;
				previewHeight = mPreviewSize.width;
			}
			
			// Center the child view within the parent
			if (width * previewHeight > height * previewWidth) {
				final int scaledChildWidth = previewWidth * height / previewHeight;
				child.layout((width - scaledChildWidth) / 2, 0, (width + scaledChildWidth) / 2, height);
			} else {
				final int scaledChildHeight = previewHeight * width / previewWidth;
				child.layout(0, (height - scaledChildHeight) / 2, width, (height + scaledChildHeight) / 2);
			}
		}
		log.debug(TAG + ", onLayout,End");
	}
	
	public void hideSurfaceView() {
		log.debug(TAG + ", hideSurfaceView,Start");
		mSurfaceView.setVisibility(View.INVISIBLE);
		log.debug(TAG + ", hideSurfaceView,End");
	}

	public void showSurfaceView() {
		log.debug(TAG + ", showSurfaceView,Start");
		mSurfaceView.setVisibility(View.VISIBLE);
		log.debug(TAG + ", showSurfaceView,End");
	}
	
	public void surfaceCreated(SurfaceHolder holder) {
		log.debug(TAG + ", surfaceCreated,Start");
		// The Surface has been created, now tell the camera where to draw the
		// preview.
		try {
			if (null != mCamera) {
				mCamera.setPreviewDisplay(holder);
			}
		} catch (IOException e) {
			log.error(TAG + ", surfaceCreated,IOException=" + e.getMessage());
			e.printStackTrace();
		}
		log.debug(TAG + ", surfaceCreated,End");
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		log.debug(TAG + ", surfaceDestroyed,Start");
		if (null != mCamera) {
			// Autofocus is cancelled before the preview stops. The camera is not released here;
			// its owner must release it.
			mCamera.cancelAutoFocus();
			mCamera.stopPreview();
		}
		log.debug(TAG + ", surfaceDestroyed,End");
	}

	/**
	 * Picks the size whose height is closest to the view's width among sizes within 0.1 of the
	 * view's aspect ratio turned by 90 degrees, as the display is rotated. For a 1080x1920 view
	 * the target is about 1.78, so a 1280x720 size matches.
	 */
	private Size getOptimalPreviewSize(List<Size> sizes, int width, int height) {
		log.debug(TAG + ", getOptimalPreviewSize,Start,width=" + width + ",height=" + height);
        final double ASPECT_TOLERANCE = 0.1;
        // A width of 0 gives an infinite ratio, so no size passes and the fallback takes the
        // smallest height.
        double targetRatio = (double) height / width;
        if (null == sizes) return null;

        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = width;

        // Try to find an size match aspect ratio and size
        for (Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (null == optimalSize) {
            minDiff = Double.MAX_VALUE;
            for (Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
    	log.debug(TAG + ", getOptimalPreviewSize,End");

        return optimalSize;
    }
	
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		log.debug(TAG + ", surfaceChanged,Start,width=" + w + ",height=" + h + "format=" +format);
		try {
			if (null == holder.getSurface()) return; // Preview surface does not exist
			if(null!=mCamera){
				Parameters params = mCamera.getParameters();

	    			params.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
				requestLayout();
				// Rotates the preview 90 degrees for a portrait display. Parameters are applied
				// before startPreview so the chosen size is used.
				mCamera.setDisplayOrientation(90);
				mCamera.setParameters(params);

				// Important: Call startPreview() to start updating the preview
				// surface. Preview must be started before you can take a picture.
				mCamera.setPreviewCallback(mPreviewCallback);
				mCamera.startPreview();
				// Autofocus is only valid while the preview is running, so it follows
				// startPreview.
				mCamera.autoFocus(mAutoFocusCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		log.debug(TAG + ", surfaceChanged,End");
	}
}

/*
 * Loads an image file on a background thread, scales and centre-crops it to the target ImageView's
 * current size, and shows it on the UI thread. If there is no path, the view has no size yet, or
 * no bitmap results, the view gets the default project drawable instead. Afterwards an optional
 * callback learns whether a real image was shown.
 */
package com.cydebex.speedflex.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.cydebex.speedflex.R;

public class FetchImageTask extends AsyncTask<Void, Integer, Bitmap> {

    private Context context;
    private ImageView thumnailImage;
    private String path;

    /**
     * Optional; it is read only in onPostExecute, so it must be set before the task finishes to be
     * notified.
     */
    private ICallback mCallback;

    public interface ICallback {
        void onImageLoaded(boolean state);
    }

    public FetchImageTask(Context context, ImageView thumnailImage, String path) {
        this.context = context;
        this.thumnailImage = thumnailImage;
        this.path = path;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bitmap = null;
        // A view that has not been laid out reports 0 here, which skips decoding and leads to the
        // default image.
        int thumbnailWidth = thumnailImage.getWidth();
        int thumbnailHeight = thumnailImage.getHeight();

        if (path != null && thumbnailWidth > 0 && thumbnailHeight > 0) {
            bitmap = BitmapFactory.decodeFile(path);
            // Scales while keeping aspect ratio and crops the centre, so the result matches the
            // view's size exactly.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, thumnailImage.getWidth(), thumnailImage.getHeight());

        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap postExecuteResult) {
        if (postExecuteResult != null) {
            thumnailImage.setImageBitmap(postExecuteResult);
            if (mCallback != null) {
                mCallback.onImageLoaded(true);
            }
        } else {
            // setting the "default" image
            thumnailImage.setImageDrawable(context.getResources().getDrawable(R.drawable.projectcell));
            if (mCallback != null) {
                mCallback.onImageLoaded(false);
            }
        }
    }

    public void setCallbackListener(ICallback callback) {
        mCallback = callback;
    }

}

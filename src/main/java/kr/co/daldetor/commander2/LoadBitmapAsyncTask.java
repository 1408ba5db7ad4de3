/*
 * Decodes the image behind a wearable data-layer Asset on a background thread and shows it in the
 * given ImageView. doInBackground blocks on the Data API until a stream for the first asset is
 * available, decodes it into a Bitmap and closes the stream. onPostExecute then hands a non-null
 * result to the view on the UI thread.
 */
package kr.co.daldetor.commander2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.Wearable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Asynchronously loads a bitmap from a wearable asset into an ImageView.
 */
public class LoadBitmapAsyncTask extends AsyncTask<Asset, Void, Bitmap> {
    private GoogleApiClient mGoogleApiClient;
    private ImageView imageView;

    public LoadBitmapAsyncTask(GoogleApiClient mGoogleApiClient, ImageView imageView) {
        this.mGoogleApiClient = mGoogleApiClient;
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(Asset... params) {
        Bitmap bitmap = null;
        if (params.length > 0) {

            Asset asset = params[0];

            // await() blocks this worker thread until the Data API answers; only the first asset
            // is read and any further ones are ignored.
            InputStream assetInputStream = ((DataApi.GetFdForAssetResult) Wearable.DataApi.getFdForAsset(
                    mGoogleApiClient, asset).await()).getInputStream();

            if (assetInputStream == null) {
                LogUtil.flow(this, "assetInputStream == null");
                return null;
            }
            try {
                // decodeStream returns null for data it cannot decode, and onPostExecute then
                // skips that result.
                bitmap = BitmapFactory.decodeStream(assetInputStream);
            } finally {
                try {
                    assetInputStream.close();
                } catch (IOException e) {
                    LogUtil.flow(this, "assetInputStream close failed");
                }
            }

        } else {
            LogUtil.flow(this, "Asset must be non-null");
            return null;
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null result, from no asset, a missing stream or undecodable data, leaves the view's
        // current image in place.
        if (bitmap != null) {
            LogUtil.flow(this, "Setting background image on second page..");
            imageView.setImageBitmap(bitmap);
        }
    }
}

/*
 * Drives profile-image capture for a host Activity. takePhoto or goToAlbum starts a picker with
 * request code 1 or 2, and the Activity passes the result to onActivityResult. That method sets
 * photoUri and calls cropImage, which starts a square crop with request code 3 that writes into a
 * new file in the app folder. Each step overwrites photoUri and photoFilePath, so after cropImage
 * they point at the crop output. The host then shows that file with getTargetBitmap or
 * getTargetCircleBitmap, which decode a bitmap no larger than about the screen; the screen size is
 * cached in the static Const.device_width and device_height.
 */
package com.cydetra.globalfriend_new.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import android.support.v4.content.FileProvider;

import com.cydetra.globalfriend_new.lib.Const;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PicController_new {


    /**
     * Same value as the request code that cropImage passes to startActivityForResult, so the host
     * can recognize the crop result by it.
     */
    public static final int CROP_FROM_CAMERA     = 0x0003;
    private static final int PICK_FROM_ALBUM = 2;
    private static final int PICK_FROM_CAMERA = 1;
    private String pName = "com.cydetra.globalfriend_new";
    public Activity       mActivity;
    /**
     * Holds the picked or captured source image; after cropImage it holds the content URI of the
     * crop output file.
     */
    private Uri photoUri = null;//포토 URI 사용 하기 위한 방법
    private String photoFilePath = null;
    private ImageView mTargetImageview;
    /**
     * Set only by createSaveCropFile; it stays empty until that method runs.
     */
    private String imgCropPath = "";

    public PicController_new(Activity activity) {
        this.mActivity = activity;
    }
    /**
     * Creates the Const.app_folder directory under the first storage path if needed, then an empty
     * file in it named, for a call at 14:30:05, IP143005_ plus a generated suffix and .jpg.
     * createTempFile supplies the suffix, so two calls in the same second still get different
     * files.
     */
    private File createImageFile() throws IOException {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("HHmmss").format(new Date());
        String imageFileName = "IP" + timeStamp + "_";
        File storageDir = new File(Utils.getDeviceSdcardPath(0) + "/" + Const.app_folder + "/");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        return image;
    }



    /**
     * Decodes photoUri to a bitmap, shrinks it to a 128x128 thumbnail and JPEG-encodes it into an
     * in-memory stream; the encoded bytes stay local to the method.
     */
    private void example(){

        try {

            //썸네일 생성
            Bitmap thumbImage = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), photoUri);
            thumbImage = ThumbnailUtils.extractThumbnail(thumbImage, 128,128);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            thumbImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        }catch (Exception e) {

            Log.e("ERROR", e.getMessage().toString());

        }
    }

    /**
     * Reads the display metrics only while Const.device_width is still 0, so the first call fixes
     * the limits used by every later decode.
     */
    private void getDeviceWH() {
        if (Const.device_width == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            Const.device_width = displayMetrics.widthPixels;
            Const.device_height = displayMetrics.heightPixels;
        }
    }

    /**
     * 파일패스를 입력 받아서 디바이스에 적합한 사이즈로 표시할 비트맵을 생성 한다.
     *
     * @param context
     * @param filepath (image의 절대경로)
     * @return
     * @throws FileNotFoundException
     */
    private Bitmap loadBackgroundBitmap(Context context, String filepath)
            throws FileNotFoundException {
        getDeviceWH();
        // 최대 OOM 발생을 피하기 위해 배경이미지 가로, 세로를 모니터 가로, 세로로 제한 한다.
        final int MAX_BGIMG_WIDTH = Const.device_width;
        final int MAX_BGIMG_HEIGHT = Const.device_height;

        File file = new File(filepath);
        if (!file.exists()) {
            throw new FileNotFoundException("background-image file not found : "
                    + filepath);
        }

        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and has no alpha channel, which halves the memory of
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // 1 단계 : 사진의 원본 사이즈를 구한다.
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this decode only fills outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeFile(filepath, options);

        // 2 단계 : 최대크기를 이용해서 scale 값을 구한다.
        float widthscale = (float) options.outWidth / MAX_BGIMG_WIDTH;
        float heigtscale = (float) options.outHeight / MAX_BGIMG_HEIGHT;
        // The larger ratio decides, so the result fits both screen dimensions. For example, a
        // 4000x3000 photo on a 1080x1920 screen gives ratios 3.70 and 1.56, so maxScale is 3.70
        // and inSampleSize becomes 2.
        float maxScale = widthscale > heigtscale ? widthscale : heigtscale;

        // Picks the largest of 8, 6, 4 and 2 that does not exceed maxScale; below 2 the image is
        // decoded at full size. BitmapFactory rounds a sample size down to a power of two, so 6
        // acts as 4.
        if (maxScale >= 8) {
            options.inSampleSize = 8;
        } else if (maxScale >= 6) {
            options.inSampleSize = 6;
        } else if (maxScale >= 4) {
            options.inSampleSize = 4;
        } else if (maxScale >= 2) {
            options.inSampleSize = 2;
        } else {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        // decodeFile returns null if the file cannot be decoded as an image.
        bitmap = BitmapFactory.decodeFile(filepath, options);
        return bitmap;
    }

    /**
     * 이미지 삭제시 이미지 Resource 정보 입력
     *
     * @param img
     * @param res
     */
    public void ProfileDelete(ImageView img, int res) {
        // Clears the old bitmap first, then shows the resource image res cut to a circle.
        img.setImageBitmap(null);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Bitmap imgDefault = BitmapFactory.decodeResource(mActivity.getResources(), res);
        img.setImageBitmap(getCircleBitmap(imgDefault));
    }

    public Uri createSaveCropFile() {
        String url = "";
        url = DateFormat.format("yyyyMMddhhmmss", System.currentTimeMillis()).toString();
        url += "_save.jpg";

        // The file goes in the storage root, not the app folder, and is not created here. Its path
        // is kept in imgCropPath, and its URI comes from the fixed provider authority.
        File file = new File(Utils.getDeviceSdcardPath(0), url);
        imgCropPath = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(mActivity,  "com.cydetra.globalfriend_new.provider", file);
        return uri;
    }

    /**
     * 이미지 Crop
     */
    public void cropImage() {

        // Grants the stock camera package read and write access to the source image before any
        // crop handler is looked up.
        mActivity.grantUriPermission( "com.android.camera" , photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION );

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        // Lists the apps that handle the crop action. If there are none, a cancel toast is shown
        // and nothing is started.
        List<ResolveInfo> list = mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        int size = list.size();
        if (size == 0) {

            Toast.makeText(mActivity, "취소 되었습니다.", Toast.LENGTH_SHORT).show();
            return;
        } else {

            mActivity.grantUriPermission(list.get(0).activityInfo.packageName, photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            File croppedFileName = null;
            try {
                // A new empty file becomes the crop target. The source image stays as the intent's
                // data, set above, while photoUri and photoFilePath switch to this file.
                croppedFileName = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            File folder = new File(Utils.getDeviceSdcardPath(0) + "/" + Const.app_folder + "/");


            // Names the same file that createImageFile just made, in the same folder.
            File tempFile = new File(folder.toString(), croppedFileName.getName());
            photoFilePath = tempFile.getAbsolutePath();
            photoUri = FileProvider.getUriForFile(mActivity,  mActivity.getPackageName() + ".provider", tempFile);


            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("return-data", false);
            // The cropped JPEG is requested into the photoUri file instead of being returned
            // inside the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            Intent i = new Intent(intent);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            ResolveInfo res = list.get(0);
            mActivity.grantUriPermission(res.activityInfo.packageName, photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Targets the first matching crop activity explicitly; its package was granted access
            // to the output URI just above.
            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            mActivity.startActivityForResult(i, 3);

        }
    }

    /**
     * Draws an opaque circle whose diameter is the shorter side, centered on the image, then
     * paints the source with SRC_IN so only pixels inside the circle remain and the corners stay
     * transparent. For example, a 200x100 input gives a 200x100 output with a radius-50 circle at
     * (100,50). The output is ARGB_8888 so it can hold that transparency.
     */
    public Bitmap getCircleBitmap(Bitmap bitmap) {

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        int minWidth = bitmap.getWidth() < bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
        canvas.drawCircle((int) (bitmap.getWidth() / 2), (int) (bitmap.getHeight() / 2),
                (int) ((minWidth / 2) * 1.0f), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    public String getImgCropPath() {
        return imgCropPath;
    }

    public String getPhotoFilePath() {
        return photoFilePath;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void getTargetBitmap(ImageView imageview, Uri uri) {
        try {
            // The URI's path component is read as a file path. Any error, including running out of
            // memory, leaves the ImageView as it was.
            Bitmap rotatedBitmap = loadBackgroundBitmap(mActivity, uri.getPath());
            imageview.setImageBitmap(rotatedBitmap);

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getTargetCircleBitmap(ImageView imageview, Uri uri) {
        try {
            Bitmap rotatedBitmap = loadBackgroundBitmap(mActivity, uri.getPath());
            // Same decode as getTargetBitmap, then the bitmap is cut to a circle before it is
            // shown; a failure leaves the view unchanged.
            imageview.setImageBitmap(getCircleBitmap(rotatedBitmap));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ImageView getTargetImageview() {
        // If setTargetImageview was never called, a detached ImageView is created on first access
        // and reused after that.
        if (mTargetImageview == null)
            mTargetImageview = new ImageView(mActivity);
        return mTargetImageview;
    }

    public void goToAlbum() {

        // The result comes back with request code PICK_FROM_ALBUM, and data.getData() holds the
        // picked item's content URI.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        mActivity.startActivityForResult(intent, PICK_FROM_ALBUM);
    }

    /**
     * Returns resultCode when the result is not OK or an album pick brings no data, otherwise
     * requestCode. A non-OK result shows a toast, and processing stops there.
     */
    public int onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            Toast.makeText(mActivity, "이미지 처리 오류! 다시 시도해주세요.1", Toast.LENGTH_SHORT).show();
            return resultCode;
        }
        // Any other request code, including the crop code 3, falls through to return requestCode
        // for the host to handle.
        if (requestCode == PICK_FROM_ALBUM) {
            if (data == null) {
                return resultCode;
            }
            // The picked content URI becomes the crop source.
            photoUri = data.getData();
            cropImage();
        } else if (requestCode == PICK_FROM_CAMERA) {
            // photoUri is the capture file set by takePhoto and photoFilePath its path. The capture
            // is scanned before cropImage replaces both with the crop output.
            MediaScannerConnection.scanFile(mActivity, new String[] { photoFilePath }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
            cropImage();
        }
        return requestCode;
    }

    public void setPhotoFilePath(String photoFilePath) {
        this.photoFilePath = photoFilePath;
    }

    public void setTargetImageview(ImageView imageview) {
        this.mTargetImageview = imageview;
    }

    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException ex) {
            // Error occurred while creating the File
            Toast.makeText(mActivity, "이미지 처리 오류! 다시 시도해주세요.2", Toast.LENGTH_SHORT).show();
            // If the file cannot be created, the host Activity is finished and no camera intent is
            // started.
            mActivity.finish();
            ex.printStackTrace();
            Log.d("XMAN", "IOException : " + ex.toString());

        }

        if (photoFile != null) {
            photoFilePath = photoFile.getAbsolutePath();
            // Below API 24 a plain file URI is passed. From API 24 on, file URIs cannot be shared
            // with other apps, so a FileProvider content URI is used instead.
            if (Build.VERSION.SDK_INT < 24) {
                Log.d("TEST", "================ NONONO NUGA");
                photoUri = Uri.fromFile(photoFile);
            } else {
                photoUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", photoFile);
                Log.d("TEST", "================ NUGA");
            }

            // The camera writes the full-size picture into photoFile; onActivityResult later reads
            // photoUri and photoFilePath back.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            mActivity.startActivityForResult(intent, PICK_FROM_CAMERA);


        }
    }
}

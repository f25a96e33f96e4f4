/*
 * Decodes a list of image files off the UI thread into shrunk, upright JPEG copies in a hidden
 * folder on external storage, and hands the Activity one ImgControlData per input. The constructor
 * stores the screen width and the path list and casts the Activity to ImageControlTaskListener.
 * startExcute runs doInBackground, which clears the folder and calls procImage for each path, and
 * onPostExecute passes the list back on the UI thread. procImage chains a bounds decode, a sampled
 * decode, rotatedBitmap, saveBitmap and getFileName, then frees the bitmap once its size is copied
 * out.
 */
package com.cydetra.globalfriend_new.gallery_new;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ImageControlr extends AsyncTask<String, Void, ArrayList<ImgControlData>>{

	private final String APP_FOLDER = ".imgcontrol";

	/**
	 * Counter appended to each generated name; it only grows, so names made within the same
	 * millisecond still differ.
	 */
	private int num = 0;
	/**
	 * Screen width in pixels, read once in the constructor; ImgControlData scales each reported
	 * size to it.
	 */
	private int device_width = 0;
	private ImageControlTaskListener doneTaskListener;
	private ArrayList<String> arrSelectPath = null;
	
	
	/**
	 * The Activity must implement ImageControlTaskListener, or this cast throws
	 * ClassCastException. The list is read only when the task runs.
	 */
	public ImageControlr(Activity context, ArrayList<String> arr_path) {
		getDeviceWH(context);		
		doneTaskListener = (ImageControlTaskListener) context;
		this.arrSelectPath = arr_path;
	}
	
	
	/**
	 * From API 11 on, plain execute() runs tasks one at a time on a shared serial queue, so the
	 * thread pool is chosen there to let this task run beside others.
	 */
	public void startExcute(){
		if(Build.VERSION.SDK_INT >= 11){ 
		    this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} 
		else {   
		    this.execute();
		} 
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	@Override
	protected ArrayList<ImgControlData> doInBackground(String... params) {
		  
		// The varargs parameters are ignored; the paths come from the list given to the
		// constructor.
		ArrayList<ImgControlData> imgData = makeThumbnails(arrSelectPath);		
		return imgData;
	}
	
	
	@Override
	protected void onPostExecute(ArrayList<ImgControlData> result) {
		super.onPostExecute(result);		
		// The list keeps input order and holds null for a missing file, an undecodable image or an
		// out-of-memory decode.
		doneTaskListener.onImageControlTaskComplete(result);
		
	}

	
	/**
	 * Works on the calling thread and does not clear the folder first, so earlier copies stay in
	 * place.
	 */
	public ImgControlData makeThumnail(String filePath){
		
		ImgControlData path = procImage(filePath);
		return path;
	}
	
	public ArrayList<ImgControlData> makeThumbnails(String[] filePath){
		
		// Clearing first deletes the copies from any earlier batch, so paths returned by a
		// previous call no longer point at files.
		removeImgfile();
					
		ArrayList<ImgControlData> imgData = new ArrayList<ImgControlData>();
		for(int i = 0 ; i< filePath.length ; i++){			
			ImgControlData sPath = procImage(filePath[i]);
			imgData.add(sPath);			
		}			
		
		return imgData;
	}
	
	public ArrayList<ImgControlData> makeThumbnails(ArrayList<String> filePath){
		
		removeImgfile();
					
		ArrayList<ImgControlData> imgData = new ArrayList<ImgControlData>();
		for(int i = 0 ; i< filePath.size() ; i++){			
			ImgControlData sPath = procImage(filePath.get(i));
			imgData.add(sPath);			
		}			
		
		return imgData;
	}
	
	
	/**
	 * Synchronized on this instance, so calls from different threads run one at a time and do not
	 * interleave name generation and file writes.
	 */
	private synchronized ImgControlData procImage(String strFilePath){
		
		ImgControlData data = null;
		Bitmap bitmap = null;
		try{
			
			final int IMG_MAX_SIZE = 1280;
			
			File file = new File(strFilePath);
		    if (!file.exists()) {
		    	return null;
		    }else{
		    	// bitmap option
			    BitmapFactory.Options bfo = new BitmapFactory.Options();
			    // The first pass only fills in the width and height, without allocating pixels.
			    bfo.inJustDecodeBounds = true;
			    BitmapFactory.decodeFile(strFilePath, bfo);
			    // Sampling starts at an area of 1280 x 1280 = 1,638,400 pixels. For 4000 x 3000:
			    // 1280 / 4000 = 0.32, log(0.32) / log(0.5) ≈ 1.64, rounded to 2, giving
			    // inSampleSize 4 and a 1000 x 750 bitmap. A 1600 x 1000 image (1,600,000) is
			    // decoded at full size.
			    if (bfo.outHeight * bfo.outWidth >= IMG_MAX_SIZE * IMG_MAX_SIZE) {
			        bfo.inSampleSize = (int)Math.pow(2, (int)Math.round(Math.log(IMG_MAX_SIZE / (double) Math.max(bfo.outHeight, bfo.outWidth)) / Math.log(0.5)));
			    }
			    // Turned off so the second pass returns real pixels with the sample size applied.
			    bfo.inJustDecodeBounds = false;
			    bfo.inPurgeable = true;       
			    bfo.inDither = true;
			    
			   // create bitmap image from image path
			    bitmap = BitmapFactory.decodeFile(strFilePath, bfo);
			    if (bitmap == null) {
			    	return null;
			    }
			    
			    // rotating bitmap
			    bitmap = rotatedBitmap(bitmap, strFilePath);
				
				// save bitmap image
			    String path = saveBitmap(bitmap, getFileName());
			    // Size is read after rotation, so a 90 or 270 degree turn swaps width and height;
			    // the bitmap is recycled next, so only the file and these numbers remain.
			    data = new ImgControlData(path, bitmap.getWidth(), bitmap.getHeight(), device_width);
			    
			    if (bitmap != null) {
			    	bitmap.recycle();
			    }			    
		    }
		    
		    
		}catch(java.lang.OutOfMemoryError ex){
			// An out-of-memory error at any step gives null for this path instead of stopping the
			// batch.
			ex.printStackTrace();
			data = null;
		}
		
	
		return data;
	}
	
	/** Rotating bitmap image **/
	private synchronized Bitmap rotatedBitmap(Bitmap bitmap, String strFilePath){
		
		// Zero covers normal orientation, a missing tag and an unreadable file, and skips the
		// copy.
		int degree = GetExifOrientation(strFilePath);
		if (degree != 0 && bitmap != null) {
			Matrix m = new Matrix();
		    m.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
		    // If the rotated copy runs out of memory, the error is swallowed and the unrotated
		    // bitmap is returned.
		    try {
		    	Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		        if (bitmap != converted) {
		            bitmap.recycle();
		            bitmap = converted;
		        } else {
		        	converted.recycle();
		        }
		               
		    }catch(OutOfMemoryError ex) {}		  	    
		}
		
		return bitmap;
	}
	
	/** Save bitmap image to SD Card **/
	private String saveBitmap(Bitmap bitmap, String fileName){
		
		String path = getDeviceSdcardPath() + "/" +APP_FOLDER;
		
		File fileFolder = new File(path);
		if(!fileFolder.exists()){
			fileFolder.mkdir();
		}
		
		File imagePath = new File(path + "/" + fileName);
		
		FileOutputStream fos = null;
	    try {
	        fos = new FileOutputStream(imagePath);
	        // JPEG at quality 100, written under a name with no extension.
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	        fos.flush();
	    }catch (FileNotFoundException e) {
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        if (fos != null) {
	            try {
	                fos.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    
	    // The path is returned whether or not the write succeeded, since exceptions here are
	    // caught.
	    return imagePath.getPath();
	}
	
	
	/**
	 * ROTATE_90, ROTATE_180 and ROTATE_270 give 90, 180 and 270; any other value, a missing tag
	 * (-1) or a file ExifInterface cannot open gives 0.
	 */
	private synchronized int GetExifOrientation(String filepath) 
	{  
	    int degree = 0;
	    ExifInterface exif = null;
	    
	    try {
	        exif = new ExifInterface(filepath);
	    } catch (IOException ex) {
	        ex.printStackTrace();
	    }
	    
	    if (exif != null) {
	        final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
	        if (orientation != -1) {
	            switch(orientation) {
	                case ExifInterface.ORIENTATION_ROTATE_90:
	                    degree = 90;
	                    break;

	                case ExifInterface.ORIENTATION_ROTATE_180:
	                    degree = 180;
	                    break;

	                case ExifInterface.ORIENTATION_ROTATE_270:
	                    degree = 270;
	                    break;                  
	            }
	        }
	    }

	    return degree;
	} 
	
	private String getFileName(){
		Date date = new Date();
		
		// Minutes, seconds and milliseconds: at 05:07.042 with num becoming 1 the name is
		// newImg_05070421.
		SimpleDateFormat dateFormat = new SimpleDateFormat("mmssSSS", Locale.US);
		String sDate = dateFormat.format(date);
		
		num++;
		String fileName = "newImg_"+sDate+num;
		
		return fileName;
	}
	
	/**
	 * DeleteDir leaves the folder itself in place, so mkdir acts only when the folder was absent.
	 */
	public void removeImgfile(){
		
		String path = getDeviceSdcardPath() + "/" +APP_FOLDER;
		File fileFolder = new File(path);
	
		if(fileFolder.exists()){
			DeleteDir(path);
		}
		
		if(!fileFolder.exists()){
			fileFolder.mkdir();
		}	
	}
	
	
	/**
	 * Walks the tree depth-first and deletes each plain file; directories, including path itself,
	 * stay.
	 */
	private void DeleteDir(String path) {
		
		File file = new File(path);
		File[] childFileList = file.listFiles();
		for(File childFile : childFileList)
		{
			if(childFile.isDirectory()) {
				DeleteDir(childFile.getAbsolutePath());     
			}
			else {
				childFile.delete(); 
			}
		}
	}
	
	
	private String getDeviceSdcardPath(){
	
		String ExternalStorageState = Environment.getExternalStorageState();
		String ExternalStorageDirectory = "";
		if (ExternalStorageState.equals(Environment.MEDIA_MOUNTED)){
		  ExternalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
		}else{
		  // With storage unmounted the prefix is the literal "unmounted", so later paths become
		  // relative ones under that name.
		  ExternalStorageDirectory = "unmounted";
		}
		
		return ExternalStorageDirectory; 
	
	}
	
	private void getDeviceWH(Activity context){
		
		//device size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        device_width = displayMetrics.widthPixels;
		
	}
	
	
	
	
	
}

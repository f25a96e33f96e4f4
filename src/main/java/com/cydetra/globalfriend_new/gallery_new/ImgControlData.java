/*
 * Holds a saved image path with a display size; when a screen width is given, width becomes that
 * width and height keeps the aspect ratio.
 */
package com.cydetra.globalfriend_new.gallery_new;

public class ImgControlData{
    private String path = "";
    private int width = 0;
    private int height = 0;
    
    public ImgControlData(String path, int width, int height, int device_width){
    
    	this.path = path;
    	this.width = width;
    	this.height = height;
    	
    	if(device_width !=0){
    		this.width = device_width;
    		// Integer division truncates: 1000 x 750 on a 1080-pixel screen gives 1080 x 810.
    		this.height = (device_width * height) / width;
    	}
    	
    }
    
    public String getPath(){
    	return path;
    }
    
    public int getWidth(){
    	return width;
    }
    
    public int getHeight(){
    	return height;
    }
   
}

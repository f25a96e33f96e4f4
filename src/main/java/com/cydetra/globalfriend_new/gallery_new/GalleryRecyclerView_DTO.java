/*
 * One grid cell: the media id, its path or marker string, an optional thumbnail path, and a
 * selection number where 0 means not numbered.
 */
package com.cydetra.globalfriend_new.gallery_new;

public class GalleryRecyclerView_DTO {
	public String strGalleryId = null;
	public String strGalleryData = null;
	public String strGalleryThumb = null;
	public int num = 0;

	public int getNum() {
		return num;
	}
	public void setNum( int num ) {
		this.num = num;
	}
	public void addNum() {
		num++;
	}
	/**
	 * Stops at 0, so calcNum can call it on any numbered row without producing negatives.
	 */
	public void minusNum() {
		if( num > 0 )
			num--;
	}

	public String getStrGalleryData() {
		return strGalleryData;
	}
	public void setStrGalleryData(String strGalleryData) {
		this.strGalleryData = strGalleryData;
	}
	public String getStrGalleryId() {
		return strGalleryId;
	}
	public void setStrGalleryId(String strGalleryId) {
		this.strGalleryId = strGalleryId;
	}
	public String getStrGalleryThumb() {
		return strGalleryThumb;
	}
	public void setStrGalleryThumb(String strGalleryThumb) {
		this.strGalleryThumb = strGalleryThumb;
	}
}

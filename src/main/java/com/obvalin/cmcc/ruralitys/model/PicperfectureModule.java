/*
 * Bean for a picture-grid module: type, description, header title, icon and hide flag, plus a list
 * of image entries, each with a thumbnail and a link. Unlike the other module beans in this
 * package, it does not implement Serializable.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.util.List;

public class PicperfectureModule {
	private String moduletype;
	private String description;
	/**
	 * A String flag that nothing here checks; callers decide what counts as hidden.
	 */
	private String hidetitle;
	private String title;
	private String titleicon;
	public String getHidetitle() {
		return hidetitle;
	}
	public void setHidetitle(String hidetitle) {
		this.hidetitle = hidetitle;
	}
	
	public String getModuletype() {
		return moduletype;
	}

	public void setModuletype(String moduletype) {
		this.moduletype = moduletype;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleicon() {
		return titleicon;
	}

	public void setTitleicon(String titleicon) {
		this.titleicon = titleicon;
	}

	/**
	 * Declared after the accessors and starts null; the getter returns this reference and the
	 * setter stores the caller's list uncopied.
	 */
	private List<Image4GridListEntity> image4GridList;

	public List<Image4GridListEntity> getImage4GridList() {
		return image4GridList;
	}

	public void setImage4GridList(List<Image4GridListEntity> image4GridList) {
		this.image4GridList = image4GridList;
	}

	/**
	 * A static nested entry holding one image cell's thumbnail and target url.
	 */
	public static class Image4GridListEntity {
		private String bannerthumb;
		private String url;

		public String getBannerthumb() {
			return bannerthumb;
		}

		public void setBannerthumb(String bannerthumb) {
			this.bannerthumb = bannerthumb;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

}

/*
 * Serializable bean for a grid-list home module: type, description, header title, icon and hide
 * flag, plus a list of grid entries, each with a code, thumbnail and link. Each field starts null,
 * and the accessors pass values and references through unchanged.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.io.Serializable;
import java.util.List;

public class GridInfoListHomeTemplete implements Serializable {
	private String moduletype;
	private String description;
	/**
	 * A String flag that is never checked here; its meaning is left to callers.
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
	 * Declared after the header accessors but still starts null like the other fields; the getter
	 * hands back this same reference.
	 */
	private List<GridInfoListEntity> gridInfoList;

	public List<GridInfoListEntity> getGridInfoList() {
		return gridInfoList;
	}

	/**
	 * Stores the caller's list directly, so later changes to it by the caller show up here.
	 */
	public void setGridInfoList(List<GridInfoListEntity> gridInfoList) {
		this.gridInfoList = gridInfoList;
	}

	/**
	 * A static nested entry, creatable without an outer instance, holding one grid cell's code,
	 * thumbnail and target url.
	 */
	public static class GridInfoListEntity {
		private String code;
		private String bannerthumb;
		private String url;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
		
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

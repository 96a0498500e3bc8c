package cn.qqtheme.framework.entity;

/**
 * Replacement for AndroidPicker's area entity (not served): an area's name.
 */
public abstract class Area {

	private String areaName;

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}

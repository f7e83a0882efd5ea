/*
 * Extends UserInfo with a public list of CarCardModel cards and a private int position.
 */
package cn.branonex.dratetia.model.main;

import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.profile.CarCardModel;

import java.util.List;

public class NearStreamUserCardModel extends UserInfo {
	public List<CarCardModel> usercards;

	/**
	 * Starts at 0, the Java default for an int field, until setViewpagerPos is called.
	 */
	private int viewpagerPos;

	public int getViewpagerPos() {
		return viewpagerPos;
	}

	public void setViewpagerPos(int viewpagerPos) {
		this.viewpagerPos = viewpagerPos;
	}
}

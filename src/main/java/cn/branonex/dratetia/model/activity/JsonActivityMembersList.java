/*
 * Declares no fields of its own, and getListData always returns null.
 */
package cn.branonex.dratetia.model.activity;

import cn.branonex.dratetia.model.forum.JsonBaseToObject;

import java.util.List;

/**
 * 所有成员
 *
 */
public class JsonActivityMembersList extends JsonBaseToObject{

	@Override
	public List<?> getListData() {
		return null;
	}
	
}

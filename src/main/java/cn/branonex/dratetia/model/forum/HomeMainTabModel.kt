/*
 * Main tab entry; type and is_default default to 0 when they are not supplied.
 */
package cn.branonex.dratetia.model.forum

data class HomeMainTabModel (val id:String?=null,val name:String?=null,val type:Int? = 0,val is_default:Int?=0)

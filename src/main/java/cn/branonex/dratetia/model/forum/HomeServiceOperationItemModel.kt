/*
 * Holds one nullable operation model, null by default.
 */
package cn.branonex.dratetia.model.forum

data class HomeServiceOperationItemModel(val operation: HomeServiceOperationModel? = null)

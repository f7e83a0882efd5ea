/*
 * Serves as the class key that lists of UserInfo are mapped to when a provider is looked up.
 */
package cn.branonex.dratetia.ui.forum.adapter

sealed class UserListItem

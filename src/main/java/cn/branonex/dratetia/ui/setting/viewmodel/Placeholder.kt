/*
 * Declares an empty class with no members, state or behavior.
 */
package cn.branonex.dratetia.ui.setting.viewmodel

class Placeholder

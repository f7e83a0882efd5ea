package cn.branonex.dratetia.ui.setting.viewmodel

/**
 * des: 占位
 */
class SettingsPlaceholder

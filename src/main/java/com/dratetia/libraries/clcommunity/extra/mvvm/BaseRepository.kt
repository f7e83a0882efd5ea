package com.dratetia.libraries.clcommunity.extra.mvvm

/**
 * 数据仓库的基类
 */
abstract class BaseRepository

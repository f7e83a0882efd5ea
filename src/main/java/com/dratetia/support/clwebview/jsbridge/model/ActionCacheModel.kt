package com.dratetia.support.clwebview.jsbridge.model

/**
 * The handlers registered under one host, by model name.
 */
class ActionCacheModel(val methods: HashMap<String, ActionMethod>)

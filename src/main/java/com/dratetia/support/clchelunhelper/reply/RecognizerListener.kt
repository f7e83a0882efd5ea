package com.dratetia.support.clchelunhelper.reply

/**
 * The reply screen's speech listener: the speech SDK's RecognizerListener.
 */
interface RecognizerListener : com.iflytek.cloud.RecognizerListener

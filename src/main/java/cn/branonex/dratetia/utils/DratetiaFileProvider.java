/*
 * Declares the app's own FileProvider subclass, adding no behavior to it.
 */
package cn.branonex.dratetia.utils;

import androidx.core.content.FileProvider;

public class DratetiaFileProvider extends FileProvider {}

/*
 * An empty class with no fields, so Gson reads nothing into it.
 */
package com.dratetia.libraries.clcommunity.model.image;

public class ImageInfo {
}

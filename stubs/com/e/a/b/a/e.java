// Universal Image Loader 1.9.5's ImageSize under the obfuscated name the code uses
// (com.e.a.b.a.e): a width and a height.
package com.e.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public class e extends ImageSize {
    public e(int width, int height) {
        super(width, height);
    }
}

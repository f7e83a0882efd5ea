// Stand-in for the Tencent GDT (YLH) ad SDK's native ad (com.qq.e.ads.nativ), which is not served
// on Maven Central: the stand-in SDK serves no ad, so no instance is ever handed out; the type is
// here for the code that would show one.
package com.qq.e.ads.nativ;

import java.util.List;

public interface NativeUnifiedADData {
    /** 1 two pictures and text, 2 video, 3 three pictures, 4 one picture. */
    int getAdPatternType();

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    List<String> getImgList();
}

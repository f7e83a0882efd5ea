/*
 * Assigns each XML resource of this library an int identifier for APIs that read XML resources by
 * id. All the values share the upper half 0x7f14.
 */
package com.dratetia.libries.clvideolist;

public final class R$xml {
    public static final int ad_download_file_paths = 0x7f140000;
    public static final int bd_file_paths = 0x7f140001;
    public static final int clad_download_file_paths = 0x7f140002;
    public static final int clmsg_download_file_paths = 0x7f140003;
    public static final int cls_root_file_provider_path = 0x7f140004;
    public static final int gdt_file_path = 0x7f14000e;
    public static final int ksad_file_paths = 0x7f14000f;
    public static final int pangolin_file_provider_path = 0x7f140012;
    public static final int standalone_badge = 0x7f140013;
    public static final int standalone_badge_gravity_bottom_end = 0x7f140014;
    public static final int standalone_badge_gravity_bottom_start = 0x7f140015;
    public static final int standalone_badge_gravity_top_start = 0x7f140016;

    /**
     * Private constructor: the class only groups constants and is never instantiated.
     */
    private R$xml() {}
}

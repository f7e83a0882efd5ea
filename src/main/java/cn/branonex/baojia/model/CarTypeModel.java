/*
 * Trim entry with names, colour, tips, cover photo, a red flag and tag data; several fields have
 * only getters here.
 */
package cn.branonex.baojia.model;

public class CarTypeModel {

    private long MasterID;
    private String Spelling, Color, Tips;
    private String Name;
    private String CoverPhoto;
    private int Isred;
    private String tagurl;
    /**
     * Public array with no accessor, read and written directly.
     */
    public String[] newTags;

    public String getColor() {
        return Color;
    }

    public String getCoverPhoto() {
        return CoverPhoto;
    }

    /**
     * Converts the int flag to a boolean: only 1 gives true, so 0, 2 or any other value gives
     * false.
     */
    public boolean getIsred() {
        return Isred == 1;
    }

    public long getMasterID() {
        return MasterID;
    }

    public String getName() {
        return Name;
    }

    public String getSpelling() {
        return Spelling;
    }

    public String getTagurl() {
        return tagurl;
    }

    public String getTips() {
        return Tips;
    }

    public void setCoverPhoto(String coverPhoto) {
        CoverPhoto = coverPhoto;
    }

    public void setMasterID(long masterID) {
        MasterID = masterID;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setSpelling(String spelling) {
        Spelling = spelling;
    }

}

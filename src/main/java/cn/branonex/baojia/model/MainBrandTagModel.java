/*
 * Holds one brand tag: a long MasterID plus name, cover photo, spelling and tag url strings, each
 * private behind a getter and setter.
 */
package cn.branonex.baojia.model;

public class MainBrandTagModel {

    /**
     * MasterID is a long here, while CompetitionSeriesCarModel keeps MasterID as a string.
     */
    private long MasterID;
    private String Name;
    private String CoverPhoto;
    private String Spelling;
    private String tagurl;

    public String getCoverPhoto() {
        return CoverPhoto;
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

    /**
     * Setter parameters reuse the field names, so this. is required. Without it, each assignment
     * would only change the parameter.
     */
    public void setCoverPhoto(String CoverPhoto) {
        this.CoverPhoto = CoverPhoto;
    }

    public void setMasterID(long MasterID) {
        this.MasterID = MasterID;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setSpelling(String Spelling) {
        this.Spelling = Spelling;
    }

    public void setTagurl(String tagurl) {
        this.tagurl = tagurl;
    }

}

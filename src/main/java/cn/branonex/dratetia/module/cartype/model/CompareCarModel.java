/*
 * Holds four strings for one car in a comparison: id, series name, series logo and type name, all
 * set by the constructor and changeable through setters. It does not override equals or hashCode,
 * so two instances with the same id still count as different in lists and sets.
 */
package cn.branonex.dratetia.module.cartype.model;

public class CompareCarModel {
    private String id;
    private String seriesName;
    private String seriesLogo;
    private String typeName;

    public CompareCarModel(String id, String seriesName, String seriesLogo, String typeName) {
        this.id = id;
        this.seriesName = seriesName;
        this.seriesLogo = seriesLogo;
        this.typeName = typeName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setSeriesLogo(String seriesLogo) {
        this.seriesLogo = seriesLogo;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getId() {
        return id;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getSeriesLogo() {
        return seriesLogo;
    }

    public String getTypeName() {
        return typeName;
    }
}

package cn.branonex.dratetia.model.main;

/**
 * The day's car word (operate/carwords): the picture shown on the home drawer and the page a tap on
 * it opens. DayOfCarMsgUtil reads the two fields directly.
 */
public class CarwordModel {
    public String pic;
    public String url;
}

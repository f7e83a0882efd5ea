/*
 * Holds one task as nineteen fields, each with a getter and a setter: ids, type, category, status,
 * text fields, rewards and four long times. The @JsonAdapter annotation makes Gson hand every read
 * and write of this type to InterceptTaskModelGosnTypeAdapter instead of its default field
 * mapping. Serializable lets the whole object pass through Java serialization.
 */
package cn.branonex.dratetia.model.intercept;

import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;

/**
 * A task the server hands out with a reply (complete it, claim gold and exp); its adapter shows
 * each one read as a task tip.
 */
@JsonAdapter(InterceptTaskModelGosnTypeAdapter.class)
public class InterceptTaskModel implements Serializable {

    /**
     * Because Gson defers to the adapter, that adapter, not Gson's default name matching, decides
     * how JSON keys reach these fields. Java serialization writes every one of these non-transient
     * fields; no serialVersionUID is declared, so the runtime derives one from the class shape.
     */
    private int task_id;
    private int son_task_id;
    private int type;
    private int cate;
    private int status;
    private int complate;
    /**
     * key, the text fields and porgess are strings and stay null until set, while the ints and
     * longs read 0.
     */
    private String key;
    private String name;
    private String logo;
    private String description;
    private String submit_name;
    private String complete_info;
    private String porgess;
    /**
     * gold and exp are the reward amounts as ints; the setters store any value, negative included.
     */
    private int gold;
    private int exp;
    /**
     * The four times are longs; this class fixes neither their unit nor any order between
     * start_time and end_time.
     */
    private long task_time;
    private long start_time;
    private long end_time;
    private long get_time;

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public int getSon_task_id() {
        return son_task_id;
    }

    public void setSon_task_id(int son_task_id) {
        this.son_task_id = son_task_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getComplate() {
        return complate;
    }

    public void setComplate(int complate) {
        this.complate = complate;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubmit_name() {
        return submit_name;
    }

    public void setSubmit_name(String submit_name) {
        this.submit_name = submit_name;
    }

    public String getComplete_info() {
        return complete_info;
    }

    public void setComplete_info(String complete_info) {
        this.complete_info = complete_info;
    }

    public String getPorgess() {
        return porgess;
    }

    public void setPorgess(String porgess) {
        this.porgess = porgess;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public long getTask_time() {
        return task_time;
    }

    public void setTask_time(long task_time) {
        this.task_time = task_time;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public long getGet_time() {
        return get_time;
    }

    public void setGet_time(long get_time) {
        this.get_time = get_time;
    }

}

/*
 * Describes one task as a Serializable bean, so whole TaskModel objects can pass through Java
 * serialization. All fourteen fields are plain values, and the class has no logic beyond getters
 * and setters.
 */
package cn.branonex.dratetia.model.discovery.task;

import java.io.Serializable;

/**
 * A task of the task list: what to do, its progress and what it pays (gold, exp).
 */
public class TaskModel implements Serializable {

    private String task_id;
    private String son_task_id;
    private int cate;
    private String key;
    private String name;
    private String logo;
    /**
     * complate is an int flag rather than a boolean, so an absent value reads as 0.
     */
    private int complate;
    /**
     * porgess holds progress as text, while now_porgess and total_porgess hold it as two ints. For
     * example, now 2 and total 5 give a ratio of 2/5, but with total 0 any division must be
     * guarded.
     */
    private String porgess;
    private int now_porgess;
    private int total_porgess;
    /**
     * gold and exp are the reward amounts as ints; absent values read as 0.
     */
    private int gold;
    private int exp;
    /**
     * task_time and get_time are longs, and no unit is set here, so keep whatever unit the server
     * sends when comparing them.
     */
    private long task_time;
    private long get_time;

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getSon_task_id() {
        return son_task_id;
    }

    public void setSon_task_id(String son_task_id) {
        this.son_task_id = son_task_id;
    }

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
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

    public int getComplate() {
        return complate;
    }

    public void setComplate(int complate) {
        this.complate = complate;
    }

    public String getPorgess() {
        return porgess;
    }

    public void setPorgess(String porgess) {
        this.porgess = porgess;
    }

    public int getNow_porgess() {
        return now_porgess;
    }

    public void setNow_porgess(int now_porgess) {
        this.now_porgess = now_porgess;
    }

    public int getTotal_porgess() {
        return total_porgess;
    }

    public void setTotal_porgess(int total_porgess) {
        this.total_porgess = total_porgess;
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

    public long getGet_time() {
        return get_time;
    }

    public void setGet_time(long get_time) {
        this.get_time = get_time;
    }

}

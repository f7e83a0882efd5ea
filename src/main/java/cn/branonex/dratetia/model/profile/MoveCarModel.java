/*
 * Holds four values about moving a car, with no logic beyond getters and setters. The two flags
 * and gold are plain ints with no range checks, and remain_time is a long.
 */
package cn.branonex.dratetia.model.profile;

public class MoveCarModel{

	private int gold;
	private int gold_enough;
	private int is_moving;
	private long remain_time;

	public int getGold(){
		return this.gold;
	}
	public int getGold_enough(){
		return this.gold_enough;
	}
	public int getIs_moving(){
		return this.is_moving;
	}
	public long getRemain_time(){
		return this.remain_time;
	}
	public void setGold(int gold){
		this.gold = gold;
	}
	public void setGold_enough(int gold_enough){
		this.gold_enough = gold_enough;
	}
	public void setIs_moving(int is_moving){
		this.is_moving = is_moving;
	}
	public void setRemain_time(long remain_time){
		this.remain_time = remain_time;
	}
}

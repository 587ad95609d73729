/*
 * Plain mutable record that carries one game's numbers between other code: four int ids in two
 * pairs, ten int point fields indexed 1 to 5 for each of two sides, and two time fields. Every
 * getter returns its field unchanged and every setter overwrites it, with no check on range, sign
 * or consistency. As a result, a 0 left in an unset field looks the same as a stored 0.
 */
package jallatia.app.scordboard;

public class GameData {

	private int t1_id1;
	private int t1_id2;
	private int t2_id1;
	private int t2_id2;
	/**
	 * Point fields come in pairs per index, t1_n and t2_n for n from 1 to 5. Nothing ties one
	 * field to its pair, so code that fills an index must set both fields itself.
	 */
	private int t1_1_point;
	private int t2_1_point;
	private int t1_2_point;
	private int t2_2_point;
	private int t1_3_point;
	private int t2_3_point;
	private int t1_4_point;
	private int t2_4_point;
	private int t1_5_point;
	private int t2_5_point;
	/**
	 * The long time and the String time are stored separately. Setting one never updates the
	 * other, so callers that need both must set both.
	 */
	private long game_time;
	private String game_time2;
	public int getT1_id1() {
		return t1_id1;
	}
	public void setT1_id1(int t1_id1) {
		this.t1_id1 = t1_id1;
	}
	public int getT1_id2() {
		return t1_id2;
	}
	public void setT1_id2(int t1_id2) {
		this.t1_id2 = t1_id2;
	}
	public int getT2_id1() {
		return t2_id1;
	}
	public void setT2_id1(int t2_id1) {
		this.t2_id1 = t2_id1;
	}
	public int getT2_id2() {
		return t2_id2;
	}
	public void setT2_id2(int t2_id2) {
		this.t2_id2 = t2_id2;
	}
	public int getT1_1_point() {
		return t1_1_point;
	}
	public void setT1_1_point(int t1_1_point) {
		this.t1_1_point = t1_1_point;
	}
	public int getT2_1_point() {
		return t2_1_point;
	}
	public void setT2_1_point(int t2_1_point) {
		this.t2_1_point = t2_1_point;
	}
	public int getT1_2_point() {
		return t1_2_point;
	}
	public void setT1_2_point(int t1_2_point) {
		this.t1_2_point = t1_2_point;
	}
	public int getT2_2_point() {
		return t2_2_point;
	}
	public void setT2_2_point(int t2_2_point) {
		this.t2_2_point = t2_2_point;
	}
	public int getT1_3_point() {
		return t1_3_point;
	}
	public void setT1_3_point(int t1_3_point) {
		this.t1_3_point = t1_3_point;
	}
	public int getT2_3_point() {
		return t2_3_point;
	}
	public void setT2_3_point(int t2_3_point) {
		this.t2_3_point = t2_3_point;
	}
	public int getT1_4_point() {
		return t1_4_point;
	}
	public void setT1_4_point(int t1_4_point) {
		this.t1_4_point = t1_4_point;
	}
	public int getT2_4_point() {
		return t2_4_point;
	}
	public void setT2_4_point(int t2_4_point) {
		this.t2_4_point = t2_4_point;
	}
	public int getT1_5_point() {
		return t1_5_point;
	}
	public void setT1_5_point(int t1_5_point) {
		this.t1_5_point = t1_5_point;
	}
	public int getT2_5_point() {
		return t2_5_point;
	}
	public void setT2_5_point(int t2_5_point) {
		this.t2_5_point = t2_5_point;
	}
	public long getGame_time() {
		return game_time;
	}
	public void setGame_time(long game_time) {
		this.game_time = game_time;
	}
	public String getGame_time2() {
		return game_time2;
	}
	public void setGame_time2(String game_time2) {
		this.game_time2 = game_time2;
	}
}

/*
 * Holds one game or player record as plain mutable fields, each with a getter and setter and no
 * checks or derived values. The long constructor fills a full game row: five paired points for two
 * sides (t1 and t2), a numeric and a text game time, and four player names and colors. The
 * two-argument constructor sets only the t1_point/t2_point pair. Whichever constructor is used,
 * the fields it does not set keep Java defaults, 0 for numbers and null for strings, until a
 * setter changes them. No no-argument constructor exists, so every instance starts through one of
 * these two.
 */
package jallatia.app.scordboard;

public class PlayerResultVO {
	/**
	 * Row key exactly as the caller supplies it; nothing in this class assigns, generates or
	 * checks it.
	 */
	private int _id;

	/**
	 * Points are kept per side and per index: t1_N_point and t2_N_point form pair N, for N from 1
	 * to 5. No total is stored, so a caller wanting one must read all ten fields.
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
	 * Game time is held twice, as this long and as the String game_time2. Setting one never
	 * updates the other, so a caller that changes one must keep the two in step itself.
	 */
	private long game_time;

	private String player_name1;
	private String player_name2;
	private String player_name3;
	private String player_name4;

	/**
	 * Colors are stored as given, with no range or validity check.
	 */
	private int player_color1;
	private int player_color2;
	private int player_color3;
	private int player_color4;
	private String game_time2;

	/**
	 * Copies each argument into the field of the same name. count, t1_point, t2_point, the four
	 * t1/t2 id fields and the player profile fields stay at 0 or null, even though the ten
	 * per-index points are given.
	 */
	public PlayerResultVO(int _id, int t1_1_point, int t2_1_point,
			int t1_2_point, int t2_2_point, int t1_3_point, int t2_3_point,
			int t1_4_point, int t2_4_point, int t1_5_point, int t2_5_point,
			long game_time, String player_name1, String player_name2,
			String player_name3, String player_name4, int player_color1,
			int player_color2, int player_color3, int player_color4,
			String game_time2) {
		this._id = _id;
		this.t1_1_point = t1_1_point;
		this.t2_1_point = t2_1_point;
		this.t1_2_point = t1_2_point;
		this.t2_2_point = t2_2_point;
		this.t1_3_point = t1_3_point;
		this.t2_3_point = t2_3_point;
		this.t1_4_point = t1_4_point;
		this.t2_4_point = t2_4_point;
		this.t1_5_point = t1_5_point;
		this.t2_5_point = t2_5_point;
		this.game_time = game_time;
		this.player_name1 = player_name1;
		this.player_name2 = player_name2;
		this.player_name3 = player_name3;
		this.player_name4 = player_name4;

		this.player_color1 = player_color1;
		this.player_color2 = player_color2;
		this.player_color3 = player_color3;
		this.player_color4 = player_color4;

		this.game_time2 = game_time2;
	}

	/**
	 * Totals-only constructor. Names and game_time2 are null, game_time and _id are 0, and every
	 * per-index point is 0, so a reader must not expect round detail from such an object.
	 */
	public PlayerResultVO(int t1_point, int t2_point) {
		this.t1_point = t1_point;
		this.t2_point = t2_point;
	}

	/**
	 * Starts at 0 under both constructors; only setCount changes it.
	 */
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getGame_time2() {
		return game_time2;
	}

	public void setGame_time2(String game_time2) {
		this.game_time2 = game_time2;
	}

	/**
	 * Filled only by the two-argument constructor or the setters. The full constructor leaves both
	 * at 0, so they are never computed from the per-index points: an object built with t1 points
	 * 3, 2, 1, 0, 0 still reports getT1_point() as 0.
	 */
	private int t1_point;
	private int t2_point;

	public int getT1_point() {
		return t1_point;
	}

	public void setT1_point(int t1_point) {
		this.t1_point = t1_point;
	}

	public int getT2_point() {
		return t2_point;
	}

	public void setT2_point(int t2_point) {
		this.t2_point = t2_point;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getPlayer_color1() {
		return player_color1;
	}

	public void setPlayer_color1(int player_color1) {
		this.player_color1 = player_color1;
	}

	public int getPlayer_color2() {
		return player_color2;
	}

	public void setPlayer_color2(int player_color2) {
		this.player_color2 = player_color2;
	}

	public int getPlayer_color3() {
		return player_color3;
	}

	public void setPlayer_color3(int player_color3) {
		this.player_color3 = player_color3;
	}

	public int getPlayer_color4() {
		return player_color4;
	}

	public void setPlayer_color4(int player_color4) {
		this.player_color4 = player_color4;
	}

	/**
	 * Two id slots per side. No constructor sets them, so they read 0 until their setters are
	 * called.
	 */
	private int t1_id1;
	private int t1_id2;
	private int t2_id1;
	private int t2_id2;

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

	public String getPlayer_name() {
		return player_name;
	}

	public void setPlayer_name(String player_name) {
		this.player_name = player_name;
	}

	public String getPlayer_name1() {
		return player_name1;
	}

	public void setPlayer_name1(String player_name1) {
		this.player_name1 = player_name1;
	}

	public String getPlayer_name2() {
		return player_name2;
	}

	public void setPlayer_name2(String player_name2) {
		this.player_name2 = player_name2;
	}

	public String getPlayer_name3() {
		return player_name3;
	}

	public void setPlayer_name3(String player_name3) {
		this.player_name3 = player_name3;
	}

	public String getPlayer_name4() {
		return player_name4;
	}

	public void setPlayer_name4(String player_name4) {
		this.player_name4 = player_name4;
	}

	public String getPlayer_sex() {
		return player_sex;
	}

	public void setPlayer_sex(String player_sex) {
		this.player_sex = player_sex;
	}

	public int getPlayer_age() {
		return player_age;
	}

	public void setPlayer_age(int player_age) {
		this.player_age = player_age;
	}

	public int getPlayer_win() {
		return player_win;
	}

	public void setPlayer_win(int player_win) {
		this.player_win = player_win;
	}

	public int getPlayer_lose() {
		return player_lose;
	}

	public void setPlayer_lose(int player_lose) {
		this.player_lose = player_lose;
	}

	/**
	 * Single-player profile fields, separate from player_name1 to player_name4 of a game row.
	 * Neither constructor fills them, so they stay null or 0 unless set.
	 */
	private String player_name;
	private String player_sex;
	private int player_age;
	private int player_win;
	private int player_lose;

}

/*
 * Mutable record for one player: id, name, sex, age, a colour value, and win, loss, total and rate
 * counts. The list adapter uses the colour as an image resource and shows name, sex and age.
 * Setters store values without checks, and no field is derived from another: total and rate are
 * set directly and never computed from wins and losses.
 */
package jallatia.app.scordboard;

public class PlayerData {

	private int player_id;
	private String player_name;
	private String player_sex;
	private int player_age;
	private int player_color;
	private int player_win;
	private int player_lose;
	private int player_total;
	private int player_rate;
	
	public PlayerData() {
	}
	
	public int getPlayer_id() {
		return player_id;
	}
	public void setPlayer_id(int player_id) {
		this.player_id = player_id;
	}
	public String getPlayer_name() {
		return player_name;
	}
	public void setPlayer_name(String player_name) {
		this.player_name = player_name;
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
	public int getPlayer_color() {
		return player_color;
	}
	public void setPlayer_color(int player_color) {
		this.player_color = player_color;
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
	public int getPlayer_rate() {
		return player_rate;
	}
	public void setPlayer_rate(int player_rate) {
		this.player_rate = player_rate;
	}
	public int getPlayer_total() {
		return player_total;
	}
	public void setPlayer_total(int player_total) {
		this.player_total = player_total;
	}

	/**
	 * Leaves sex at null and age at 0. The list adapter shows those values unless setters fill
	 * them in afterwards.
	 */
	public PlayerData(int player_id, String player_name, int player_color,
			int player_win, int player_lose, int player_total, int player_rate) {
		this.player_id = player_id;
		this.player_name = player_name;
		this.player_color = player_color;
		this.player_win = player_win;
		this.player_lose = player_lose;
		this.player_total = player_total;
		this.player_rate = player_rate;
	}

	/**
	 * Sets only name, colour, wins and losses. Id, age, total and rate stay 0, and sex stays null.
	 */
	public PlayerData(String player_name,int player_color, int player_win,
			int player_lose) {
		this.player_name = player_name;
		this.player_color = player_color;
		this.player_win = player_win;
		this.player_lose = player_lose;
	}
	
}

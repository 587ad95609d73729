package jallatia.app.scordboard;

import android.app.Activity;

import java.util.Arrays;

/** Saves games for the tests as Score does at a match's end. */
final class Games {

	private Games() {
	}

	/** Adds a game; points are set 1 to 5, team 1 then team 2; unnamed sets stay 0. */
	static void save(Activity activity, long time, int t11, int t12, int t21, int t22, int... points) {
		GameData g = new GameData();
		g.setT1_id1(t11);
		g.setT1_id2(t12);
		g.setT2_id1(t21);
		g.setT2_id2(t22);
		int[] p = Arrays.copyOf(points, 10);
		g.setT1_1_point(p[0]);
		g.setT2_1_point(p[1]);
		g.setT1_2_point(p[2]);
		g.setT2_2_point(p[3]);
		g.setT1_3_point(p[4]);
		g.setT2_3_point(p[5]);
		g.setT1_4_point(p[6]);
		g.setT2_4_point(p[7]);
		g.setT1_5_point(p[8]);
		g.setT2_5_point(p[9]);
		g.setGame_time(time);
		new GameDataManager(activity).addGameData(g);
	}

	/** Adds a game, then a win and a loss per pair, to the team that won more sets. */
	static void play(Activity activity, long time, int t11, int t12, int t21, int t22, int... points) {
		save(activity, time, t11, t12, t21, t22, points);
		GameDataManager m = new GameDataManager(activity);
		int won = 0;
		for (int s = 0; s < points.length; s += 2)
			won += points[s] > points[s + 1] ? 1 : -1;
		int[][] teams = { { t11, t12 }, { t21, t22 } };
		int w = won > 0 ? 0 : 1;
		for (int k = 0; k < 2 && teams[0][k] != 0; k++) {
			PlayerData win = new PlayerData(), lose = new PlayerData();
			win.setPlayer_id(teams[w][k]);
			lose.setPlayer_id(teams[1 - w][k]);
			m.addWinPoint(activity, win);
			m.addLosePoint(activity, lose);
		}
	}
}

package jallatia.app.scordboard;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreBoardMainTest {

	@Test
	public void startSeedsFourPlayersOnAnEmptyDatabase() {
		ScoreBoard_Main main = Robolectric.buildActivity(ScoreBoard_Main.class).setup().get();
		Cursor players = new GameDataManager(main).getPlayerData(main);
		assertEquals(4, players.getCount());
		for (int i = 0; players.moveToNext(); i++)
			assertEquals(i + " Player", players.getString(1));
	}
}

package app.welmeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static standin.server.LoopbackServers.runUntil;
import static start.FromCity.reply;

import com.belleria.war2victorylib.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.image.request.GameSession;
import app.net.packet.StatsPacket;
import start.FromCity;
import start.GameStart;

/**
 * The HUD's team-clash button, first pressed in the sign-up stage, opens the clash page (5001,
 * 29006, 29003); its leader signs the alliance's team up (29001).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamClashTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void signUpFromTheHud() throws Exception {
		FromCity city = new FromCity(clashData("byte 1"));
		try {
			WelmeToPage page = openClash(city);
			// the sign-up stage, the team already named
			assertEquals(city.activity.getString(R.string.bc_modify_members), page.mainButton.getText().toString());
			FromCity.tap(page.mainButton);
			WelmeToTeamPage team = (WelmeToTeamPage) city.activity.windowManager.getCurrentWindow();
			FromCity.tap(team.submitButton);
			runUntil("the team signed up", () -> city.requested(29001, TEAMS));
		} finally {
			city.close();
		}
	}

	@Test
	public void aRefusedSignUpIsNotReportedAsDone() throws Exception {
		// the server refuses the sign-up with a code of its own
		FromCity city = new FromCity(clashData("byte 0"));
		try {
			FromCity.tap(openClash(city).mainButton);
			FromCity.tap(((WelmeToTeamPage) city.activity.windowManager.getCurrentWindow()).submitButton);
			runUntil("the refusal", () -> city.requested(29001, TEAMS) && !city.activity.isLoading);
			assertFalse("a refused sign-up reported as done", city.toast(R.string.bc_submit_ok));
		} finally {
			city.close();
		}
	}

	/** The nine places of the sign-up (29001) in order, empty ones -1. */
	private static final String TEAMS = "000000000000000700000000000000080000000000000009"
			+ "ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff";

	/** A member of alliance 501 led by Alice, the player; the server answers the sign-up (29001) with signUp. */
	private File clashData(String signUp) throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		reply(data, 5001, "byte 1", "byte 1", "int 501", "int 3", "int 2", "string Iron", "string Alice", "long 900", "int 12",
				"byte 1", "string Carl", "long 1700000000000", "int 30", "int 1", "int 4", "int 0", "int 1", "byte 0", "byte 0",
				"long 60000", "long 0", "int 0", "int 0", "int 100", "int 0");
		StringBuilder profile = new StringBuilder("byte 1\nstring Clash");
		for (int i = 0; i < 8; i++) {
			profile.append("\nlong ").append(i).append("\nbyte 0");
		}
		reply(data, 29006, profile.append("\nbyte 0\nbyte 0").toString());
		// nine places: the first team of three set, the other two empty
		StringBuilder teams = new StringBuilder("byte 1\nbyte 1");
		for (int i = 7; i < 10; i++) {
			teams.append("\nlong " + i + "\nstring P" + i + "\nint 1\nint 3\nlong 0\nbyte 0");
		}
		reply(data, 29003, teams.append("\nlong -1\nlong -1\nlong -1\nlong -1\nlong -1\nlong -1").toString());
		reply(data, 29001, signUp);
		return data;
	}

	/** The clash's times pushed (26042, no status byte: now, then sign-up opened 10 minutes ago for an hour), the HUD's button pressed. */
	private WelmeToPage openClash(FromCity city) throws Exception {
		long now = 1000000000L;
		long minute = 60000L;
		File times = folder.newFile("26042.txt");
		standin.server.LoopbackServers.write(times, "long " + now, "long " + (now - 60 * minute), "long " + (now - 10 * minute),
				"long " + (now + 1440 * minute), "long " + (now + 2880 * minute), "long " + (now + 4320 * minute), "byte 0",
				"long " + (60 * minute), "long " + (60 * minute), "int 0", "byte 0");
		city.standIns.game.push(times);
		runUntil("the clash's times", () -> ((StatsPacket) GameSession.INSTANCE.get(26042)).valueA == now
				&& !city.hud(R.id.blade_clash).isLayoutRequested());
		FromCity.tap(city.hud(R.id.blade_clash_button));
		runUntil("the clash page", () -> city.activity.windowManager.getCurrentWindow() instanceof WelmeToPage);
		return (WelmeToPage) city.activity.windowManager.getCurrentWindow();
	}
}

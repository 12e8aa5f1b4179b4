package app.building.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.server.LoopbackServers.runUntil;

import android.view.View;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import app.game.BuildMenu;
import app.game.Building;
import app.game.CityData;
import app.game.WorldMapLayer;
import standin.server.LoopbackServers;
import start.FromCity;
import start.GameStart;

/**
 * Research from the research lab's Enter (4001): the tech panel lists the techs of the reply with
 * their gold cost; a tech opens its research panel (4007), whose study sends 4002 for it; a tech
 * costing more gold than is held cannot be studied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResearchTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A tech record of 4001: id, level, no requirement, a gold cost alone. */
	static String tech(int id, int level, int gold) {
		return "int " + id + "\nint " + level + "\nstring\nint " + level + "\nint 0\nint " + gold
				+ "\nint 0\nint 0\nint 0\nint 0\nint 0\nint 0\nint 0\nlong 0";
	}

	/** The 4007 reply of a tech: level 1, its level texts, a gold cost alone, one minute. */
	static String[] detail(int id, int gold) {
		return new String[] { "byte 1", "int " + id, "int 1", "string Walls hold longer", "string Walls hold much longer",
				"int 0", "int 0", "int " + gold, "int 0", "int 0", "int 0", "int 0", "int 0", "int 0", "int 0",
				"long 60000" };
	}

	@Test
	public void researchLabListsTechsAndStudiesOnlyWhatThePlayerCanPay() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		CityData.write(data);
		// 100 gold held; tech 101 costs 50, tech 102 costs 500
		File assets = new File(data, "game/2026.txt");
		LoopbackServers.write(assets, new String(Files.readAllBytes(assets.toPath()), "UTF-8")
				.replace("# amountA\nint 0", "# amountA\nint 100"));
		FromCity.reply(data, 4006, "byte 1", "int 2", "int 101\nstring Masonry\nstring", "int 102\nstring Ballistics\nstring");
		FromCity.reply(data, 4001, "byte 1", "int 0", "int 0", "int 2", tech(101, 1, 50), tech(102, 2, 500), "int 0");
		FromCity.reply(data, 4002, "byte 1", "int 0");
		FromCity from = new FromCity(data);
		try {
			GameActivity activity = from.activity;
			WorldMapLayer city = (WorldMapLayer) activity.gameView.getCurrScene();
			Building lab = city.items[0];
			CityData.tap(activity, lab);
			BuildMenu.MenuButton enter = city.menu.firstButton;
			assertEquals("Enter", enter.label.text);
			CityData.tap(activity, enter);
			runUntil("the tech panel", () -> activity.windowManager.getCurrentWindow() instanceof TechTabsPanel);
			View list = activity.getWindow().getDecorView();
			View masonry = (View) FromCity.text(list, "Masonry").getParent();
			assertEquals("Lv.1", ((TextView) masonry.findViewById(R.id.scientific_item_level)).getText().toString());
			assertEquals("50", ((TextView) masonry.findViewById(R.id.require_item_cnt_1)).getText().toString());
			View ballistics = (View) FromCity.text(list, "Ballistics").getParent();
			assertEquals("500", ((TextView) ballistics.findViewById(R.id.require_item_cnt_1)).getText().toString());

			// the tech that costs more gold than is held: its panel refuses the study
			FromCity.reply(data, 4007, detail(102, 500));
			FromCity.tap(ballistics);
			runUntil("the research panel", () -> activity.windowManager.getCurrentWindow() instanceof TechResearchPanel);
			TechResearchPanel panel = (TechResearchPanel) activity.windowManager.getCurrentWindow();
			assertTrue(from.requested(4007, "00000066"));
			assertEquals("Ballistics", ((TextView) activity.findViewById(R.id.txt_tech_name)).getText().toString());
			assertTrue(activity.findViewById(R.id.notice).isShown());
			assertFalse(panel.studyButton.isEnabled());
			FromCity.tap(panel.studyButton);
			FromCity.tap(activity.findViewById(R.id.back_button));
			runUntil("the tech panel again", () -> activity.windowManager.getCurrentWindow() instanceof TechTabsPanel);

			// the tech the player can pay: its study sends 4002 for it (the player's side 0)
			FromCity.reply(data, 4007, detail(101, 50));
			FromCity.tap(masonry);
			runUntil("the research panel of 101", () -> activity.windowManager.getCurrentWindow() instanceof TechResearchPanel
					&& ((TechResearchPanel) activity.windowManager.getCurrentWindow()).tech.techId == 101);
			panel = (TechResearchPanel) activity.windowManager.getCurrentWindow();
			assertEquals("Masonry", ((TextView) activity.findViewById(R.id.txt_tech_name)).getText().toString());
			assertTrue(panel.studyButton.isEnabled());
			FromCity.tap(panel.studyButton);
			runUntil("the study request", () -> from.requested(4002, "0000006500000000"));
			assertFalse(from.requested(4002, "0000006600000000"));
		} finally {
			from.close();
		}
	}

	@Test
	public void aRowReusedForTheTechInStudyShowsItsButtons() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		CityData.write(data);
		FromCity.reply(data, 4006, "byte 1", "int 1", "int 101\nstring Masonry\nstring");
		FromCity.reply(data, 4001, "byte 1", "int 0", "int 0", "int 1", tech(101, 1, 50), "int 0");
		FromCity from = new FromCity(data);
		try {
			GameActivity activity = from.activity;
			WorldMapLayer city = (WorldMapLayer) activity.gameView.getCurrScene();
			CityData.tap(activity, city.items[0]);
			// tech 101 in study (type 1) and sixteen waiting (type 0): five pages of four rows
			StringBuilder queue = new StringBuilder("byte 1\nlong 5\nint 101\nint 1\nlong 600000\nlong 600000\nbyte 0");
			for (int i = 0; i < 16; i++) {
				queue.append("\nbyte 0\nlong ").append(6 + i).append("\nint 101\nint 1\nlong 600000\nlong 600000\nbyte 0");
			}
			FromCity.reply(data, 4001, "byte 1", "int 0", "int 17", queue.toString(), "int 1", tech(101, 1, 50), "int 0");
			CityData.tap(activity, city.menu.firstButton);
			runUntil("the tech panel", () -> activity.windowManager.getCurrentWindow() instanceof TechTabsPanel);
			TechTabsPanel tabs = (TechTabsPanel) activity.windowManager.getCurrentWindow();
			FromCity.tap(tabs.tabWidgetLayout.getChildAt(1));
			WSPullRefreshViewPager pager = ((TechQueuePage) tabs.children.get(1)).queuePager;
			// to the last page and back: the first page takes the rows of a page of waiting techs
			pager.setCurrentPage(4);
			pager.setCurrentPage(2);
			pager.setCurrentPage(0);
			View first = pager.pagerAdapter.holders.get(0).rowsLayout;
			assertEquals(View.VISIBLE, first.findViewById(R.id.item_speed).getVisibility());
			assertEquals(View.VISIBLE, first.findViewById(R.id.item_cancel).getVisibility());
		} finally {
			from.close();
		}
	}

	@Test
	public void aRefusedSpeedUpEndsTheLoading() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		CityData.write(data);
		FromCity.reply(data, 4006, "byte 1", "int 1", "int 101\nstring Masonry\nstring");
		FromCity.reply(data, 4001, "byte 1", "int 0", "int 0", "int 1", tech(101, 1, 50), "int 0");
		// one speed-up item held (8007), which the server refuses to use (4005, error code 0)
		FromCity.reply(data, 8007, "byte 1", "int 0", "int 0", "int 1", "int 1\nint 1\nint 1\nint 1\nint 1\nstring Hour\nstring"
				+ "\nint 1\nint 3\nint 1\nint 1\nint 0\nint 5\nint 5\nint 0\nint 0\nint 3600\nint 60\nint 0\nint 0");
		FromCity.reply(data, 4005, "byte 0", "long 0");
		// the HUD's gift lists answered, so that no request of theirs times out (a timeout ends the loading too)
		FromCity.reply(data, 1035, "byte 1", "int 0");
		FromCity.reply(data, 1036, "byte 1", "int 0", "int 0");
		FromCity from = new FromCity(data);
		try {
			GameActivity activity = from.activity;
			WorldMapLayer city = (WorldMapLayer) activity.gameView.getCurrScene();
			CityData.tap(activity, city.items[0]);
			// tech 101 studied to level 2, ten minutes left
			FromCity.reply(data, 4001, "byte 1", "int 0", "int 1", "byte 1\nlong 5\nint 101\nint 1\nlong 600000\nlong 600000\nbyte 0",
					"int 1", tech(101, 1, 50), "int 0");
			CityData.tap(activity, city.menu.firstButton);
			runUntil("the tech panel", () -> activity.windowManager.getCurrentWindow() instanceof TechTabsPanel);
			TechTabsPanel tabs = (TechTabsPanel) activity.windowManager.getCurrentWindow();
			FromCity.tap(tabs.tabWidgetLayout.getChildAt(1));
			FromCity.tap(((TechQueuePage) tabs.children.get(1)).queuePager.rootView.findViewById(R.id.item_speed));
			runUntil("the speed-up", () -> activity.windowManager.getCurrentWindow() instanceof TechSpeedupDialog);
			TechSpeedupDialog dialog = (TechSpeedupDialog) activity.windowManager.getCurrentWindow();
			FromCity.tap(dialog.getItemButton(0));
			FromCity.tap(dialog.adapter.viewHolders.get(0).batchX1Button);
			runUntil("the refused speed-up", () -> LoopbackServers.logged(from.standIns.game.log, "reply 4005 group")
					&& activity.loadingView.getVisibility() != View.VISIBLE);
		} finally {
			from.close();
		}
	}
}

/*
 * Builds the alliance main tab window for the slot index current at construction: slot -1 gets an
 * army tab and a list tab, and any other slot gets nine alliance tabs. onShow and onRefresh
 * compare the live slot index with kingdomId. When it has changed, they clear the host and show a
 * freshly built page in place of this one. SlowTimer observer 42 is unregistered on suspend and
 * when tab 6 is chosen, but only if helpTab exists.
 */
package app.union.ui;

import com.belleria.war2victorylib.R;

import app.battle.SlotResolver;
import timer.SlowTimer;
import app.ui.window.TabWindow;

public class AllianceMainPage extends TabWindow implements PageInterface {

	public ArmyPage armyTab;
	public TorvaNorListPage torvaNorListTab;

	public UnionHelpPage helpTab;
	public UnionMemberPage membersTab;

	public UnionWarPanel warTab;
	public UnionPresentPage giftTab;

	public TreasureListPage treasureTab;

	public UnionEventFragment eventTab;
	public MessageBoardPage messageBoardTab;

	public UnionMarkPage markTab;

	// 创建时的槽位，变化后重建页面
	public final int kingdomId;

	public AllianceMainPage() {
		super(null);
		this.kingdomId = SlotResolver.getSlotIndex();
		if (this.torvaNorListTab == null)
			this.torvaNorListTab = new TorvaNorListPage();

		// The list tab is created and flagged as a tab in both layouts.
		this.torvaNorListTab.isTab = true;

		// Slot -1 gets only two tabs. Any other slot gets nine, and torvaNorListTab is added sixth.
		if (this.kingdomId == -1) {

			if (this.armyTab == null)
				this.armyTab = new ArmyPage();

			this.addChild(this.armyTab);
			this.addChild(this.torvaNorListTab);
		} else {

			if (this.helpTab == null)
				this.helpTab = new UnionHelpPage();

			this.helpTab.isTab = true;

			if (this.warTab == null)
				this.warTab = new UnionWarPanel(1, -1, -1);

			if (this.membersTab == null)
				this.membersTab = new UnionMemberPage();

			// The members tab keeps a reference back to this page.
			this.membersTab.ownerPage = this;
			this.membersTab.isTab = true;

			if (this.giftTab == null)
				this.giftTab = new UnionPresentPage();

			this.giftTab.isTab = true;

			if (this.treasureTab == null)
				this.treasureTab = new TreasureListPage(this.activity);

			if (this.eventTab == null)
				this.eventTab = new UnionEventFragment();

			this.eventTab.isTab = true;

			if (this.messageBoardTab == null)
				this.messageBoardTab = new MessageBoardPage();

			this.messageBoardTab.isTab = true;

			if (this.helpTab == null)
				this.helpTab = new UnionHelpPage();

			this.helpTab.isTab = true;

			if (this.markTab == null)
				this.markTab = new UnionMarkPage(this.activity);

			this.addChild(this.warTab);
			this.addChild(this.membersTab);
			this.addChild(this.giftTab);
			this.addChild(this.treasureTab);
			this.addChild(this.eventTab);
			this.addChild(this.torvaNorListTab);
			this.addChild(this.messageBoardTab);
			this.addChild(this.helpTab);
			this.addChild(this.markTab);
		}

		this.setTitleRes(R.string.S09535);
	}

	@Override
	public void onSuspend() {
		super.onSuspend();
		// helpTab exists only when the slot is not -1, so observer 42 is unregistered only then.
		if (this.helpTab != null)
			SlowTimer.getInstance().unregisterObserver(42);
	}

	@Override
	public void onShow() {
		if (SlotResolver.getSlotIndex() != this.kingdomId) {
			AllianceMainPage page = new AllianceMainPage();
			// The host is cleared before the new page is shown, so this instance is dropped rather
			// than stacked under it.
			this.host.clear();
			this.host.showPage(page);
		} else {
			super.onShow();
		}
	}

	@Override
	public void onTabChanged(int index) {
		changeTab(index);
	}

	public void changeTab(int page) {
		// Only index 6 unregisters; on the slot -1 layout helpTab is null, so nothing happens
		// there.
		if (page == 6)
			if (this.helpTab != null)
				SlowTimer.getInstance().unregisterObserver(42);
	}

	@Override
	public void onRefresh() {
		if (SlotResolver.getSlotIndex() != this.kingdomId) {
			AllianceMainPage page = new AllianceMainPage();
			this.host.clear();
			this.host.showPage(page);
		} else {
			super.onRefresh();
		}
	}

	/** The list tab at index (the alliance list, tab 1 of the two-tab page). */
	public TorvaNorListPage getTabList(int index) {
		// Casts without a check, so index must name a TorvaNorListPage child, which is index 5 on
		// the nine-tab layout.
		return (TorvaNorListPage) getChild(index);
	}
}

/*
 * Keeps six resource amounts taken from the session's 2026 request. As an Observer registered with
 * SlowTimer, on each update it grows the first five by adding a fraction of the boosted hourly
 * output to a per-index progress value. getCapacity derives that output from the 2026 rates, the
 * 2018 modifiers and a 25% bonus when VipManager entry 2 is active. The constructor reads both
 * requests and calls load, which re-reads 2026 and resets the amounts from it.
 */
package app.resource;

import app.image.request.GameSession;
import app.game.client.image.request.base.Packet2018;
import app.image.request.player.ModifierSet;
import app.game.client.image.request.base.PlayerAssets;
import timer.SlowTimer;

import java.util.Observable;
import java.util.Observer;

/**
 * 资源自动恢复系统
 *
 * 核心逻辑：
 * - 由 SlowTimer 触发 update() 推进资源生产
 * - 加成后的产出通过 getCapacity() 计算（基础 + 等级加成 + 状态加成）
 */
public class ResourceTicker implements Observer {

    public static ResourceTicker instance;

    // 当前资源量，下标 0-5
    public long amountA;
    public long amountB;
    public long amountC;
    public long amountD;
    public long amountE;
    public long amountF;
    /**
     * Fractional output accumulated per index between ticks; update only touches entries 0 to 4.
     */
    public final float[] progress = new float[6];
    public long baseTime;
    /**
     * Set by load to getCapacity(5), which is rateF.
     */
    public long capacityTotal;
    public PlayerAssets config;
    public Packet2018 extraConfig;

    public ResourceTicker() {
        GameSession local = GameSession.instance;
        this.config = (PlayerAssets) local.getRequest(2026);
        // extraConfig is fetched only here; load refreshes config but not extraConfig.
        this.extraConfig = (Packet2018) local.getRequest(2018);
        this.baseTime = this.config.baseAmount;
        this.load();
    }

    /**
     * Lazily creates the single instance and registers it with SlowTimer under slot 2, once;
     * constructing one directly skips that registration, so its update() is not driven by the
     * timer.
     */
    public static ResourceTicker getInstance() {
        if (instance == null) {
            instance = new ResourceTicker();
            SlowTimer.getInstance().registerObserver(2, instance);
        }
        return instance;
    }

    /** 获取当前资源量 */
    public long getAmount(int idx) {
        // Indexes outside 0 to 5 give 0; getRate and getCap follow the same mapping.
        return idx == 0 ? this.amountA
            : (idx == 1 ? this.amountB
                : (idx == 2 ? this.amountC
                    : (idx == 3 ? this.amountD
                        : (idx == 4 ? this.amountE
                            : (idx == 5 ? this.amountF : 0)))));
    }

    public long getRate(int idx) {
        return idx == 0 ? (long)this.config.rateA
            : (idx == 1 ? (long)this.config.rateB
                : (idx == 2 ? (long)this.config.rateC
                    : (idx == 3 ? (long)this.config.rateD
                        : (idx == 4 ? (long)this.config.rateE
                            : (idx == 5 ? (long)this.config.rateF : 0)))));
    }

    public long getCap(int idx) {
        return idx == 0 ? (long)this.config.capA
            : (idx == 1 ? (long)this.config.capB
                : (idx == 2 ? (long)this.config.capC
                    : (idx == 3 ? (long)this.config.capD
                        : (idx == 4 ? (long)this.config.capE
                            : (idx == 5 ? (long)this.config.capF : 0)))));
    }

    /**
     * 计算加成后的产出数值。
     * 下标 0-3 以产出速率为基础，叠加 extraConfig 的等级加成与状态加成；下标 0 另加 baseAmount。
     *
     * @param idx 资源下标 0-5
     */
    public long getCapacity(int idx) {
        // bonusPercent is 25 or 0; for index 4 a nonzero value adds a quarter of rateE, so
        // baseRateE 100 and rateE 40 give 110.
        byte bonusPercent = 0;
        if (VipManager.getInstance().getEntry(2).active) {
            bonusPercent = (byte)(bonusPercent + 25);  // 状态加成 25%
        }

        int base = 0;
        ModifierSet levelBonus = null;
        if (idx == 0) {
            base = this.config.rateA;
            levelBonus = this.extraConfig.modifierA;
        } else if (idx == 1) {
            base = this.config.rateB;
            levelBonus = this.extraConfig.modifierB;
        } else if (idx == 2) {
            base = this.config.rateC;
            levelBonus = this.extraConfig.modifierC;
        } else if (idx == 3) {
            base = this.config.rateD;
            levelBonus = this.extraConfig.modifierD;
        } else if (idx == 4) {
            if (bonusPercent != 0) {
                return (long)(this.config.baseRateE + this.config.rateE / 4);
            }
            return (long)this.config.baseRateE;
        } else if (idx == 5) {
            // Index 5 is rateF alone, with no bonus.
            return (long)this.config.rateF;
        }

        if (levelBonus == null) {
            // Any index outside 0 to 5 reaches here with base 0 and a freshly constructed
            // ModifierSet.
            levelBonus = new ModifierSet();
        }

        // Each term is computed in int and truncated separately: base 1000 with the 25% bonus
        // gives 1250, secondaryPercent 10 adds 100, primaryPercent 5 adds 50 and flatBonus 20 adds
        // 20, making 1420; with base 7 the 25% term is 175/100, just 1.
        int capacity = base + bonusPercent * base / 100;  // 基础值与状态加成
        capacity = capacity + levelBonus.secondaryPercent * base / 100;
        capacity = capacity + levelBonus.primaryPercent * base / 100;
        capacity = capacity + levelBonus.flatBonus;
        capacity = capacity + levelBonus.extraPercent * base / 100;
        if (idx == 0) {
            // Index 0 adds baseAmount on top, so 1420 with baseAmount 300 returns 1720.
            return (long)capacity + this.config.baseAmount;
        }
        return (long)capacity;
    }

    /** The boosted hourly output, as the expedition page names it. */
    public long getGrowth(int idx) {
        return getCapacity(idx);
    }

    /** 从会话数据重新载入资源数值 */
    public void load() {
        this.config = (PlayerAssets)GameSession.instance.getRequest(2026);
        this.amountA = (long)this.config.amountA;
        this.getCapacity(0);
        this.baseTime = this.config.baseAmount;
        this.amountB = (long)this.config.amountB;
        this.getCapacity(1);
        this.amountC = (long)this.config.amountC;
        this.getCapacity(2);
        this.amountD = (long)this.config.amountD;
        this.getCapacity(3);
        this.amountE = (long)this.config.amountE;
        this.getCapacity(4);
        this.amountF = (long)this.config.amountF;
        this.capacityTotal = this.getCapacity(5);
    }

    /**
     * 推进资源生产
     * 轮询前 5 项资源，按每小时速率累计进度，进度超过 1.0 时计入资源量并清零
     */
    @Override
    public void update(Observable observer, Object data) {
        // Only indexes 0 to 4 are advanced, so this loop never changes amountF.
        for (int i = 0; i < 5; ++i) {
            long amount = this.getAmount(i);
            long cap;
            if (i == 0) {
                cap = (long)this.config.capA;
            } else if (i == 1) {
                cap = (long)this.config.capB;
            } else if (i == 2) {
                cap = (long)this.config.capC;
            } else if (i == 3) {
                cap = (long)this.config.capD;
            } else if (i == 4) {
                cap = (long)this.config.capE;
            } else if (i == 5) {
                cap = (long)this.config.capF;
            } else {
                cap = 0L;
            }

            // Production continues while the amount is at or below the cap, so one tick can carry
            // it past the cap. A capacity of zero or less stops production.
            if (amount <= cap && this.getCapacity(i) > 0L) {
                // The boosted output is per hour, so each tick adds output/3600; an output of 1800
                // adds 0.5.
                this.progress[i] += (float)this.getCapacity(i) / 3600.0F;
                // The check is strictly greater than 1.0 and the fraction is dropped on reset: at
                // 0.5 per tick, progress reaches exactly 1.0 after two ticks without adding, then
                // 1.5 on the third, which adds 1 and resets to 0, losing the 0.5.
                if (this.progress[i] > 1.0F) {
                    amount = amount + (long)this.progress[i];
                    if (i == 0) {
                        // The result is written back to the matching field, since getAmount
                        // returns a primitive value rather than a reference.
                        this.amountA = amount;
                    } else if (i == 1) {
                        this.amountB = amount;
                    } else if (i == 2) {
                        this.amountC = amount;
                    } else if (i == 3) {
                        this.amountD = amount;
                    } else if (i == 4) {
                        this.amountE = amount;
                    } else if (i == 5) {
                        this.amountF = amount;
                    }

                    this.progress[i] = 0.0F;
                }
            }
        }
    }
}

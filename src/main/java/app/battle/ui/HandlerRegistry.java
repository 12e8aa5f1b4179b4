/*
 * Hands out one message handler per integer id, creating it on first request and keeping it in a
 * HashMap for later calls, behind a lazily created shared instance. Building the registry also
 * makes sure a shared SessionHolder exists and keeps a reference to it.
 */
package app.battle.ui;

import app.registry.SessionHolder;

import java.util.HashMap;
import java.util.Objects;

/**
 * 按编号创建并缓存消息处理器。
 */
@Deprecated
public class HandlerRegistry
{
    public final SessionHolder loader;
    public final HashMap<Integer, ActionHandler> handlers;
    public static HandlerRegistry instance;

    public HandlerRegistry() {
        super();
        this.handlers = new HashMap<Integer, ActionHandler>();
        // Creates the shared SessionHolder only when none exists yet, so an existing one is
        // reused.
        if (SessionHolder.instance == null) {
            SessionHolder.instance = new SessionHolder();
        }
        this.loader = SessionHolder.instance;
    }

    public static HandlerRegistry getInstance() {
        // Created on the first call; later calls return the same registry.
        if (HandlerRegistry.instance == null) {
            HandlerRegistry.instance = new HandlerRegistry();
        }
        return HandlerRegistry.instance;
    }

    /**
     * 返回编号对应的处理器，尚未缓存时新建并缓存。
     */
    @Deprecated
    public ActionHandler getHandler(final int id) {
        ActionHandler actionHandler = this.handlers.get(id);
        if (actionHandler == null) {
            // Id 0 and any unlisted id, such as 5 or 99, get a TradeHandler, but each id is cached
            // separately, so ids 0 and 5 hold distinct TradeHandler objects.
            switch (id) {
                case 1: {
                    actionHandler = new BattleSettleHandler();
                    break;
                }
                case 2: {
                    actionHandler = new BattleCommandHandler();
                    break;
                }
                case 3: {
                    actionHandler = new GameMessageHandler();
                    break;
                }
                case 4: {
                    actionHandler = new TimedActionHandler();
                    break;
                }
                case 12: {
                    actionHandler = new SessionHandler();
                    break;
                }
                case 8: {
                    actionHandler = new ServerMessageHandler();
                    break;
                }
                case 0: {
                    actionHandler = new TradeHandler();
                    break;
                }
                case 6: {
                    actionHandler = new TeamHandler();
                    break;
                }
                default: {
                    actionHandler = new TradeHandler();
                    break;
                }
            }
            if (this.loader != null) {
                Objects.requireNonNull(this.loader);
            }
            // Caching under the requested id means repeated lookups of id 6 return the TeamHandler
            // built the first time, along with any fields it has set.
            this.handlers.put(id, actionHandler);
        }
        return actionHandler;
    }
}

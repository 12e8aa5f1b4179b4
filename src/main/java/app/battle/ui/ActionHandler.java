package app.battle.ui;

import app.controller.PacketHandler;

/**
 * 由 HandlerRegistry 按编号创建的消息处理器。
 */
public interface ActionHandler extends PacketHandler
{
}

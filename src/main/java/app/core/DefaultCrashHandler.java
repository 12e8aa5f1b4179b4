package app.core;

import app.crash.CrashHandler;

/**
 * 默认崩溃处理器
 */
public class DefaultCrashHandler extends CrashHandler {

}

/*
 * Holds no fields; SyncListPacket adds one per record it reads past.
 */
package app.net.legacy;

public class LockToken {
}

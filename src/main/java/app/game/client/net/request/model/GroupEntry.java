/*
 * A plain holder for one group id, with no logic of its own.
 */
package app.game.client.net.request.model;

public class GroupEntry {
    public int groupId;
}

package app.core.ui.net.packet;

/**
 * The officer moved by TroopTransferDialog and where it goes (-1: back, 11021).
 */
public class TransferInfo {
    public long fromId;
    public long toId;
}

package app.net.player;

/**
 * A gift pack of the HUD's gift entry, with the time left before it expires.
 */
public class TimedGift {
    public long giftId;
    public long remainingMillis;
}

package app.game.client.view.sprite;

/**
 * A particle of the item reward animation; ItemRewardAnimMask keeps five slots for them.
 */
public class ParticleSprite {
}

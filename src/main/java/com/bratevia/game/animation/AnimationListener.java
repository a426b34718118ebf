package com.bratevia.game.animation;

/**
 * Receiver for AnimationPlayer's end-of-animation point (AnimationPlayer.resources).
 */
public interface AnimationListener
{
}

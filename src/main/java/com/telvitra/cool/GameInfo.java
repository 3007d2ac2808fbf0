package com.telvitra.cool;

import com.telvitra.view.game.BaseGameUnit;

/**
 * Common base of the game models; game.Tile is the one every screen fills.
 */
public abstract class GameInfo extends BaseGameUnit {
}

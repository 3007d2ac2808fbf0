/*
 * Accessors that the game rows read for title, mark, icon and size.
 */
package com.telvitra.view.game;

/**
 * 游戏单元图标统一风格
 */
public interface IGameUnitStyle {
    String getIconUrl();

    String getTitle();

    int getId();

    Long getSize();

    String getMark();
}

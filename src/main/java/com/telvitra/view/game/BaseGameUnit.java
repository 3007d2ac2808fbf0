package com.telvitra.view.game;

import com.telvitra.common.base.entity.BaseEntity;

/**
 * 统一风格的游戏单元基类
 */
public abstract class BaseGameUnit extends BaseEntity implements IGameUnitStyle {

}

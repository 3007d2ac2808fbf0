package com.telvitra.common.base.entity;

import java.io.Serializable;

/**
 * Base of all entities; Serializable so entities can travel as Intent extras.
 */
public class BaseEntity implements Serializable {
}

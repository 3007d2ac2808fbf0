/*
 * Declares no members; implementing types share only this marker type.
 */
package com.telvitra.util;

public interface ZResult {
}

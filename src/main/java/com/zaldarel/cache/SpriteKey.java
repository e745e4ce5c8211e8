/*
 * Carries an image slot index; maps compare these keys by identity.
 */
package com.zaldarel.cache;

public class SpriteKey {
    public int index;
}

/*
 * Holds a mutable pair of public float x and y offsets, set by the constructor.
 */
package com.mirerix.common.control.kwdailychart;

public class UIOffsetMake {
    public float m_x = 0;
    public float m_y = 0;

    public UIOffsetMake(float x, float y) {
    	m_x = x;
    	m_y = y;
    }
}

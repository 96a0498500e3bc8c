package com.baidu.mapapi.map;

/**
 * Stand-in for Baidu's overlay description; markers are the one kind the stand-in map draws.
 */
public abstract class OverlayOptions {
}

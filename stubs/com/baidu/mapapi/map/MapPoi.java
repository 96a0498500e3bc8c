package com.baidu.mapapi.map;

/**
 * Stand-in for a map's own point of interest; the stand-in map has none to tap.
 */
public class MapPoi {
}

// Stand-in for the Baidu map SDK's OverlayOptions (what an overlay on the map is built from).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}

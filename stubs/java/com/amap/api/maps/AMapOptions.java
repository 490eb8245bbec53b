// Stand-in for the AMap 3D map SDK (its native GL map cannot run here): map options, unused.
package com.amap.api.maps;

public class AMapOptions {
}

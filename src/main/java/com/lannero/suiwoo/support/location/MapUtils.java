package com.lannero.suiwoo.support.location;

/**
 *地图工具类
 */
public class MapUtils {
}

package com.torvomex.itravel.map.mapabc.controller;

/**
 * 周边游: the areas around a point (the intent's lat/lng, else the user's position), the
 * around mode of the wonderful map.
 */
public class AroundMapController extends WonderfulMapController {
}

package com.aldenor.ogbusiness.utils;

/**
 * Swipe actions for history rows. HistoryFragment only declares a field of this type and never
 * wires it, so the class has no members.
 */
public class SwipeController
{
}

/*
 * Callbacks a BukkitTimer sends each listener on start, step and end.
 */
package com.rendazo.bukkitplugins.util;

public interface IBukkitTimerListener 
{
	public void onTimerStart(BukkitTimer timer);
	public void onTimerStep(BukkitTimer timer);
	public void onTimerEnd(BukkitTimer timer);
}

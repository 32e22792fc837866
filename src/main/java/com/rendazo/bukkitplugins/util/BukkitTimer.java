package com.rendazo.bukkitplugins.util;

import java.util.LinkedList;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Class for easily starting bukkit scheduled tasks that count a number of steps.
 */
public class BukkitTimer implements Runnable
{
	/**
	 * Created on the first addListener. Null means no listener was ever added.
	 */
	private LinkedList<IBukkitTimerListener> listeners = null;
	

	private boolean isCounting = false;
	private int stepTotal = 0;
	private int stepCurrent = 0;
	private long startDelayInTicks = 0;
	/*
	 * ticks per second = 20
	 * ticks per minute = 1200
	 * ticks per hour   = 72000
	 */
	private long stepSizeInTicks = 20;
	
	private BukkitScheduler scheduler;
	private int taskId;
	/**
	 * Get how many ticks the timer runs
	 * 
	 * @param includeStartDelay Whether to include the initial delay
	 * @return The complete running time in ticks
	 */
	public long getTickTotal(boolean includeStartDelay)
	{
		// For example, 3 steps of 20 ticks give 60 ticks, or 100 with a 40-tick delay.
		long result = getStepTotal() * getStepSizeInTicks();
		if(includeStartDelay)
		{
			result += this.getStartDelayInTicks();
		}
		return result;
	}
	
	/**
	 * Whether the timer is currently running
	 * 
	 * @return True if running
	 */
	public boolean isCounting()
	{
		return this.isCounting;
	}
	/**
	 * Get initial delay before timer starts, in ticks
	 * @return the timer initial delay, in ticks
	 */
	public long getStartDelayInTicks()
	{
		return this.startDelayInTicks;
	}
	/**
	 * Get number of steps the timer runs
	 * @return timer total steps
	 */
	public long getStepTotal()
	{
		return this.stepTotal;
	}
	/**
	 * Get number of elapsed steps
	 * @return current timer step
	 */
	public long getStepCurrent()
	{
		return this.stepCurrent;
	}
	/**
	 * Get total step - current step
	 * @return the number of steps remaining
	 */
	public long getStepsRemaining()
	{
		// Inside onStep this counts down from stepTotal to 1, because stepCurrent is raised after
		// the listeners run.
		return this.stepTotal - this.stepCurrent;
	}
	/**
	 * Get the length of one step, in ticks
	 * @return step length, in ticks
	 */
	public long getStepSizeInTicks()
	{
		return this.stepSizeInTicks;
	}
	
	/**
	 * Start this timer with steps of one second
	 * @param delayInSeconds how long to wait before counting starts, in seconds
	 * @param secondTotal number of seconds the timer should run
	 * @param plugin the plugin the task is registered to
	 */
	public void start(int delayInSeconds, int secondTotal, JavaPlugin plugin)
	{
		// 20 ticks make one second, so a delay of 2 becomes 40 ticks.
		final long secondInTicks = 20;
		this.start(delayInSeconds * secondInTicks, secondInTicks, secondTotal, plugin);
	}
	
	/**
	 * Start this timer
	 * @param delayInTicks how long to wait before counting starts, in ticks
	 * @param stepSizeInTicks step length in ticks to wait before calling
	 * next run
	 * @param stepTotal number of steps the timer should run
	 * @param plugin the plugin the task is registered to
	 */
	public void start(long delayInTicks, long stepSizeInTicks, int stepTotal, JavaPlugin plugin)
	{
		// A start while counting is dropped, and the running schedule stays as it is.
		if(this.isCounting)
		{
			return;
		}
		
		this.stepTotal = stepTotal;
		this.stepCurrent = 0;
		this.startDelayInTicks = delayInTicks;
		this.stepSizeInTicks = stepSizeInTicks;
		this.isCounting = true;
		this.onStart();
		
		this.scheduler = plugin.getServer().getScheduler();
		// A sync repeating task runs on the server main thread, first at the delay and then every
		// step. With N steps it calls onStep N times and onEnd at delay + N * stepSize ticks. With
		// 0 steps only onEnd runs, at the delay.
		this.taskId = this.scheduler.scheduleSyncRepeatingTask(plugin, this, this.startDelayInTicks, this.stepSizeInTicks);
	}
	
	/**
	 * This method is called every step.
	 */
	public void run()
	{
		if(!isCounting)
		{
			return;
		}
		if(this.stepCurrent >= this.stepTotal)
		{
			// abort the task
			this.scheduler.cancelTask(this.taskId);
			// This is cleared before onEnd so a listener can restart the timer from inside onEnd.
			// The old task is already cancelled, so the new task id is kept.
			this.isCounting = false;
			// end of the task
			this.onEnd();
			return;
		}
		else
		{
			this.onStep();
		}
		this.stepCurrent++;
	}

	/**
	 * Add a listener to listen for timing events
	 * @param listener listener to add
	 */
	public void addListener(IBukkitTimerListener listener)
	{
		if(this.listeners == null)
		{
			this.listeners = new LinkedList<IBukkitTimerListener>();
			this.listeners.add(listener);
		}
		else if(!this.listeners.contains(listener))
		{
			this.listeners.add(listener);
		}
	}
	/**
	 * Remove a listener
	 * @param listener listener to remove
	 */
	public void removeListener(IBukkitTimerListener listener)
	{
		if(this.listeners != null)
		{
			this.listeners.remove(listener);
		}
	}
	/**
	 * Invoked when the timer has started.
	 */
	protected void onStart()
	{
		if(this.listeners != null)
		{
			for(IBukkitTimerListener listener : this.listeners)
			{
				listener.onTimerStart(this);
			}
		}
	}
	/**
     * Invoked on every step, before the step counter increases
     */
	protected void onStep()
	{
		if(this.listeners != null)
		{
			for(IBukkitTimerListener listener : this.listeners)
			{
				listener.onTimerStep(this);
			}
		}
	}
	/**
     * Invoked when finished
     */
	protected void onEnd()
	{
		if(this.listeners != null)
		{
			for(IBukkitTimerListener listener : this.listeners)
			{
				listener.onTimerEnd(this);
			}
		}
	}
	
}

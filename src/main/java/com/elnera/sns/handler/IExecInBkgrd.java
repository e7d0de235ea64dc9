/*
 * Callbacks BkgrdTask invokes: before and after on the UI thread, the work itself off it.
 */
package com.elnera.sns.handler;

public interface IExecInBkgrd {
	public Object doAsBgTask(Object... param);

	public void doBeforeBgTask();

	public void doAfterBgTask(Object result);

}

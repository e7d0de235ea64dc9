package com.elnera;

import android.app.Activity;

import org.junit.Test;

// The start command (README): the replacement server, then the launcher activity, followed screen to screen.
public class StartApp extends ElneRaTest {
	@Test
	public void start() {
		Activity screen = launch();
		System.out.println("Started " + screen.getClass().getName());
		try {
			// Runs until follow throws an AssertionError, which ends the walk and prints the last
			// screen reached.
			while (true) {
				screen = follow(screen);
				System.out.println("The app reached " + screen.getClass().getName());
			}
		} catch (AssertionError e) {
			System.out.println("Screen reached: " + screen.getClass().getName());
		}
	}
}

package com.sollafen.dungeonascendance;

/**
 * Log levels. Logger writes entries whose ordinal is at or below the threshold's, so NoLogging
 * must come first.
 */
public enum LogLevel {
	NoLogging,
	Bug,
	High,
	Medium,
	Low,
	UltraHigh
}

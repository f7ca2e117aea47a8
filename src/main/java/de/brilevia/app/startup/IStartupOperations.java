package de.brilevia.app.startup;

import de.brilevia.util.Utils.Action;

/**
 * The startup chain as the splash screen runs it.
 */
public interface IStartupOperations
{
	/**
	 * Starts the chain; onCompleted gets null on success or the last error, onProgress the
	 * description of each operation as it starts.
	 */
	void start(Action<Exception> onCompleted, Action<String> onProgress);

	void cancel();

	/**
	 * True while the chain shows a dialog and waits for the user.
	 */
	boolean uiState();
}

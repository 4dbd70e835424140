package com.dratarel.cityguide.models;

/**
 * The screen that runs an import (the splash, the settings) and hears how it goes. The importer
 * calls it from its own thread.
 */
public interface DataImporterDelegate {

	/** percent is added to what was reported before; 100 in all ends the import. */
	public void updateProgress(int percent, int dowloaded, int totelSize);

	/** A message the CMS sends with an update. */
	public void reciveMessage(String message);

	/** The last call of an update, whatever its outcome. */
	public void actualizationEnds();
}

package com.torvomex.itravel.tools;

/**
 * Tracks one download's status as an int starting at PAUSE; download() and pause() switch between
 * DOWNLOADING and PAUSE, and isDownloading() tests for the former.
 */
public class DownloadController {
	
	public static final int DOWNLOADING = 1;
	public static final int PAUSE = 2;
	public static final int COMPLETED = 3;
	public static final int UPDATE = 4;
	
	
	private  int stutas ;
	
	public DownloadController() {
		stutas = PAUSE;
	}
	 
	public boolean isDownloading () {
		
		return stutas == DOWNLOADING;
	}
	
	public void download () {
		stutas = DOWNLOADING;
	}
	
	public void pause () {
		stutas = PAUSE;
	}

	
	/**
	 * @return stutas
	 */
	public int getStutas() {
		return stutas;
	}

	/**
	 * @param stutas the stutas to set
	 */
	public void setStutas(int stutas) {
		// Accepts any int unchecked; only this setter can reach COMPLETED or UPDATE.
		this.stutas = stutas;
	}
	
	
}

/*
 * Extends Job with a URL fixed at construction and returned by getUrl.
 */
package it.jrc.scheduler;

public class LiteJob extends Job {
	private String rssUrl;

	public LiteJob(String id, String rssUrl) {
		super(id);
		this.rssUrl = rssUrl;
	}

	public String getUrl() {
		return rssUrl;
	}
}

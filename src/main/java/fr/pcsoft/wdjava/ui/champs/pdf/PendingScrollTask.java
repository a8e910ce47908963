/*
 * A deferred step that starts the highlight's alpha animation only when the highlight is not
 * currently visible.
 */
package fr.pcsoft.wdjava.ui.champs.pdf;

class PendingScrollTask implements Runnable {
	final PageHighlight highlight;
	PendingScrollTask(PageHighlight pageHighlight) {
		highlight = pageHighlight;
	}

	@Override
	public void run() {
		if (!PageHighlight.accessVisible(highlight)) {
			PageHighlight.accessAnimateAlpha(highlight);
		}
	}
}

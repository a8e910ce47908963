package fr.pcsoft.wdjava.ui.champs.pdf;

class PendingScrollTask implements Runnable {
	final PageHighlight highlight;
	PendingScrollTask(PageHighlight pageHighlight) {
		highlight = pageHighlight;
	}

	@Override
	public void run() {
		if (!PageHighlight._access$2500(highlight)) {
			PageHighlight._access$2600(highlight);
		}
	}
}

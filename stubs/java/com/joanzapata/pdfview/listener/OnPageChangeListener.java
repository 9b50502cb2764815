// Stand-in written for this project for the PDF view library, which can't be had: told when PDFView's page changes.
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
	/** page is 1-based. */
	void onPageChanged(int page, int pageCount);
}

// Stand-in written for this project for the PDF view library, which can't be had: it renders no page,
// it reads the page count from the PDF file, shows "page / count", and a tap turns one page
// (right half forward, left half back).
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Configurator.load installs its listener, counts "/Type /Page" matches in the file's bytes read
 * as ISO-8859-1 (at least 1, even when reading fails), then clamps the 1-based default page into
 * range; every page change redraws the view and reports a 1-based page to that listener, while
 * getCurrentPage stays 0-based.
 */
public class PDFView extends View {
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b");
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPageChangeListener onPageChangeListener;
	/** 0-based. */
	private int currentPage;
	private int pageCount;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(24 * getResources().getDisplayMetrics().density);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	/** 0-based. */
	public int getCurrentPage() {
		return currentPage;
	}

	private void showPage(int page) {
		currentPage = Math.max(0, Math.min(page, pageCount - 1));
		invalidate();
		if (onPageChangeListener != null) {
			onPageChangeListener.onPageChanged(currentPage + 1, pageCount);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pageCount > 0) {
			canvas.drawText((currentPage + 1) + " / " + pageCount, getWidth() / 2f, getHeight() / 2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && pageCount > 0) {
			int page = event.getX() >= getWidth() / 2f ? currentPage + 1 : currentPage - 1;
			if (page >= 0 && page < pageCount) {
				showPage(page);
			}
		}
		return true;
	}

	/** Counts the page objects of the file; at least 1. */
	private static int countPages(File file) {
		int count = 0;
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int off = 0, n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
				off += n;
			}
			in.close();
			Matcher m = PAGE.matcher(new String(data, 0, off, "ISO-8859-1"));
			while (m.find()) {
				count++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Math.max(1, count);
	}

	public class Configurator {
		private final File file;
		private int defaultPage = 1;
		private OnPageChangeListener listener;

		private Configurator(File file) {
			this.file = file;
		}

		/** 1-based. */
		public Configurator defaultPage(int page) {
			defaultPage = page;
			return this;
		}

		public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
			listener = onPageChangeListener;
			return this;
		}

		public void load() {
			onPageChangeListener = listener;
			pageCount = countPages(file);
			showPage(defaultPage - 1);
		}
	}
}

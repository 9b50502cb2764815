/*
 * Checks the downloaded-files shelf and the library screen. A helper writes PDFs fetched from the
 * stub server into the download folder and marks them downloaded, so the shelf lists them when it
 * opens. The shelf test then opens a file, enters edit mode with a long press, checks, deletes and
 * selects all; the library test reads list rows and picks a category in the search popup.
 */
package com.gallevex.byd_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallevex.byd_school.adapter.DataCenterAdapter;
import com.gallevex.byd_school.ui.DataCenterActivity;
import com.gallevex.byd_school.ui.LibraryActivity;
import com.gallevex.byd_school.ui.MainActivity;
import com.gallevex.byd_school.ui.PdfReadingActivity;
import com.gallevex.byd_school.utils.FuncUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** The resource centre and the library. */
@RunWith(RobolectricTestRunner.class)
public class ResourceJobsTest {

	/** Leaves a course file as a finished download does: BYD_PdfFiles/<total name>.pdf, marked downloaded. */
	private static File downloaded(String totalName, String courseAddr) throws Exception {
		// The folder is BYD_PdfFiles under external storage and the file is named after the total
		// name, the same name the download flag is stored under.
		File dir = new File(Environment.getExternalStorageDirectory(), "/BYD_PdfFiles");
		dir.mkdirs();
		File f = new File(dir, totalName + ".pdf");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// ISO-8859-1 maps each character of the fetched text to one byte, so the bytes of the
			// served file can be written back unchanged.
			out.write(TestSupport.http(courseAddr, null).getBytes(StandardCharsets.ISO_8859_1));
		}
		// The download flag is stored as well as the file being written, as a finished download
		// leaves them.
		FuncUtil.setDataDownloadStatus(RuntimeEnvironment.getApplication(), totalName, true);
		return f;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static View shelfItem(GridView gv, int position) {
		// Builds a new row view for the position, so it shows the adapter's current check state
		// rather than an older child's.
		return gv.getAdapter().getView(position, null, gv);
	}

	@Test
	public void resourceCentre() throws Exception {
		TestSupport.loginNewUser();
		Context app = RuntimeEnvironment.getApplication();
		File manual = downloaded("1_102_新车型配置手册", "upload/pdf/product_manual.pdf");
		File etiquette = downloaded("2_201_销售礼仪手册", "upload/pdf/etiquette.pdf");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_mainDataCenter).performClick();
		DataCenterActivity dc = TestSupport.next(main, DataCenterActivity.class);
		GridView gv = dc.findViewById(R.id.bookShelf);
		DataCenterAdapter ad = (DataCenterAdapter) gv.getAdapter();
		// Both marked files are listed, in the order of their total names.
		assertEquals(2, ad.getCount());
		assertEquals("1_102_新车型配置手册", text(shelfItem(gv, 0), R.id.tv_itemMd_bookName));
		assertEquals("2_201_销售礼仪手册", text(shelfItem(gv, 1), R.id.tv_itemMd_bookName));
		// Outside edit mode the check mark of a row is hidden.
		assertEquals(View.INVISIBLE, shelfItem(gv, 0).findViewById(R.id.iv_itemMd_sel).getVisibility());

		// a tap opens the file
		shadowOf(gv).performItemClick(0);
		PdfReadingActivity pdf = TestSupport.next(dc, PdfReadingActivity.class);
		// The page label is the total name followed by page 1 of the file's 6 pages.
		assertEquals("1_102_新车型配置手册 1 / 6", text(pdf.getWindow().getDecorView(), R.id.tv_pdfReading_pageNum));

		// long-press: edit mode with its buttons and check boxes; a tap checks; delete removes the checked file
		View edit = dc.findViewById(R.id.ll_dataCenter_editButtonPart);
		assertEquals(View.GONE, edit.getVisibility());
		// A long press on any child puts the whole grid into edit mode and shows the check marks.
		gv.getChildAt(1).performLongClick();
		assertEquals(View.VISIBLE, edit.getVisibility());
		assertEquals(View.VISIBLE, shelfItem(gv, 0).findViewById(R.id.iv_itemMd_sel).getVisibility());
		// Started activities are cleared first, so the null check below shows that a tap in edit
		// mode opens nothing.
		shadowOf(dc).clearNextStartedActivities();
		shadowOf(gv).performItemClick(1);
		assertEquals(null, shadowOf(dc).getNextStartedActivity());
		assertTrue(ad.isChecked(1));
		assertFalse(ad.isChecked(0));
		dc.findViewById(R.id.bt_dataCenter_delete).performClick();
		assertFalse(etiquette.exists());
		// Delete removes both the file and its download flag, and leaves edit mode.
		assertFalse(FuncUtil.getDataDownloadStatus(app, "2_201_销售礼仪手册"));
		assertTrue(manual.exists());
		assertEquals(View.GONE, edit.getVisibility());
		// The grid lays out its children again after the delete, so the test waits until only one
		// child is left.
		TestSupport.idleUntil("shelf of one", () -> gv.getChildCount() == 1);
		assertEquals("1_102_新车型配置手册", text(gv.getChildAt(0), R.id.tv_itemMd_bookName));

		// select all, leave edit mode (checks cleared) and come back: select all checks every file again
		View selAll = dc.findViewById(R.id.bt_dataCenter_selAll);
		gv.getChildAt(0).performLongClick();
		selAll.performClick();
		assertTrue(((DataCenterAdapter) gv.getAdapter()).isChecked(0));
		// A second long press leaves edit mode and clears every check.
		gv.getChildAt(0).performLongClick();
		assertEquals(View.GONE, edit.getVisibility());
		assertFalse(((DataCenterAdapter) gv.getAdapter()).isChecked(0));
		gv.getChildAt(0).performLongClick();
		// Select all checks the remaining file again after the earlier checks were cleared.
		selAll.performClick();
		assertTrue(((DataCenterAdapter) gv.getAdapter()).isChecked(0));
		dc.findViewById(R.id.bt_dataCenter_delete).performClick();
		assertFalse(manual.exists());

		dc.findViewById(R.id.bt_dataCenter_gotoLibrary).performClick();
		TestSupport.next(dc, LibraryActivity.class);
	}

	@Test
	public void library() {
		LibraryActivity lib = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		ListView lv = lib.findViewById(R.id.lv_library);
		// The library lists 30 rows.
		assertEquals(30, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(3, null, lv);
		assertEquals("标题3", text(row, R.id.tv_itemBook_title));
		assertEquals("示例机构3", text(row, R.id.tv_itemBook_author));
		assertEquals("92", text(row, R.id.tv_itemBook_readTimes));
		shadowOf(lv).performItemClick(3);
		// Tapping a row toasts text built from that row's title.
		assertEquals("内容为：标题3", ShadowToast.getTextOfLatestToast());

		lib.findViewById(R.id.ib_library_search).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		GridView gv = pop.getContentView().findViewById(R.id.gv_popContents);
		// The category popup offers 9 entries, and its first entry stands for all books.
		assertEquals(9, gv.getAdapter().getCount());
		assertEquals("全部图书", text(gv.getAdapter().getView(0, null, gv), R.id.tv_viewName));
		// Picking entry 2 closes the popup and shows that category's name as the current
		// selection.
		gv.performItemClick(null, 2, 2);
		assertFalse(pop.isShowing());
		assertEquals("企业管理", ((TextView) lib.findViewById(R.id.tv_library_selectedName)).getText().toString());
	}
}

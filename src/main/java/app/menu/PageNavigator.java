/*
 * Bottom page bar with two modes: a label mode showing "current" and "/total", and an input mode
 * with a text field and OK and Cancel buttons. Tapping the current-page label switches to input
 * mode. OK or Cancel always return to label mode through showPageLabels. A valid OK entry is
 * passed to whichever listener getListener finds. The view fields and layout-params fields are
 * aliases that share one inflated root, one bottom FrameLayout and one LayoutParams instance, so
 * changing any alias changes them all.
 */
package app.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.util.TextHelper;
import app.ui.util2.UiUtils;

public class PageNavigator {
	public int currentPage;
	public int totalPages;
	public PageSelectListener listener;
	public final ViewGroup rootView;
	public final TextView currentText;
	public final TextView totalText;
	public final EditText inputField;
	public final Button okButton;
	public final FrameLayout.LayoutParams layoutParams;
	public final Button cancelButton;
	public final FrameLayout bottomGroup;

	public interface PageSelectListener {
		void onPageSelected(int page);
	}

	// The listener and the bottom group under the names other callers use.
	public interface SelectListener extends PageSelectListener {
	}

	public interface OnPageSelectListener extends PageSelectListener {
	}

	/**
	 * Alternate listener slots. They are read only through getListener, in the order that method
	 * checks them.
	 */
	public PageSelectListener pageSelectListener, pageListener, selectListener;
	public final ViewGroup view, rootLayout;
	public final FrameLayout bottomContainer, bottomLayout, componentContainer, customContainer, container,
			contentLayout, extraContainer, buttonContainer;
	public final FrameLayout.LayoutParams bottomLayoutParams, bottomParams, bottomViewParams, componentParams,
			customParams, contentParams, extraLayoutParams, buttonLayoutParams;

	/**
	 * Returns the first non-null of listener, pageSelectListener, pageListener and selectListener,
	 * or null if all four are unset.
	 */
	public PageSelectListener getListener() {
		if (listener != null)
			return listener;
		if (pageSelectListener != null)
			return pageSelectListener;
		return pageListener != null ? pageListener : selectListener;
	}

	public PageNavigator(Context context) {

		this.layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		this.rootView = (ViewGroup) View.inflate(context, R.layout.page_bottom_layout, null);
		this.currentText = (TextView) rootView.findViewById(R.id.page_current);
		this.totalText = (TextView) rootView.findViewById(R.id.page_amount);
		this.inputField = (EditText) rootView.findViewById(R.id.page_input);
		this.okButton = (Button) rootView.findViewById(R.id.page_button_ok);
		this.cancelButton = (Button) rootView.findViewById(R.id.page_button_cancel);
		this.bottomGroup = (FrameLayout) rootView.findViewById(R.id.bottom_view_group);
		view = rootLayout = rootView;
		bottomContainer = bottomLayout = componentContainer = customContainer = container = contentLayout
				= extraContainer = buttonContainer = bottomGroup;
		bottomLayoutParams = bottomParams = bottomViewParams = componentParams = customParams = contentParams
				= extraLayoutParams = buttonLayoutParams = layoutParams;

		// Switches to input mode: hides both labels and the bottom group, shows the field and
		// buttons, and clears any earlier entry.
		currentText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				GameUiUtils.playButtonSound((byte) 0);
				inputField.setVisibility(View.VISIBLE);
				okButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
				bottomGroup.setVisibility(View.GONE);
				currentText.setVisibility(View.GONE);
				totalText.setVisibility(View.GONE);
				inputField.setText("");

			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				GameUiUtils.playButtonSound((byte) 0);
				// The parsed page is accepted only if it differs from currentPage, lies in
				// 1..totalPages, and a listener exists. For example, with total 5 and current 2,
				// "3" reaches onPageSelected(3), while "2", "0" and "7" are dropped. currentPage
				// is not changed here; only setCurrentPage changes it.
				int pageNumber = UiUtils.parseLeadingZeroInt(inputField.getText().toString());
				if (pageNumber != currentPage && pageNumber > 0 && pageNumber <= totalPages
					&& getListener() != null) {
					getListener().onPageSelected(pageNumber);
				}

				// Runs whether or not the page was accepted, so the bar returns to label mode even
				// after invalid input.
				showPageLabels();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				GameUiUtils.playButtonSound((byte) 0);
				showPageLabels();
			}
		});

		// Starting at 0 of 0 makes every OK entry fail the range check until setTotalPages
		// supplies a positive count.
		this.setCurrentPage(0);
		this.setTotalPages(0);
	}

	/**
	 * Returns the bar to label mode and clears the input field.
	 */
	public void showPageLabels() {
		this.inputField.setText("");
		this.bottomGroup.setVisibility(View.VISIBLE);
		this.currentText.setVisibility(View.VISIBLE);
		this.totalText.setVisibility(View.VISIBLE);
		this.inputField.setVisibility(View.GONE);
		this.okButton.setVisibility(View.GONE);
		this.cancelButton.setVisibility(View.GONE);
	}

	public void setTotalPages(int total) {
		this.totalPages = total;
		// Shows the total with a leading slash, e.g. 12 becomes "/12".
		this.totalText.setText(TextHelper.newBuilder("/").append(Integer.toString(total)).toString());
	}

	public void setCurrentPage(int page) {
		this.currentPage = page;
		this.currentText.setText(Integer.toString(page));
	}

}

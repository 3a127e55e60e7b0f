/*
 * Shows one of two help pages, chosen by a page number. newInstance stores the number in the
 * argument bundle and onCreate reads it back. onCreateView inflates the first layout for 0 and the
 * second layout for any other value. setData then applies a bundled font to the title and to the
 * page indicator, and colours the current page's digit in the indicator.
 */
package by.brironor.binumbers.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import by.brironor.binumbers.R;

public class PageFragment extends Fragment {

	static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";

	int pageNumber;

	/**
	 * The number travels in the arguments rather than a field, so the framework restores it when
	 * it re-creates the fragment.
	 */
	public static PageFragment newInstance(int page) {
		PageFragment pageFragment = new PageFragment();
		Bundle arguments = new Bundle();
		arguments.putInt(ARGUMENT_PAGE_NUMBER, page);
		pageFragment.setArguments(arguments);
		return pageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires creation through newInstance, because getArguments is null for a fragment built
		// without arguments.
		pageNumber = getArguments().getInt(ARGUMENT_PAGE_NUMBER);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only 0 selects page one; 1, or any other number, selects page two.
		View view = inflater.inflate(pageNumber == 0 ? R.layout.how_to_play_page_one : R.layout.how_to_play_page_two,
				container, false);
		setData(view);
		return view;
	}

	private void setData(View view) {
		// Any failure, such as a missing font asset or view id, is printed and leaves the view
		// partly styled instead of crashing.
		try {
			Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Comfortaa-Bold.ttf");

			TextView title = (TextView) view.findViewById(R.id.titleText);
			title.setTypeface(font);

			TextView page = (TextView) view.findViewById(R.id.one_two);
			page.setTypeface(font);
			String value;
			// Page 0 highlights the 1 of "1/2", and other pages highlight the 2.
			if (pageNumber == 0) {
				value = "<font color=\"#308c8c\">1</font><font color=\"#a39a89\">/2</font>";
			} else {
				value = "<font color=\"#a39a89\">1/</font><font color=\"#308c8c\">2</font>";
			}
			// The indicator text is HTML, so the font tags apply the two colours within one
			// TextView.
			page.setText(Html.fromHtml(value));
			page.setTypeface(font);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

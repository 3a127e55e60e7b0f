/*
 * A TextView that always reports a square size, using its measured width as its height. It can
 * also swap its background image without asking for a new layout pass.
 */
package by.brironor.binumbers.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EqualTextView extends TextView{ 
	private boolean makeRequest = true;

	public void setBackgroundNoRequestLayout(int resid){
		// While the flag is false, any requestLayout call made by setBackgroundResource is
		// dropped. The flag is set back to true right after, so later calls work normally.
		makeRequest = false;
		setBackgroundResource(resid);
		makeRequest = true;
	}

	public void requestLayout() {
		if(makeRequest){
			super.requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredWidth = this.getMeasuredWidth();
		// The width from the normal measure is reused as the height, so a width of 120 pixels
		// gives a 120 by 120 view.
		setMeasuredDimension(measuredWidth, measuredWidth);
	}
	
    public EqualTextView(final Context context) {
        super(context);
    }
     
    public EqualTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }
 
    public EqualTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
}

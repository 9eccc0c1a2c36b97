// Stand-in for the EasySlider library's slider (its repository can't be reached here): shows its
// items' images one at a time, loaded by URL with Picasso, and moves to the next each period.
package ahmed.easyslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EasySlider extends ImageView {

	private ArrayList<SliderItem> pages = new ArrayList<>();
	private int current;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			show(current + 1);
		}
	};
	private int period;

	public EasySlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void setPages(ArrayList<SliderItem> pages) {
		this.pages = pages;
		show(0);
	}

	public void setTimer(int period) {
		this.period = period;
		show(current);
	}

	private void show(int page) {
		removeCallbacks(next);
		if (pages.isEmpty())
			return;
		current = page % pages.size();
		Picasso.get().load(pages.get(current).url).noPlaceholder().into(this);
		if (period > 0)
			postDelayed(next, period);
	}
}

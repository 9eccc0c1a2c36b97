// Stand-in for the EasySlider library's item (its repository can't be reached here): a title and
// the URL of one image.
package ahmed.easyslider;

public class SliderItem {

	final String title;
	final String url;

	public SliderItem(String title, String url) {
		this.title = title;
		this.url = url;
	}
}

/*
 * Holds the four strings of one feed entry, as Splash.loadItems parses them; the shown code sets
 * them only in the constructor and exposes them through getters.
 */
package destiny.sketchphotopro.Splesh;

/**
 * One entry of the feed that Splash loads.
 */
public class SplashItem {

	String title;
	String iconUrl;
	String link;
	String moreUrl;

	public SplashItem(String title, String iconUrl, String link, String moreUrl) {
		this.title = title;
		this.iconUrl = iconUrl;
		this.link = link;
		this.moreUrl = moreUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getLink() {
		return link;
	}

	public String getMoreUrl() {
		return moreUrl;
	}
}

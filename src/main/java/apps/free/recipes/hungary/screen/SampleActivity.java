package apps.free.recipes.hungary.screen;

import apps.free.recipes.hungary.marketing.common.CommonActivity;

// Base of the screens that the download classes report to
public class SampleActivity extends CommonActivity {
	public void updateScreen() {
	}

	public void addFood() {
	}

	public void unsuccessdownload() {
	}
}

/*
 * Binds the ten view fields of HomeUpkeepActivity to views looked up by id in a source object, and
 * clears them again. inject fills each field through the finder and casts it to the field's
 * declared type. reset sets the same ten fields to null, so the activity stops holding those views
 * once it no longer needs them.
 */
package com.zallero.yangchedou;

public class HomeUpkeepActivity$$ViewInjector {
    /**
     * Each lookup is required: the quoted description names the field in the error raised when the
     * id is not found in source.
     */
    public static void inject(butterknife.ButterKnife.Finder finder, final com.zallero.yangchedou.HomeUpkeepActivity target, Object source) {
        target.mer_detial_back = (android.widget.ImageButton) finder.findRequiredView(source, R.id.mer_detial_back, "field 'mer_detial_back'");
        target.bar_title_text = (android.widget.TextView) finder.findRequiredView(source, R.id.bar_title_text, "field 'bar_title_text'");
        target.ti_section1 = (android.widget.TextView) finder.findRequiredView(source, R.id.ti_section1, "field 'ti_section1'");
        target.ti_section2 = (android.widget.TextView) finder.findRequiredView(source, R.id.ti_section2, "field 'ti_section2'");
        target.mark1 = (android.widget.ImageView) finder.findRequiredView(source, R.id.mark1, "field 'mark1'");
        target.mark2 = (android.widget.ImageView) finder.findRequiredView(source, R.id.mark2, "field 'mark2'");
        target.listview = (com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
        target.no_data_iv = (android.widget.ImageView) finder.findRequiredView(source, R.id.no_data_iv, "field 'no_data_iv'");
        // This field is declared as a plain View, so no cast is needed; the popup later anchors
        // itself below it.
        target.ti_line_0 = finder.findRequiredView(source, R.id.ti_line_0, "field 'ti_line_0'");
        target.num_tv = (android.widget.TextView) finder.findRequiredView(source, R.id.num_tv, "field 'num_tv'");
    }

    public static void reset(com.zallero.yangchedou.HomeUpkeepActivity target) {
        target.mer_detial_back = null;
        target.bar_title_text = null;
        target.ti_section1 = null;
        target.ti_section2 = null;
        target.mark1 = null;
        target.mark2 = null;
        target.listview = null;
        target.no_data_iv = null;
        target.ti_line_0 = null;
        target.num_tv = null;
    }
}

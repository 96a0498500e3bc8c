/*
 * Binds Home_Query_TrafficViolations's four view fields to their layout ids through ButterKnife's
 * finder and sets them back to null in reset; findRequiredView throws if a view is missing.
 */
package com.zallero.yangchedou;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class Home_Query_TrafficViolations$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final Home_Query_TrafficViolations target, Object source)
  {
    target.myWebView = ((WebView)finder.findRequiredView(source, R.id.web, "field 'myWebView'"));
    target.myProgressBar = ((ProgressBar)finder.findRequiredView(source, R.id.myProgressBar, "field 'myProgressBar'"));
    target.back = ((ImageView)finder.findRequiredView(source, R.id.back, "field 'back'"));
    // tv_title is bound to the id fuwuxuanze.
    target.tv_title = ((TextView)finder.findRequiredView(source, R.id.fuwuxuanze, "field 'tv_title'"));
  }

  public static void reset(Home_Query_TrafficViolations target)
  {
    target.myWebView = null;
    target.myProgressBar = null;
    target.back = null;
    target.tv_title = null;
  }
}

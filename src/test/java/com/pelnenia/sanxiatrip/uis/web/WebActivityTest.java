/*
 * Tests WebActivity and WebFragment. WebActivity loads its "url" extra and shows the page's title
 * in its header. WebFragment.reloadUrl works even before the fragment has a view: reloadUrl(url)
 * sets and loads the page, and reloadUrl() returns to the last set URL after the user has moved
 * on.
 */
package com.pelnenia.sanxiatrip.uis.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelnenia.sanxiatrip.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** WebActivity and WebFragment, the app's two web page hosts. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void activityLoadsUrlExtraAndShowsPageTitle() {
        String url = TestServer.url() + "pages/service.html?region=500101";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The content root holds the header at child 0 and the WebView at child 1; the title is
        // the header's child 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) root.getChildAt(1);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Calling the chrome client directly acts as if the page had reported its title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "服务中心");
        assertEquals("服务中心", ((TextView) ((ViewGroup) root.getChildAt(0)).getChildAt(1)).getText().toString());
    }

    @Test
    public void fragmentReloadUrlLoadsOrResetsPageEvenBeforeItsViewExists() {
        String bus = TestServer.url() + "pages/bus.html", route = TestServer.url() + "pages/route.html";
        WebFragment fragment = new WebFragment();
        // Both calls come before the fragment is attached; the first load of its view is still
        // expected to be bus.
        fragment.reloadUrl();
        fragment.reloadUrl(bus);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView web = (WebView) fragment.getView();
        assertEquals(bus, shadowOf(web).getLastLoadedUrl());
        web.loadUrl(TestServer.url() + "pages/line-YC10.html");
        fragment.reloadUrl();
        // After navigating to a line page, the no-argument reload goes back to bus.
        assertEquals(bus, shadowOf(web).getLastLoadedUrl());
        fragment.reloadUrl(route);
        // A new URL replaces bus and is loaded at once.
        assertEquals(route, shadowOf(web).getLastLoadedUrl());
    }
}
